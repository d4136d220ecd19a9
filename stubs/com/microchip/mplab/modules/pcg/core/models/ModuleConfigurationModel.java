/*
 * Stand-in for the code generator host: the configuration a mode keeps.
 */
package com.microchip.mplab.modules.pcg.core.models;

public interface ModuleConfigurationModel {

    void cleanUp();
}
