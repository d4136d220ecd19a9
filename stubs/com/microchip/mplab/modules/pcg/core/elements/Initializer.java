/*
 * Stand-in for the code generator host: a named set of register values. It keeps the option text
 * chosen for each setting of the registers added to it, by setting name and by alias, and the
 * additional settings a mode stores with it.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {

    private String name;
    private String comment = "";
    private final List<Setting> settings = new ArrayList<>();
    private final Map<String, String> options = new LinkedHashMap<>();
    private final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) {
        this.name = name;
    }

    //takes the register's settings, each at its first option, or "0" for a free number
    public void add(Register register) {
        for (Setting setting : register.getSettings()) {
            settings.add(setting);
            options.put(setting.getName(), setting.getOptions().isEmpty() ? "0" : setting.getOptions().get(0));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public void setOption(String settingName, String option) {
        options.put(settingName, option);
    }

    public String getOption(String settingName) {
        return options.get(settingName);
    }

    public void setOptionByAlias(String alias, String option) {
        Setting setting = getSettingByAlias(alias);
        if (setting == null) {
            throw new IllegalArgumentException("no setting with alias " + alias);
        }
        options.put(setting.getName(), option);
    }

    public String getOptionByAlias(String alias) {
        Setting setting = getSettingByAlias(alias);
        return setting == null ? null : options.get(setting.getName());
    }

    private Setting getSettingByAlias(String alias) {
        for (Setting setting : settings) {
            if (setting.getAlias().equals(alias)) {
                return setting;
            }
        }
        return null;
    }

    public void setAdditionalSetting(String settingName, String value) {
        additionalSettings.put(settingName, value);
    }

    public String getAdditionalSettingOption(String settingName) {
        return additionalSettings.get(settingName);
    }

    public Map<String, String> getAdditionalSettings() {
        return additionalSettings;
    }

    //returns the base name, or the base with the first free number after it
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        String candidate = base;
        for (int number = 1; isTaken(candidate, initializers); number++) {
            candidate = base + number;
        }
        return candidate;
    }

    private static boolean isTaken(String candidate, List<Initializer> initializers) {
        for (Initializer initializer : initializers) {
            if (initializer.getName().equals(candidate)) {
                return true;
            }
        }
        return false;
    }
}
