/*
 * Each test starts from the fixture's fresh TMR2 mode at 16 MHz, drives the viewer's controls by
 * field name and checks the selected initializer's options, the viewer's labels and the last
 * module event of a type. All the asserted periods fit one count of 250 ns × prescaler ×
 * postscaler, times reload value + 1. The range labels run from reload value 0 to 255, and each
 * carries its ≤ sign on the side that faces the period.
 */
package priverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The jobs of the Timer Mode, worked from its viewer's controls on the example's TMR2 at 16 MHz.
 */
public class Hltv1DefaultModeTest extends TimerModeFixture {

    /**
     * The defaults are reload value 0 at 1:1, which is one count of 250 ns. The maximum is 256 ×
     * 250 ns = 64 us.
     */
    @Test
    public void enableShowsTheDefaultInitializerAndItsPeriods() {
        assertEquals("InitializerDefault", selected().getName());
        assertEquals("1:1", selected().getOptionByAlias("TCKPS"));
        assertEquals("1:1", selected().getOptionByAlias("TOUTPS"));
        assertEquals("0", selected().getOptionByAlias("PR"));
        assertEquals("1:1", chosen("PrescalerBox"));
        assertEquals("250.0 ns", text("reloadPeriod"));
        assertEquals("250.0 ns \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 64.0 us", text("maxTimerPeriod"));
        assertEquals("2.0 MHz", lastEvent(Hltv1DefaultMode.FREQUENCY_CHANGED));
    }

    /**
     * At 1:4 one count is 1 us, so the maximum is 256 us. The frequency event drops by the same
     * factor, from 2 MHz to 500 kHz, and then to 250 kHz at 1:2.
     */
    @Test
    public void scalersUpdateThePeriodTheTickerAndTheFrequency() {
        click("interruptEnable");
        choose("PrescalerBox", "1:4");
        assertEquals("1:4", selected().getOptionByAlias("TCKPS"));
        assertEquals("1.0 us", text("tickerPeriod"));
        assertEquals("\u2264 256.0 us", text("maxTimerPeriod"));
        assertEquals("500.0 kHz", lastEvent(Hltv1DefaultMode.FREQUENCY_CHANGED));

        choose("PostscalerBox", "1:2");
        assertEquals("1:2", selected().getOptionByAlias("TOUTPS"));
        assertEquals("2.0 us", text("reloadPeriod"));
        assertEquals("2.0 us", text("tickerPeriod"));
        assertEquals("250.0 kHz", lastEvent(Hltv1DefaultMode.FREQUENCY_CHANGED));
    }

    /**
     * 0x1A is 26, so the period is 27 × 250 ns = 6.75 us. 300 is clamped to 255 and shown as 0xFF.
     * Plain 64 is read as decimal and shown as 0x40. Text that does not parse, such as abc, leaves
     * both the field and the value as they were.
     */
    @Test
    public void reloadValueIsReadInHexOrDecimalAndClamped() {
        type("reloadValueRegister", "0x1A");
        assertEquals("0x1A", text("reloadValueRegister"));
        assertEquals("26", selected().getOptionByAlias("PR"));
        assertEquals("6.75 us", text("reloadPeriod"));
        assertEquals("26", lastEvent(Hltv1DefaultMode.PR_CHANGED));

        type("reloadValueRegister", "300");
        assertEquals("0xFF", text("reloadValueRegister"));
        assertEquals("255", selected().getOptionByAlias("PR"));

        type("reloadValueRegister", "64");
        assertEquals("0x40", text("reloadValueRegister"));
        assertEquals("64", selected().getOptionByAlias("PR"));

        type("reloadValueRegister", "abc");
        assertEquals("0x40", text("reloadValueRegister"));
        assertEquals("64", selected().getOptionByAlias("PR"));
    }

    /**
     * 10 us / 250 ns = 40 counts, so the reload value is 39 (0x27). 1 s and 1 ns are clamped to
     * 255 and 0, and the field shows the period actually reached. A number with no unit is
     * refused, and the field goes back to the last accepted text, "10 us", as it was typed.
     */
    @Test
    public void desiredPeriodSetsTheReloadValueWithinTheShownRangeAndNeedsAUnit() {
        type("reloadPeriod", "10 us");
        assertEquals("39", selected().getOptionByAlias("PR"));
        assertEquals("0x27", text("reloadValueRegister"));

        type("reloadPeriod", "1 s");
        assertEquals("64.0 us", text("reloadPeriod"));
        assertEquals("255", selected().getOptionByAlias("PR"));

        type("reloadPeriod", "1 ns");
        assertEquals("250.0 ns", text("reloadPeriod"));
        assertEquals("0", selected().getOptionByAlias("PR"));

        type("reloadPeriod", "10 us");
        type("reloadPeriod", "12");
        assertEquals("10 us", text("reloadPeriod"));
        assertEquals("39", selected().getOptionByAlias("PR"));
    }

