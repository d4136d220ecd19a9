/*
 * Stand-in for the code generator host: what listens to a mode's viewer.
 */
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {

    void viewerChanged(ViewerEvent ve);
}
