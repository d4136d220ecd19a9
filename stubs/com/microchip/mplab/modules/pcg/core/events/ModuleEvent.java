/*
 * Stand-in for the code generator host: a value a module's mode tells the other modules about,
 * such as a frequency for the clock calculator.
 */
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {

    private final String module;
    private final String type;
    private final Object value;

    public ModuleEvent(String module, String type, Object value) {
        this.module = module;
        this.type = type;
        this.value = value;
    }

    public String getModule() {
        return module;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