    /**
     * Rate 5 × 250 ns = 1.25 us. Rates are kept between 1 and 65535, so 0 becomes 1 and 70000
     * becomes 65535. A second click turns the interrupt off again.
     */
    @Test
    public void interruptAndCallbackRateGiveTheTickerPeriod() {
        click("interruptEnable");
        assertTrue(usesInterrupt());
        type("tickerFactor", "5");
        assertEquals("1.25 us", text("tickerPeriod"));
        assertEquals("5", ((Hltv1DefaultModeConfigurationModel) mode.getDataModel()).getTickerFactor());

        type("tickerFactor", "0");
        assertEquals("1", text("tickerFactor"));
        assertEquals("250.0 ns", text("tickerPeriod"));
        type("tickerFactor", "70000");
        assertEquals("65535", text("tickerFactor"));

        click("interruptEnable");
        assertFalse(usesInterrupt());
    }

    /**
     * The added initializer starts at 1:1, not at the 1:8 of the default that was selected when
     * Add was pressed. Renaming and commenting change only the selected initializer.
     */
    @Test
    public void initializersAreAddedSelectedRenamedCommentedAndRemoved() {
        choose("PrescalerBox", "1:8");
        click("addInitializer");
        assertEquals(Arrays.asList("InitializerDefault", "InitializerNew"), listedInitializers());
        assertEquals("InitializerNew", selected().getName());
        assertEquals("1:1", chosen("PrescalerBox"));

        type("initializerName", "Fast");
        type("initializerComment", "short period");
        assertEquals(Arrays.asList("InitializerDefault", "Fast"), listedInitializers());
        assertEquals("short period", selected().getComment());

        selectInitializer(0);
        assertEquals("InitializerDefault", selected().getName());
        assertEquals("1:8", chosen("PrescalerBox"));
        assertEquals("InitializerDefault", text("initializerName"));

        click("removeInitializer");
        assertEquals(Arrays.asList("Fast"), listedInitializers());
        assertEquals("Fast", selected().getName());
        // Removing the only initializer left is refused, so the list keeps Fast.
        click("removeInitializer");
        assertEquals(Arrays.asList("Fast"), listedInitializers());
    }

    /**
     * The second initializer has reload value 0x40, which is 65 × 250 ns = 16.25 us; at rate 1 its
     * ticker period is the same. Switching back and forth repeatedly must not change what either
     * initializer stores: at 1:2 it shows 32.5 us, a 500 ns minimum and a 128 us maximum.
     */
    @Test
    public void switchingInitializersShowsEachOnesPeriodRangeAndTicker() {
        click("interruptEnable");
        click("addInitializer");
        type("reloadValueRegister", "0x40");
        selectInitializer(0);
        assertEquals("250.0 ns", text("tickerPeriod"));
        selectInitializer(1);
        assertEquals("16.25 us", text("tickerPeriod"));

        choose("PostscalerBox", "1:2");
        selectInitializer(0);
        selectInitializer(1);
        selectInitializer(0);
        selectInitializer(1);
        assertEquals("32.5 us", text("reloadPeriod"));
        assertEquals("32.5 us", text("tickerPeriod"));
        assertEquals("500.0 ns \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 128.0 us", text("maxTimerPeriod"));
    }

    /**
     * The panel is sized and laid out by hand, so the combo boxes have real bounds to compare.
     */
    @Test
    public void scalerChoicesDoNotCoverEachOther() {
        JPanel settings = control("settings");
        settings.setSize(settings.getPreferredSize());
        settings.doLayout();
        JComboBox<?> prescaler = control("PrescalerBox");
        JComboBox<?> postscaler = control("PostscalerBox");
        assertFalse(prescaler.getBounds().intersects(postscaler.getBounds()));
    }

    /**
     * At 8 MHz one count is 500 ns, so the maximum is 256 × 500 ns = 128 us and the frequency
     * halves to 1 MHz.
     */
    @Test
    public void clockChangeRecomputesThePeriodsAndTheRange() {
        manager.setClockFrequency(8000000);
        assertEquals("500.0 ns", text("reloadPeriod"));
        assertEquals("500.0 ns \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 128.0 us", text("maxTimerPeriod"));
        assertEquals("1.0 MHz", lastEvent(Hltv1DefaultMode.FREQUENCY_CHANGED));
    }

    /**
     * After cleanUp the interrupt is gone and the mode no longer listens. A typed reload value is
     * not stored, and neither typing nor a clock change produces an event.
     */
    @Test
    public void cleanUpDropsTheListenersAndTheInterrupt() {
        click("interruptEnable");
        mode.cleanUp();
        assertFalse(usesInterrupt());

        events.clear();
        type("reloadValueRegister", "0x1A");
        manager.setClockFrequency(8000000);
        assertEquals("0", selected().getOptionByAlias("PR"));
        assertTrue(events.isEmpty());
    }
}
