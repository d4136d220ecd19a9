/*
 * Holds a mode's ticker factor and prescaler, both starting at 1, with accessors that store any
 * int unchecked.
 */
package priverel;

import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

public class Hltv1DefaultModeConfigurationModel extends DefaultModuleModel {
    public int tickerFactor;
    public int prescaler = 1;


    public Hltv1DefaultModeConfigurationModel(String modeName, String moduleInstanceName) {
        super(modeName, moduleInstanceName);
        tickerFactor = 1;
    }

    /**
     * Returns the factor as a decimal string, e.g. 4 gives "4", while the prescaler getter returns
     * a plain int.
     */
    public String getTickerFactor() {
        return Integer.toString(this.tickerFactor);
    }

    public void setTickerFactor(int i) {
        this.tickerFactor = i;
    }

    public int getPrescaler() {
        return this.prescaler;
    }

    public void setPrescaler(int i) {
        this.prescaler = i;
    }

    /**
     * Does nothing here, since this model holds only two ints.
     */
    @Override
    public void cleanUp() {
    }
}
