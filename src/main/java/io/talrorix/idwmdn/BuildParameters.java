package io.talrorix.idwmdn;

@SuppressWarnings("unused")
public class BuildParameters {
    public static final String VERSION = "1.3.0-243cd5c";
}
