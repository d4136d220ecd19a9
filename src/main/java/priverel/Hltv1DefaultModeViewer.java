/*
 * Swing form for editing one timer mode: prescaler and postscaler combo boxes, a reload value
 * field, a reload period field, and an interrupt checkbox with a callback rate factor. The host
 * pushes values in through displayCurrentInitializerSettings and the set methods, and reads them
 * back through the get methods. User edits go the other way. Each of the three text fields has an
 * InputVerifier that normalises or clamps the text and may pass a named change to fireViewerEvent,
 * and pressing Enter in a field runs that same verifier. lastReloadValue and lastPeriod hold the
 * values the verifiers compare against or restore on bad input.
 */
package priverel;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class Hltv1DefaultModeViewer extends ModeContainer {

    // Error return value
    public static final int TIMER_ERROR = -1;
    Color unpressed;
    /**
     * Last reload value seen by the reload verifier. getReloadValue falls back to it through
     * Integer.decode when the field text does not parse, so it must hold decimal text or
     * 0x-prefixed hex.
     */
    public String lastReloadValue;
    /**
     * Period text written back into reloadPeriod when the period verifier rejects input. Only
     * displayCurrentInitializerSettings assigns it, so an accepted edit does not replace it.
     */
    public String lastPeriod;
    
    // Interrupt options constants
    public static final String INTERRUPT_CHANGED    = "interrupt";

    // Reload Value Constants
    public static final int MIN_RELOAD_VALUE = 0;
    /**
     * 255 is 0xFF, the top of the range that getReloadValue clamps to and that the static labels
     * jLabel6 and jLabel7 show.
     */
    public static final int MAX_RELOAD_VALUE = 255;

    /** Creates new form Hltv1DefaultModeViewer */
    public Hltv1DefaultModeViewer(List<Initializer> initList, Setting prescaler, Setting postscaler, boolean interruptState) {
      
        // initComponents must run first: every widget field is null until it builds them, and
        // everything below uses them.
        initComponents();
        super.relayout();

        super.setInitializers(initList);

        // Set the colors according to active theme
        Color color = (Color) UIManager.getDefaults().get("PCG.backgroundColor");
        settings.setBackground(color);
        this.setBackground(color);

        // Setup input verifiers
        reloadValueRegister.setInputVerifier(new InputVerifier()
        {
            // Runs when focus leaves the reload field, or on Enter through
            // reloadValueRegisterActionPerformed. getReloadValue parses and clamps the text,
            // rewrites the field as two-digit hex and returns decimal text, and the event fires
            // only when that text differs from lastReloadValue. Example: typing 26 shows 0x1A and
            // fires reloadChanged with "26", unless lastReloadValue is already "26". It always
            // returns true, so focus is never held here.
            public boolean verify(JComponent jc)
            {
                String stringVal = getReloadValue();
                if (!stringVal.equals(lastReloadValue)) {
                    fireViewerEvent("action", "reloadChanged", stringVal);
                }
                // Stored after the comparison, so the next edit is compared with this one. The
                // stored text is decimal.
                lastReloadValue = stringVal;
                return true;
            }
        });

        // Accepts text with one of the units ns, us, ms or s and rebuilds it from the parsed
        // number. "2.5 ms" becomes "2.5ms" and "10 ns" becomes "10.0ns" in the periodChanged
        // event. The rebuilt text goes only into the event; the field keeps what was typed.
        reloadPeriod.setInputVerifier(new InputVerifier()
        {
            public boolean verify(JComponent jc)
            {
                String desiredPeriod = reloadPeriod.getText();

                try {
                    // ns, us and ms all contain s, so the bare s test must stay last. Otherwise
                    // "2ms" would have every s stripped, leaving "2m", which fails to parse.
                    if (desiredPeriod.contains("ns")) {
                        double value = Double.parseDouble(desiredPeriod.replaceAll("ns", "").replaceAll(" ",""));
                        desiredPeriod = Double.toString(value) + "ns";
                    }
                    else if (desiredPeriod.contains("us")) {
                        double value = Double.parseDouble(desiredPeriod.replaceAll("us", "").replaceAll(" ",""));
                        desiredPeriod = Double.toString(value) + "us";
                    }
                    else if (desiredPeriod.contains("ms")) {
                        double value = Double.parseDouble(desiredPeriod.replaceAll("ms", "").replaceAll(" ",""));
                        desiredPeriod = Double.toString(value) + "ms";
                    }
                    else if (desiredPeriod.contains("s")) {
                        double value = Double.parseDouble(desiredPeriod.replaceAll("s", "").replaceAll(" ",""));
                        desiredPeriod = Double.toString(value) + "s";
                    }
                    else {
                        // No unit at all, such as "5": the field reverts to lastPeriod and false
                        // is returned, which by Swing's default keeps focus in the field.
                        setPeriodValue(lastPeriod);
                        return false;
                    }
                } catch (NumberFormatException e) {
                    // A known unit with non-numeric text, such as "abc ms", is handled the same
                    // way as a missing unit.
                    setPeriodValue(lastPeriod);
                    return false;
                }

                // Fired only on success. The value is the rebuilt text with its unit, not a number
                // of seconds.
                fireViewerEvent("action", "periodChanged", desiredPeriod);
                return true;
            }
        });
        
        // Keeps the callback rate factor in 1..65535. Out-of-range numbers are clamped, written
        // back through setTickerFactor and still accepted: "0" becomes 1 and "70000" becomes
        // 65535, each firing tickerChanged with the clamped int. Non-numeric text resets the field
        // to "1" and returns false without firing.
        tickerFactor.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent jc) {
           // The cast holds because this verifier is installed only on tickerFactor.
           JTextField tf = (JTextField) jc;
                String stringVal = tf.getText();
                int ticker;
                try {
                   ticker = Integer.parseInt(stringVal);
                   if( ticker < 1 ) 
                    {
                        ticker = 1;
                        stringVal = "1";
                        setTickerFactor(stringVal);
                    }
                   else if(ticker > 65535){
                       ticker = 65535;
                        stringVal = "65535";
                        setTickerFactor(stringVal);
                    }
                   
                } catch (NumberFormatException e) {
                    ticker = 1;
                    setTickerFactor("1");
                    return false;
                }
                
               // This event carries an int, while the reload and period events carry strings.
               fireViewerEvent("setting", "tickerChanged", ticker);
                return true;
            }
        });
        
        // Prescaler/postscaler settings
        PrescalerBox.setModel(new SettingComboBoxModel(prescaler));
        PostscalerBox.setModel(new SettingComboBoxModel(postscaler));
        
        // Initialize views to match the interrupt state
        if(interruptState){
            // Sets the ticker row to match interruptState before any user action. In both branches
            // tickerPeriod copies whatever reloadPeriod holds at this point.
            interruptEnable.setSelected(true);
            jLabel9.setEnabled(true);
            jLabel10.setEnabled(true);
            tickerPeriod.setText(this.getPeriodSettingString());
            tickerFactor.setEnabled(true);
            tickerPeriod.setEnabled(true);
        }
        else{
            interruptEnable.setSelected(false);
            jLabel9.setEnabled(false);
            jLabel10.setEnabled(false);
            tickerPeriod.setText(this.getPeriodSettingString());
            tickerFactor.setEnabled(false);
            tickerPeriod.setEnabled(false);
        }
    }

    /**
     * Pushes one initializer's values into the form. lastPeriod and lastReloadValue are set from
     * the same strings written into the fields, so later verifier checks compare against them and
     * bad input falls back to them. When the given item differs from the current selection,
     * setSelectedItem can make Swing fire item events, which reach PrescalerBoxItemStateChanged or
     * PostscalerBoxItemStateChanged and so fire CKPS or OUTPS. The text fields are set directly,
     * so their verifiers do not run here.
     */
    public void displayCurrentInitializerSettings(int selectedInitializerIndex,
                                                  String prescaler,
                                                  String postscaler,
                                                  String reloadVal, 
                                                  String periodVal, 
                                                  String minPeriod,
                                                  String maxPeriod) 
    {
        super.setSelectedInitializer(selectedInitializerIndex);

        // Update period settings
        lastPeriod      = periodVal;
        lastReloadValue = reloadVal;
        PrescalerBox.setSelectedItem(prescaler);
        PostscalerBox.setSelectedItem(postscaler);
        reloadValueRegister.setText(reloadVal);
        reloadPeriod.setText(periodVal);
        setMinTimerPeriod(minPeriod);
        setMaxTimerPeriod(maxPeriod);
        
    }

    /**
     * Returns the reload period text as typed, unit included, with no parsing.
     */
    public String getPeriodSettingString(){
        return reloadPeriod.getText();
    }
    
    /**
     * Raw field text. It is a whole number in 1..65535 only after the ticker verifier has run.
     */
    public String getTickerFactor(){
        return tickerFactor.getText();
    }

    // Return the entered period in seconds, or TIMER_ERROR (-1) if there is a parse error
    private double checkNewTimerPeriod() {

        // Unlike the period verifier, this converts to a plain number of seconds: "1.5us" gives
        // 1.5 × 1E-6 = 1.5E-6.
        String wantedPeriod = reloadPeriod.getText();
        double returnValue = 0;
        double multiplier = 1;

        // Same unit order as the verifier: ns, us and ms are checked before the bare s that each
        // of them contains.
        if (wantedPeriod.contains("ns")) {
            wantedPeriod = wantedPeriod.replace("ns", "");
            multiplier = 1E-9;
        } else if (wantedPeriod.contains("us")) {
            wantedPeriod = wantedPeriod.replace("us", "");
            multiplier = 1E-6;
        } else if (wantedPeriod.contains("ms")) {
            wantedPeriod = wantedPeriod.replace("ms", "");
            multiplier = 1E-3;
        } else if (wantedPeriod.contains("s")) {
            wantedPeriod = wantedPeriod.replace("s", "");
            multiplier = 1;
        } else {
            returnValue = TIMER_ERROR;
        }

        // TIMER_ERROR here means no unit was found, so parsing is skipped.
        if (returnValue != TIMER_ERROR) {
            // Any whitespace between number and unit is dropped, so "2 ms" and "2ms" both give 2 ×
            // 1E-3 = 0.002.
            wantedPeriod = wantedPeriod.replaceAll("\\s", "");
            // Every '-' is removed, so a parsed value can never be negative. That makes TIMER_ERROR
            // an unambiguous error result.
            wantedPeriod = wantedPeriod.replaceAll("-", "");
            try {
                returnValue = Double.parseDouble(wantedPeriod);
                // Scaling comes after parsing: "250us" parses to 250, then 250 × 1E-6 = 2.5E-4
                // seconds.
                returnValue *= multiplier;
            } catch (NumberFormatException e) {
                returnValue = TIMER_ERROR;
            }
        }
        return returnValue;
    }

    // Timer maximum period showing
    public void setMaxTimerPeriod(String toDisplay) {
        // Adds a leading ≤ so the label reads as an upper bound. getMaxPeriod strips exactly "≤ "
        // to get the plain text back, so the two must change together.
        maxTimerPeriod.setText("\u2264 " + toDisplay);
    }

    /**
     * Same pairing as the maximum, but the mark follows the value: "1us" shows as "1us ≤" and
     * getMinPeriod returns "1us".
     */
    public void setMinTimerPeriod(String toDisplay) {
        minTimerPeriod.setText(toDisplay + " \u2264");
    }

    /**
     * Writes the period field directly without running its verifier, so the text is not checked
     * and no periodChanged event fires.
     */
    public void setTimerPeriod(String toDisplay) {
        reloadPeriod.setText(toDisplay);
    }
    
    /**
     * Enables tickerPeriod and jLabel10 if needed before writing, so a pushed value shows even
     * when the interrupt checkbox is off.
     */
    public void setTickerPeriod (String toDisplay) {
        if (!tickerPeriod.isEnabled()) {
            jLabel10.setEnabled(true);
            tickerPeriod.setEnabled(true);
        }
        tickerPeriod.setText(toDisplay);
    }

    /**
     * Like setTickerPeriod, this enables the factor field and jLabel9 if they are disabled. The
     * ticker verifier also calls it to write back clamped values, and nothing is fired from here.
     */
    public void setTickerFactor(String toDisplay) {
        if (!tickerFactor.isEnabled()) {
            jLabel9.setEnabled(true);
            tickerFactor.setEnabled(true);
        }
        tickerFactor.setText(toDisplay);
    }

    /**
     * Text already containing "0x" is shown unchanged. Other text is read as decimal and shown as
     * unpadded lowercase hex: "26" becomes "0x1a" and "5" becomes "0x5", unlike the "0x%02X" form
     * getReloadValue writes. Non-numeric text without 0x throws NumberFormatException to the
     * caller. The shown text is returned and no event fires.
     */
    public String setReloadValue(String toDisplay) {
        if (!toDisplay.contains("0x")) {
            toDisplay = "0x" + Integer.toHexString(Integer.parseInt(toDisplay));
        }
        reloadValueRegister.setText(toDisplay);
        return toDisplay;
    }

    /**
     * Same effect as setTimerPeriod. The period verifier calls this one to restore lastPeriod
     * after bad input.
     */
    public void setPeriodValue(String toDisplay) {
        reloadPeriod.setText(toDisplay);
    }

    /**
     * Reverses setMinTimerPeriod by removing every " ≤".
     */
    public String getMinPeriod() {
        return minTimerPeriod.getText().replaceAll(" \u2264", "");
    }
    /**
     * Reverses setMaxTimerPeriod by removing every "≤ ".
     */
    public String getMaxPeriod() {
        return maxTimerPeriod.getText().replaceAll("\u2264 ", "");
    }

    /**
     * Checkbox state, first set by the constructor from interruptState and then changed by user
     * clicks.
     */
    public boolean getInterruptState() {
        return interruptEnable.isSelected();
    }

    /**
     * toString text of the selected item, the same item object that PrescalerBoxItemStateChanged
     * sends with CKPS.
     */
    public String getPrescaler() {
        return PrescalerBox.getSelectedItem().toString();
    }

    /**
     * Parses the reload field, clamps it to 0..255, rewrites the field as two-digit uppercase hex
     * and returns the value as decimal text. Reading the value therefore also normalises what the
     * user sees, and the reload verifier relies on that side effect.
     */
    public String getReloadValue() {
        // Update timer value
        String newValue = reloadValueRegister.getText();
        // Every '-' is dropped before parsing, so "-5" is read as 5 and shown as "0x05".
        newValue = newValue.replaceAll("-", "");
        int radix;
        // Only a lowercase "0x" marks hex. "0X1A" is parsed as base 10, fails, and falls back to
        // lastReloadValue, as does bare "1A".
        if (newValue.contains("0x")) {
            newValue = newValue.replace("0x", "");
            radix = 16;
        } else {
            radix = 10;
        }
        int reloadValue = 0;
        try {
            reloadValue = Integer.parseInt(newValue, radix);
            if (reloadValue < MIN_RELOAD_VALUE) {
                reloadValue = MIN_RELOAD_VALUE;
            } else if (reloadValue > MAX_RELOAD_VALUE) {
                // Example: "300" and "0x1FF" (511) both clamp to 255 and show as "0xFF".
                reloadValue = MAX_RELOAD_VALUE;
            }
            // Two-digit uppercase hex, so 5 is shown as "0x05" and 255 as "0xFF".
            reloadValueRegister.setText(String.format("0x%02X", reloadValue));
        } catch (NumberFormatException e) {
            // Text that does not parse gives back the last value, which the field shows again.
            reloadValue = Integer.decode(lastReloadValue);
            // Integer.decode accepts both decimal and 0x-prefixed text, so either form stored in
            // lastReloadValue is restored. The stored value is shown as it is, without the
            // clamping above.
            reloadValueRegister.setText(String.format("0x%02X", reloadValue));
        }
        // Returns decimal text, not hex: "0x1A" gives "26".
        return Integer.toString(reloadValue);
    }

    /**
     * Runs the superclass cleanup first, then removes every child component from this container.
     */
    @Override
    protected void cleanUp(){
        super.cleanUp();
        removeAll();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any is configured, because the group layouts below refer
        // to all of them.
        jLabel13 = new javax.swing.JLabel();
        buttonGroup1 = new javax.swing.ButtonGroup();
        settings = new javax.swing.JPanel();
        PrescalerBox = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        PostscalerBox = new javax.swing.JComboBox<>();
        reloadValueRegister = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        reloadPeriod = new javax.swing.JTextField();
        minTimerPeriod = new javax.swing.JLabel();
        maxTimerPeriod = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        boxResetSrc = new javax.swing.JComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        risingEdgeSensitive = new javax.swing.JRadioButton();
        risingLevelSensitive = new javax.swing.JRadioButton();
        jLabel12 = new javax.swing.JLabel();
        fallingEdgeSensitive = new javax.swing.JRadioButton();
        fallingLevelSensitive = new javax.swing.JRadioButton();
        resetRisingEvent = new javax.swing.JCheckBox();
        resetFallingEvent = new javax.swing.JCheckBox();
        interruptEnable = new javax.swing.JCheckBox();
        jLabel9 = new javax.swing.JLabel();
        tickerFactor = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        tickerPeriod = new javax.swing.JLabel();

        jLabel13.setText("jLabel13");

        // Matte border with zero top width, drawing black lines on the left, bottom and right
        // only.
        settings.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 1, 1, new java.awt.Color(0, 0, 0)));
        settings.setMaximumSize(new java.awt.Dimension(370, 376));

        PrescalerBox.setMaximumRowCount(20);
        PrescalerBox.setToolTipText("Prescaler factor derived from Fosc/4");
        PrescalerBox.setAutoscrolls(true);
        PrescalerBox.setPrototypeDisplayValue("1:64");
        // Selection changes reach PrescalerBoxItemStateChanged, which forwards only SELECTED
        // events.
        PrescalerBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                PrescalerBoxItemStateChanged(evt);
            }
        });
        PrescalerBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                PrescalerBoxActionPerformed(evt);
            }
        });

        jLabel3.setText("Prescaler:");

        jLabel4.setText("Postscaler:");

        PostscalerBox.setPrototypeDisplayValue("1:16");
        PostscalerBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                PostscalerBoxItemStateChanged(evt);
            }
        });

        reloadValueRegister.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Starting text uses the same 0x%02X form that getReloadValue writes, for the value 0.
        reloadValueRegister.setText("0x00");
        reloadValueRegister.setToolTipText("Enter the desired reload value as a hex number (ex. for 1 0x01) or as an integer");
        reloadValueRegister.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reloadValueRegisterActionPerformed(evt);
            }
        });

        jLabel5.setText("Timer Reload Value:");

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // Static bounds text. "0x00" and "0xFF" match MIN_RELOAD_VALUE 0 and MAX_RELOAD_VALUE 255
        // but are not built from them, so changing those constants leaves these labels as they
        // are.
        jLabel6.setText("0x00 \u2264");

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel7.setText("\u2264 0xFF");

        reloadPeriod.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        reloadPeriod.setToolTipText("Enter the timer reload period [ns, us, ms, s]");
        // Enter in the period field runs its verifier through reloadPeriodActionPerformed.
        reloadPeriod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reloadPeriodActionPerformed(evt);
            }
        });

        // Both bound labels start without text; setMinTimerPeriod and setMaxTimerPeriod fill them.
        minTimerPeriod.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        maxTimerPeriod.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        jLabel11.setToolTipText("Callback frequency");

        jLabel1.setText("Timer Period:");

        jLabel2.setText("Reset Source:");

        boxResetSrc.setToolTipText("Hardware Limit Timerx External Reset Source Select");
        boxResetSrc.setPrototypeDisplayValue("1:16");
        boxResetSrc.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                boxResetSrcItemStateChanged(evt);
            }
        });

        jLabel8.setText("Rising Edge Sensitivity:");

        risingEdgeSensitive.setText("edge sensitive");

        risingLevelSensitive.setText("level sensitive");

        jLabel12.setText("Falling Edge Sensitivity:");

        fallingEdgeSensitive.setText("edge sensitive");

        fallingLevelSensitive.setText("level sensitive");

        resetRisingEvent.setText("Enable Rising Event Reset");
        resetRisingEvent.setToolTipText("HLTMRx will reset on the first clock after a falling event of selected Reset source");
        resetRisingEvent.setBorder(null);
        resetRisingEvent.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        resetFallingEvent.setText("Enable Falling Event Reset");
        resetFallingEvent.setToolTipText("HLTMRx will reset on the first clock after a falling event of selected Reset source");
        resetFallingEvent.setBorder(null);
        resetFallingEvent.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        // The settings panel has its own GroupLayout with two columns. The left holds prescaler,
        // postscaler, reset source and the rising reset checkbox. A 68-pixel gap separates it from
        // the right, which holds the reload value, period and the two sensitivity rows. The
        // falling reset checkbox sits on its own below both.
        javax.swing.GroupLayout settingsLayout = new javax.swing.GroupLayout(settings);
        settings.setLayout(settingsLayout);
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGap(249, 249, 249)
                        .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(PostscalerBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(PrescalerBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(boxResetSrc, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(resetRisingEvent))
                        .addGap(68, 68, 68)
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(settingsLayout.createSequentialGroup()
                                        .addComponent(jLabel5)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel6))
                                    .addGroup(settingsLayout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(minTimerPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(2, 2, 2)
                                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(reloadPeriod, javax.swing.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                                    .addComponent(reloadValueRegister, javax.swing.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE))
                                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(settingsLayout.createSequentialGroup()
                                        .addGap(3, 3, 3)
                                        .addComponent(jLabel7))
                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, settingsLayout.createSequentialGroup()
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(maxTimerPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE))))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel12)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fallingEdgeSensitive)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fallingLevelSensitive))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(risingEdgeSensitive)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(risingLevelSensitive))))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(resetFallingEvent)))
                .addContainerGap())
        );
        // Vertically, the prescaler and reload value rows share a baseline. The postscaler and
        // period rows sit about 41 pixels lower. Rows then follow with 10-pixel gaps: reset source
        // beside rising sensitivity, falling sensitivity beside the rising reset checkbox, then
        // the falling reset checkbox.
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel3)
                                .addComponent(PrescalerBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel5)
                                .addComponent(reloadValueRegister, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel6)
                                .addComponent(jLabel7))))
                    .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(settingsLayout.createSequentialGroup()
                            .addGap(41, 41, 41)
                            .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(PostscalerBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGroup(settingsLayout.createSequentialGroup()
                            .addGap(42, 42, 42)
                            .addComponent(maxTimerPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, settingsLayout.createSequentialGroup()
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel1))
                        .addGroup(settingsLayout.createSequentialGroup()
                            .addGap(42, 42, 42)
                            .addComponent(minTimerPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGap(41, 41, 41)
                        .addComponent(reloadPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(boxResetSrc, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8)
                    .addComponent(risingEdgeSensitive)
                    .addComponent(risingLevelSensitive))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(fallingEdgeSensitive)
                    .addComponent(fallingLevelSensitive)
                    .addComponent(resetRisingEvent))
                .addGap(10, 10, 10)
                .addComponent(resetFallingEvent)
                .addGap(10, 10, 10)
                .addComponent(jLabel11)
                .addGap(0, 0, 0))
        );

        // interruptEnable and the ticker widgets are not in the settings panel. The outer layout
        // places them in one row below it.
        interruptEnable.setText("Enable Timer Interrupt");
        interruptEnable.setActionCommand("Add Timer Interrupt");
        interruptEnable.setBorder(null);
        interruptEnable.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        interruptEnable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                interruptEnableActionPerformed(evt);
            }
        });

        jLabel9.setText("Callback Function Rate:");
        jLabel9.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        tickerFactor.setColumns(1);
        tickerFactor.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        tickerFactor.setToolTipText("Enter the number of interrupts the callback function will be called");
        tickerFactor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tickerFactorActionPerformed(evt);
            }
        });

        jLabel10.setText("x Timer Period = ");

        tickerPeriod.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tickerPeriod.setToolTipText("This is the Callback function period");
        tickerPeriod.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        // The outer layout is installed on the container returned by getIt(), not on this, and
        // stacks the settings panel above the interrupt and ticker row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getIt());
        this.getIt().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(interruptEnable)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel9)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tickerFactor, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel10)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tickerPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(settings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The settings panel keeps its preferred height. In the row below, every widget except
        // tickerFactor may stretch to fill the row height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(settings, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tickerPeriod, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tickerFactor, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel10, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(interruptEnable, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enter fires an action event, and calling the verifier directly gives Enter the same commit
     * behaviour as leaving the field. The boolean result is ignored, so focus does not move either
     * way.
     */
    private void reloadValueRegisterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_reloadValueRegisterActionPerformed
        // Simulate focus lost
        reloadValueRegister.getInputVerifier().verify(reloadValueRegister);
    }//GEN-LAST:event_reloadValueRegisterActionPerformed

    /**
     * Same as for the reload field. A rejected period is still restored to lastPeriod by the
     * verifier itself.
     */
    private void reloadPeriodActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_reloadPeriodActionPerformed
        // Simulate focus lost
        reloadPeriod.getInputVerifier().verify(reloadPeriod);
    }//GEN-LAST:event_reloadPeriodActionPerformed

    /**
     * A selection change delivers a DESELECTED event for the old item and a SELECTED one for the
     * new. Filtering on SELECTED sends a single CKPS event carrying the newly selected item.
     */
    private void PrescalerBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_PrescalerBoxItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "CKPS", PrescalerBox.getSelectedItem());
        }
    }//GEN-LAST:event_PrescalerBoxItemStateChanged

    /**
     * Same filtering as the prescaler, sending OUTPS with the selected postscaler item.
     */
    private void PostscalerBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_PostscalerBoxItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "OUTPS", PostscalerBox.getSelectedItem());
        }
    }//GEN-LAST:event_PostscalerBoxItemStateChanged

    /**
     * Enter runs the ticker verifier, so clamping and tickerChanged happen without leaving the
     * field.
     */
    private void tickerFactorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tickerFactorActionPerformed
        // Simulate focus lost
        tickerFactor.getInputVerifier().verify(tickerFactor);
    }//GEN-LAST:event_tickerFactorActionPerformed

    private void PrescalerBoxActionPerformed(ActionEvent evt) {
    }

    /**
     * Checking resets the factor to "1" and copies the current period text into tickerPeriod, so
     * the callback period starts equal to one timer period. Unchecking only disables the row and
     * leaves its text. Either way INTERRUPT_CHANGED fires with "enabled" or "disabled". Setting
     * tickerFactor here does not run its verifier, so no tickerChanged event goes with it.
     */
    private void interruptEnableActionPerformed(java.awt.event.ActionEvent evt) {
        if ( interruptEnable.isSelected() ){
            jLabel9.setEnabled(true);
            jLabel10.setEnabled(true);
            tickerFactor.setText("1");
            tickerPeriod.setText(this.getPeriodSettingString());
            tickerFactor.setEnabled(true);
            tickerPeriod.setEnabled(true);
            fireViewerEvent("setting", INTERRUPT_CHANGED, "enabled");
        }
        else{
            jLabel9.setEnabled(false);
            jLabel10.setEnabled(false);
            tickerFactor.setEnabled(false);
            tickerPeriod.setEnabled(false);
            fireViewerEvent("setting", INTERRUPT_CHANGED, "disabled");
        }
    }

    private void boxResetSrcItemStateChanged(java.awt.event.ItemEvent evt) {
    }
    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox PostscalerBox;
    private javax.swing.JComboBox PrescalerBox;
    private javax.swing.JComboBox boxResetSrc;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JRadioButton fallingEdgeSensitive;
    private javax.swing.JRadioButton fallingLevelSensitive;
    private javax.swing.JCheckBox interruptEnable;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel maxTimerPeriod;
    private javax.swing.JLabel minTimerPeriod;
    /**
     * Period text with its unit. getPeriodSettingString, the period verifier and
     * checkNewTimerPeriod all read it.
     */
    private javax.swing.JTextField reloadPeriod;
    /**
     * Rewritten as two-digit uppercase hex each time getReloadValue parses it successfully.
     */
    private javax.swing.JTextField reloadValueRegister;
    private javax.swing.JCheckBox resetFallingEvent;
    private javax.swing.JCheckBox resetRisingEvent;
    private javax.swing.JRadioButton risingEdgeSensitive;
    private javax.swing.JRadioButton risingLevelSensitive;
    private javax.swing.JPanel settings;
    /**
     * Callback rate factor text, kept in 1..65535 by its verifier.
     */
    private javax.swing.JTextField tickerFactor;
    /**
     * A label, not an input. Only the constructor, setTickerPeriod and
     * interruptEnableActionPerformed write it, and nothing here reads it back.
     */
    private javax.swing.JLabel tickerPeriod;
    // End of variables declaration//GEN-END:variables

}
