/*
 * Stand-in for the code generator host: one register of a module, made of its settings.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.List;

public class Register {

    private final List<Setting> settings;

    public Register(Setting... settings) {
        this.settings = Arrays.asList(settings);
    }

    public List<Setting> getSettings() {
        return settings;
    }

    //what an initializer takes: in this stand-in the register describes itself
    public Register getRegisterInterface() {
        return this;
    }
}
