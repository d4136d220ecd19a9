/*
 * Each test runs a particular order of steps on the fixture's 16 MHz mode and checks that a shown
 * value or a public result is still computed from the right inputs.
 */
package priverel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The slips of Hltv1DefaultMode that gave wrong results, each seen from the viewer or the mode's
 * public calls.
 */
public class Hltv1DefaultModeSlipsTest extends TimerModeFixture {

    /**
     * Reload value 26 must survive the prescaler change: 27 counts × 1 us at 1:4 = 27 us.
     */
    @Test
    public void prescalerChangeKeepsTheReloadValue() {
        type("reloadValueRegister", "0x1A");
        choose("PrescalerBox", "1:4");
        assertEquals("27.0 us", text("reloadPeriod"));
    }

    /**
     * A callback rate of 5 on the default initializer must not scale its timer period. After
     * switching away and back, reload value 0 at 1:1 still shows 250 ns.
     */
    @Test
    public void callbackRateLeavesTheTimerPeriod() {
        click("interruptEnable");
        type("tickerFactor", "5");
        click("addInitializer");
        selectInitializer(0);
        assertEquals("250.0 ns", text("reloadPeriod"));
    }

    /**
     * An added initializer starts at reload value 0, so it shows one count: 250 ns.
     */
    @Test
    public void addedInitializerShowsThePeriodOfItsReloadValue() {
        click("addInitializer");
        assertEquals("0", selected().getOptionByAlias("PR"));
        assertEquals("250.0 ns", text("reloadPeriod"));
    }

    /**
     * Only the second initializer gets 1:2. After the clock drops to 8 MHz, the default stays
     * selected and shows 1:1 and 500 ns. The second initializer's range is recomputed as well: 500
     * ns × 2 = 1 us minimum and 256 × 1 us = 256 us maximum.
     */
    @Test
    public void clockChangeShowsAndSendsTheSelectedInitializerAndRefreshesEveryRange() {
        click("addInitializer");
        choose("PostscalerBox", "1:2");
        selectInitializer(0);
        manager.setClockFrequency(8000000);
        assertEquals(0, this.<javax.swing.JList<?>>control("initializerList").getSelectedIndex());
        assertEquals("1:1", chosen("PostscalerBox"));
        assertEquals("500.0 ns", text("reloadPeriod"));
        assertEquals("1.0 MHz", lastEvent(Hltv1DefaultMode.FREQUENCY_CHANGED));

        selectInitializer(1);
        assertEquals("1.0 us \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 256.0 us", text("maxTimerPeriod"));
    }

    /**
     * At 1:4 and 1:3, one count is 3 us, so 100 us rounds down to 33 counts, or 99 us. The period
     * is shown in us after switching away and back.
     */
    @Test
    public void enteredPeriodIsKeptWithItsUnit() {
        choose("PrescalerBox", "1:4");
        choose("PostscalerBox", "1:3");
        type("reloadPeriod", "100 us");
        click("addInitializer");
        selectInitializer(0);
        assertEquals("99.0 us", text("reloadPeriod"));
    }

    /**
     * At 32 MHz a count is 125 ns, and rate 5 gives 625 ns.
     */
    @Test
    public void clockChangeRecomputesTheCallbackPeriod() {
        click("interruptEnable");
        type("tickerFactor", "5");
        manager.setClockFrequency(32000000);
        assertEquals("625.0 ns", text("tickerPeriod"));
    }

    /**
     * getTicker gives the callback rate as text, not a period.
     */
    @Test
    public void tickerIsTheCallbackRate() {
        click("interruptEnable");
        type("tickerFactor", "5");
        assertEquals("5", mode.getTicker());
    }
}
