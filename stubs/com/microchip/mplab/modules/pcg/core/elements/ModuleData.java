/*
 * Stand-in for the code generator host: the registers of a module.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ModuleData {

    private final List<Register> registers;

    public ModuleData(Register... registers) {
        this.registers = Arrays.asList(registers);
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    //returns null when no register has a setting with that alias
    public Setting getSettingByAlias(String alias) {
        for (Register register : registers) {
            for (Setting setting : register.getSettings()) {
                if (setting.getAlias().equals(alias)) {
                    return setting;
                }
            }
        }
        return null;
    }
}
