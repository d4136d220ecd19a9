/*
 * Stand-in for the code generator host: what listens to the modules' events.
 */
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {

    void moduleChanged(ModuleEvent me);
}
