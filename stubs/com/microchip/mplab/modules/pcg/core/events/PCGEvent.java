/*
 * Stand-in for the code generator host: a change of the host's settings, such as "clockChanged".
 */
package com.microchip.mplab.modules.pcg.core.events;

public class PCGEvent {

    private final String eventType;

    public PCGEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
