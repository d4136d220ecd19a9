/*
 * Stand-in for the code generator host: one per host. It keeps the system clock and tells the
 * modes when it changes, hands the modules' events on, allocates pins, keeps the list of modes to
 * generate code for, generates that code from their templates, and saves and reads their
 * configurations as plain properties files.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData.ReloadedInitializer;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData.ReloadedPin;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PCGManager {

    private static final PCGManager MANAGER = new PCGManager();

    private long clockFrequency;
    private final List<ModuleMode> pcgListeners = new CopyOnWriteArrayList<>();
    private final List<ModuleEventListener> moduleListeners = new CopyOnWriteArrayList<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private final Map<String, Pin> pins = new LinkedHashMap<>();
    private final Map<String, Module> pinOwners = new LinkedHashMap<>();

    public static PCGManager getManager() {
        return MANAGER;
    }

    //the system clock in Hz
    public long getClockFrequency() {
        return clockFrequency;
    }

    public void setClockFrequency(long clockFrequency) {
        this.clockFrequency = clockFrequency;
        PCGEvent event = new PCGEvent("clockChanged");
        for (ModuleMode listener : pcgListeners) {
            listener.pcgSettingChanged(event);
        }
    }

    public void addPCGListener(ModuleMode listener) {
        pcgListeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        pcgListeners.remove(listener);
    }

    public void addModuleEventListener(ModuleEventListener listener) {
        moduleListeners.add(listener);
    }

    public void removeModuleEventListener(ModuleEventListener listener) {
        moduleListeners.remove(listener);
    }

    void fireModuleEvent(ModuleEvent event) {
        for (ModuleEventListener listener : moduleListeners) {
            listener.moduleChanged(event);
        }
    }

    //the modes whose code is to be generated
    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    //allocates the pin to the module, taking it from the module that had it
    public Pin requestPin(String name, Module module) {
        pinOwners.put(name, module);
        return pins.computeIfAbsent(name, Pin::new);
    }

    public List<String> getPinNames(Module module) {
        List<String> names = new ArrayList<>();
        pinOwners.forEach((name, owner) -> {
            if (owner == module) {
                names.add(name);
            }
        });
        return names;
    }

    /**
     * Writes <module>.c and <module>.h into the folder for each mode on the generate list, from
     * the mode's templates on the class path. Each ${key} is replaced with, in turn, the module
     * name (moduleName), the instance number (instanceNumber), the selected initializer's settings
     * by alias, its additional settings and the settings the mode saves.
     */
    public void generate(File folder) throws IOException {
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            String source = readTemplate(mode, mode.getCTemplate());
            String header = readTemplate(mode, mode.getHTemplate());
            if (source == null || header == null) {
                mode.codeGenerationFailed();
                continue;
            }
            Map<String, String> values = getTemplateValues(mode);
            Files.createDirectories(folder.toPath());
            writeGenerated(new File(folder, mode.getModuleName() + ".c"), source, values);
            writeGenerated(new File(folder, mode.getModuleName() + ".h"), header, values);
            mode.codeGenerationSuccessful();
        }
    }

    private static String readTemplate(ModuleMode mode, String path) throws IOException {
        try (InputStream in = mode.getClass().getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> getTemplateValues(ModuleMode mode) {
        Map<String, String> values = new LinkedHashMap<>();
        DefaultModuleModel model = (DefaultModuleModel) mode.getDataModel();
        values.put("moduleName", mode.getModuleName());
        values.put("instanceNumber", model.getInstanceNumber());
        Initializer initializer = model.getSelectedInitializer();
        for (Setting setting : initializer.getSettings()) {
            //the value written to the register field: the option's index, or the number itself
            String option = initializer.getOption(setting.getName());
            values.putIfAbsent(setting.getAlias(), setting.getOptions().isEmpty() ? option
                    : Integer.toString(setting.getOptions().indexOf(option)));
        }
        initializer.getAdditionalSettings().forEach(values::putIfAbsent);
        mode.getSaveConfiguration().getSettings().forEach(values::putIfAbsent);
        return values;
    }

    private static void writeGenerated(File file, String template, Map<String, String> values) throws IOException {
        String text = template;
        for (Map.Entry<String, String> value : values.entrySet()) {
            text = text.replace("${" + value.getKey() + "}", value.getValue());
        }
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("Generated " + file.getPath());
    }

    //writes the mode's saved configuration and the names of the pins allocated to its module
    public void saveConfiguration(ModuleMode mode, File file) throws IOException {
        SaveConfigurationData data = mode.getSaveConfiguration();
        Properties properties = new Properties();
        List<Initializer> initializers = data.getInitializers();
        properties.setProperty("initializers", Integer.toString(initializers.size()));
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            String key = "initializer." + i + ".";
            properties.setProperty(key + "name", initializer.getName());
            properties.setProperty(key + "comment", initializer.getComment());
            for (Setting setting : initializer.getSettings()) {
                properties.setProperty(key + "option." + setting.getName(), initializer.getOption(setting.getName()));
            }
            initializer.getAdditionalSettings().forEach((name, value) -> properties.setProperty(key + "additional." + name, value));
        }
        data.getSettings().forEach((name, value) -> properties.setProperty("setting." + name, value));
        properties.setProperty("pins", String.join(",", getPinNames(mode.moduleBase)));
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            properties.store(writer, mode.getModuleName() + " " + mode.getModeName());
        }
    }

    //reads a configuration written by saveConfiguration
    public ReloadModuleData readConfiguration(File file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        List<ReloadedInitializer> initializers = new ArrayList<>();
        int count = Integer.parseInt(properties.getProperty("initializers", "0"));
        for (int i = 0; i < count; i++) {
            String key = "initializer." + i + ".";
            initializers.add(new ReloadedInitializer(properties.getProperty(key + "name"),
                    properties.getProperty(key + "comment", ""), getWithPrefix(properties, key + "option."),
                    getWithPrefix(properties, key + "additional.")));
        }
        List<ReloadedPin> reloadedPins = new ArrayList<>();
        for (String name : properties.getProperty("pins", "").split(",")) {
            if (!name.isEmpty()) {
                reloadedPins.add(new ReloadedPin(name));
            }
        }
        return new ReloadModuleData(initializers, getWithPrefix(properties, "setting."), reloadedPins);
    }

    private static Map<String, String> getWithPrefix(Properties properties, String prefix) {
        Map<String, String> values = new TreeMap<>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                values.put(key.substring(prefix.length()), properties.getProperty(key));
            }
        }
        return values;
    }
}
