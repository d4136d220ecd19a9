/*
 * Stand-in for the code generator host: a mode's initializers with the selected one, the module's
 * instance number and the interrupts the mode has on the host's interrupt source list.
 */
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class DefaultModuleModel implements ModuleConfigurationModel {

    private final String instanceNumber;
    private final List<Initializer> initializers = new ArrayList<>();
    private final Set<String> interrupts = new LinkedHashSet<>();
    private int selectedInitializer;

    //the mode's name is not needed by this stand-in
    public DefaultModuleModel(String modeName, String moduleInstanceName) {
        this.instanceNumber = moduleInstanceName;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public Initializer setSelectedInitializer(int index) {
        selectedInitializer = index;
        return getSelectedInitializer();
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializer);
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializer;
    }

    //keeps at least one initializer; the next one, or else the previous one, is selected
    public void removeSelectedInitializer() {
        if (initializers.size() > 1) {
            initializers.remove(selectedInitializer);
            selectedInitializer = Math.min(selectedInitializer, initializers.size() - 1);
        }
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean getUseInterrupt() {
        return !interrupts.isEmpty();
    }

    public boolean usesInterrupt(String name) {
        return interrupts.contains(name);
    }

    //the names the mode adds with addToIntSrcList
    public Set<String> getInterrupts() {
        return interrupts;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }
}
