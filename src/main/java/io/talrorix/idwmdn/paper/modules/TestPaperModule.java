package io.talrorix.idwmdn.paper.modules;

import io.talrorix.idwmdn.paper.module.PaperModule;

import java.util.HashMap;

public class TestPaperModule extends PaperModule {
    @Override
    public boolean isPaperOnly() {
        return true;
    }

    @Override
    public HashMap<String, Object> getDefaults() {
        // Each call returns a fresh anonymous HashMap subclass holding one default entry.
        return new HashMap<>(){
            {
                this.put("test", "test");
            }
        };
    }
}
