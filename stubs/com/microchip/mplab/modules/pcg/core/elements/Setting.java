/*
 * Stand-in for the code generator host: a register field with a name, an alias and its options.
 * A free number, such as a period register, has no options.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.List;

public class Setting {

    private final String name;
    private final String alias;
    private final List<String> options;

    public Setting(String name, String alias, String... options) {
        this.name = name;
        this.alias = alias;
        this.options = Arrays.asList(options);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<String> getOptions() {
        return options;
    }
}
