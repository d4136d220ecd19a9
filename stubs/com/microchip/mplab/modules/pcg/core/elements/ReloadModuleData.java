/*
 * Stand-in for the code generator host: a saved configuration read back for a mode, its
 * initializers, its other settings and the pins that were allocated to the module.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReloadModuleData {

    private final List<ReloadedInitializer> initializers;
    private final Map<String, String> otherSettings;
    private final List<ReloadedPin> pins;

    public ReloadModuleData(List<ReloadedInitializer> initializers, Map<String, String> otherSettings,
            List<ReloadedPin> pins) {
        this.initializers = initializers;
        this.otherSettings = otherSettings;
        this.pins = pins;
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    //returns null when the setting was not saved
    public String getOtherSettingOption(String name) {
        return otherSettings.get(name);
    }

    public Iterator<ReloadedPin> getReloadedPinsIterator() {
        return pins.iterator();
    }

    public interface Resource {

        String getName();
    }

    public static class ReloadedPin implements Resource {

        private final String name;

        public ReloadedPin(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public static class ReloadedInitializer {

        private final String name;
        private final String comment;
        private final Map<String, String> options;
        private final Map<String, String> additionalSettings;

        public ReloadedInitializer(String name, String comment, Map<String, String> options,
                Map<String, String> additionalSettings) {
            this.name = name;
            this.comment = comment;
            this.options = options;
            this.additionalSettings = additionalSettings;
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        //the names of the saved settings
        public Iterator<String> getSettings() {
            return options.keySet().iterator();
        }

        public String getOption(String settingName) {
            return options.get(settingName);
        }

        public Iterator<String> getAdditionalSettings() {
            return additionalSettings.keySet().iterator();
        }

        public String getAdditionalSetting(String settingName) {
            return additionalSettings.get(settingName);
        }
    }
}
