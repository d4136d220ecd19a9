/*
 * Stand-in for the code generator host: a combo box model listing a setting's options as text.
 */
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Setting;

import javax.swing.DefaultComboBoxModel;

@SuppressWarnings("serial")
public class SettingComboBoxModel extends DefaultComboBoxModel<String> {

    public SettingComboBoxModel(Setting setting) {
        super(setting.getOptions().toArray(new String[0]));
    }
}
