/*
 * Stand-in for the code generator host: what a mode hands over to be saved, its initializers and
 * its other settings.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SaveConfigurationData {

    private final List<Initializer> initializers;
    private final Map<String, String> settings = new LinkedHashMap<>();

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    public void addSetting(String name, String value) {
        settings.put(name, value);
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public Map<String, String> getSettings() {
        return settings;
    }
}
