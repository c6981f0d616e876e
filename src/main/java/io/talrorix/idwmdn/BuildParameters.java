/*
 * Holds the build's version string as a compile-time constant.
 */
package io.talrorix.idwmdn;

public class BuildParameters {
    public static final String VERSION = "1.3.0-243cd5c";
}
