/*
 * Stand-in for the code generator host: a device pin as a mode configures it. Every pin of the
 * stand-in device has a weak pull-up.
 */
package com.microchip.mplab.modules.pcg.core.elements;

public class Pin {

    //direction values as the TRIS bit holds them
    public static final int INPUT = 1;
    public static final int OUTPUT = 0;

    private final String name;
    private boolean digital;
    private int direction = OUTPUT;
    private boolean startingValue;
    private boolean wpuEnabled;

    public Pin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean getStartingValue() {
        return startingValue;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public boolean hasWpu() {
        return true;
    }

    public boolean isWpuEnabled() {
        return wpuEnabled;
    }

    public void enableWpu(boolean enabled) {
        this.wpuEnabled = enabled;
    }
}
