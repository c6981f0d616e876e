package io.talrorix.idwmdn.paper.modules;

import com.google.gson.JsonObject;

import io.talrorix.idwmdn.paper.module.PaperModule;

public class TestPaperModule extends PaperModule {
    @Override
    public boolean isPaperOnly() {
        return true;
    }

    @Override
    public JsonObject getDefaults() {
        // Each call returns a fresh JsonObject holding one default entry.
        JsonObject defaults = new JsonObject();
        defaults.addProperty("test", "test");
        return defaults;
    }
}
