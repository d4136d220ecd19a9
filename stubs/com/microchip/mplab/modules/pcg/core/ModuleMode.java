/*
 * Stand-in for the code generator host: a mode of a module, which the host loads, shows, saves,
 * restores and generates code from. The interrupts it adds are kept in its DefaultModuleModel.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Set;

public abstract class ModuleMode {

    protected Module moduleBase;
    private final String modeName;

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    public String getModeName() {
        return modeName;
    }

    //the third value is not used by this stand-in
    public void fireModuleEvent(String type, Object value, Object data) {
        PCGManager.getManager().fireModuleEvent(new ModuleEvent(getModuleName(), type, value));
    }

    public void addToGenerateList() {
        PCGManager.getManager().getGenerateList().add(this);
    }

    public void removeFromGenerateList() {
        PCGManager.getManager().getGenerateList().remove(this);
    }

    //the stand-in host shows a single mode, which always has the focus
    public void needsFocus() {
    }

    public void addToIntSrcList(String name, String display, Object data) {
        getInterrupts().add(name);
    }

    public void removeFromIntSrcList(String name) {
        getInterrupts().remove(name);
    }

    public void removeAllInterrupts() {
        getInterrupts().clear();
    }

    private Set<String> getInterrupts() {
        return ((DefaultModuleModel) getDataModel()).getInterrupts();
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract void pcgSettingChanged(PCGEvent evt);
}
