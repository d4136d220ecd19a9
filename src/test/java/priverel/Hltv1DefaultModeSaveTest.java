/*
 * Each test changes the first mode through its viewer, saves it to a file in the temporary folder,
 * then starts a second mode from that file the way the example does. The fixture then points mode
 * and viewer at the second mode, so every check after the restore reads the restored state.
 */
package priverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.elements.Pin;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/**
 * Saving the mode's configuration to a file and restoring it into a second mode, both started as
 * the example starts them.
 */
public class Hltv1DefaultModeSaveTest extends TimerModeFixture {

    //saves the first mode and starts a second one on the module from the saved file at 16 MHz
    private void saveAndRestore(Module restoredModule) throws IOException {
        // The clock is set back to 16 MHz between the save and the restore, so the first test
        // restores at a different clock than it saved at.
        File file = new File(folder.getRoot(), "TMR2.properties");
        manager.saveConfiguration(mode, file);
        manager.setClockFrequency(Hltv1DefaultModeExample.DEFAULT_CLOCK);
        start(restoredModule, file);
    }

    /**
     * The configuration is saved at 32 MHz and restored at 16 MHz. There, 1:8 makes one count 2
     * us, so reload value 0x40 (64) gives 65 × 2 us = 130 us and rate 5 gives 650 us. The default
     * initializer is selected after the restore, so the second one has to be selected before its
     * values can be checked.
     */
    @Test
    public void savedInitializersInterruptAndRateAreRestoredAtTheClockInUse() throws IOException {
        click("addInitializer");
        type("initializerName", "Slow");
        type("initializerComment", "long period");
        choose("PrescalerBox", "1:8");
        type("reloadValueRegister", "0x40");
        click("interruptEnable");
        type("tickerFactor", "5");
        manager.setClockFrequency(32000000);
        saveAndRestore(Hltv1DefaultModeExample.createModule());

        assertEquals(Arrays.asList("InitializerDefault", "Slow"), listedInitializers());
        assertEquals("long period", initializers().get(1).getComment());
        assertTrue(usesInterrupt());
        assertEquals("5", text("tickerFactor"));
        assertEquals("InitializerDefault", selected().getName());
        assertEquals("1:1", chosen("PrescalerBox"));

        selectInitializer(1);
        assertEquals("1:8", chosen("PrescalerBox"));
        assertEquals("0x40", text("reloadValueRegister"));
        assertEquals("130.0 us", text("reloadPeriod"));
        assertEquals("2.0 us \u2264", text("minTimerPeriod"));
        assertEquals("650.0 us", text("tickerPeriod"));
    }

    /**
     * Rate 5 is typed, and then the interrupt is turned off again; the restored mode reports a
     * ticker of 1, not 5.
     */
    @Test
    public void rateIsRestoredAsOneWhenTheInterruptIsOff() throws IOException {
        click("interruptEnable");
        type("tickerFactor", "5");
        click("interruptEnable");
        saveAndRestore(Hltv1DefaultModeExample.createModule());
        assertFalse(usesInterrupt());
        assertEquals("1", mode.getTicker());
    }

    /**
     * The pin is taken by the first module and set as a digital output, high, with pull-up. After
     * the restore, the new module holds RA5, and the same Pin object reads back as an analog
     * input, low, with no pull-up.
     */
    @Test
    public void savedPinIsRequestedAgainAsAnInput() throws IOException {
        Pin pin = manager.requestPin("RA5", module);
        pin.setDigital(true);
        pin.setDirection(Pin.OUTPUT);
        pin.setStartingValue(true);
        pin.enableWpu(true);
        Module restored = Hltv1DefaultModeExample.createModule();
        saveAndRestore(restored);

        assertEquals(Arrays.asList("RA5"), manager.getPinNames(restored));
        assertFalse(pin.isDigital());
        assertEquals(Pin.INPUT, pin.getDirection());
        assertFalse(pin.getStartingValue());
        assertFalse(pin.isWpuEnabled());
    }
}
