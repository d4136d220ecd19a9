package priverel;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;

/**
 * This is the timer mode of the module. It keeps one or more initializers of prescaler, postscaler
 * and PR reload, and derives the period, ticker period and frequency shown in the viewer from the
 * PCG clock.
 */
public class Hltv1DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    private Hltv1DefaultModeViewer viewer;
    private Hltv1DefaultModeConfigurationModel model;
    /**
     * This is true after a successful generation and cleared by the next change that queues
     * generation again.
     */
    private boolean codeGenerated;

    public static final String TIMER_PRESCALER = "CKPS";
    public static final String TIMER_POSTSCALER = "OUTPS";
    public static final String TIMER_ON = "ON";
    /**
     * This is the allowed range of the PR reload value. Reload values and computed periods are
     * clamped to these bounds.
     */
    public static final int MAX_RELOAD_VALUE = 255;
    public static final int MIN_RELOAD_VALUE = 0;
    public static final String RELOAD_CHANGED = "reloadChanged";
    public static final String PERIOD_CHANGED = "periodChanged";
    public static final String TICKER_CHANGED = "tickerChanged";
    public static final String TIMER_RELOAD_VALUE = "TMR";
    public static final String TIMER_RELOAD_VALUE_PR = "PR";
    public static final String TIMER_PERIOD_VALUE = "period";
    public static final String TIMER_TICKER_VALUE = "ticker";
    public static final String TIMER_INTERRUPT_ENABLE = "TMRIE";
    public static final String TIMER_INTERRUPT_FLAG = "TMRIF";

    public boolean periodChanged = false;

    public static final String PR_CHANGED = "prchanged";
    public static final String PRESCALER_CHANGED = "prescalerchanged";
    public static final String POSTSCALER_CHANGED = "postscalerchanged";
    public static final String FREQUENCY_CHANGED = "frequencychanged";
    //used for correct display on restore
    public static final String MIN_PERIOD = "minPeriodChanged";
    public static final String MAX_PERIOD = "maxPeriodChanged";
    public static final String INTERRUPT_NAME = "TMRI";
    public static final String INTERRUPT_DISPLAY = "Timer Overflow Interrupt";

    public int tickerFactor;
    public String timerFrequency;

    //constructor for the timer mode object
    public Hltv1DefaultMode(Module moduleBase) {
        //call super to make sure all the registers, etc are accounted for
        //and parsed out
        super(moduleBase, "Timer Mode");
        // Only what the character class does not match is kept, so a module name such as "TMR2"
        // passes "2".
        this.model = new Hltv1DefaultModeConfigurationModel("Timer", getModuleName().replaceAll("[aA-zZ]", ""));
        this.model.setTickerFactor(1);
    }

    @Override
    public String pinAllocated(Pin pin) {
        return null;
    }

    @Override
    public void pinDeallocated(Pin pin) {
        //do nothing
    }

    //this method will add a new initializer to the model.
    //This will capture the state of all the registers
    //to create the new inititializer.
    private void addNewInitializer(String initializerName) {
        //create the intializer object
        Initializer init = new Initializer(initializerName);
        //get the module data for this mode
        ModuleData moduleData = super.getModuleData();
        //get an iterator to all the known registers
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        //iterate the list
        while (registersIterator.hasNext()) {
            //add the next register to the intializer
            init.add(registersIterator.next().getRegisterInterface());
        }
        //finally, add the new initializer to the model
        this.model.addInitializer(init);
        //select the new intializer to ensure it has focus
        model.setSelectedInitializer(model.getInitializers().size() - 1);
        //now set the default settings for the new intiailizer
        init.setOptionByAlias("TCKPS", "1:1");
        // The 1:1 defaults must be set before the period calculations below, because those parse
        // both options as integers.
        init.setOptionByAlias("TOUTPS", "1:1");

        String computeTimerPeriod = computeTimerPeriod(init, MIN_RELOAD_VALUE);
        init.setOptionByAlias(TIMER_RELOAD_VALUE, "0");
        init.setOptionByAlias(TIMER_RELOAD_VALUE_PR, "0");
        //default period
        init.setAdditionalSetting(TIMER_PERIOD_VALUE, computeTimerPeriod);

        String minTimerPeriod = computeTimerPeriod(init, MIN_RELOAD_VALUE);
        init.setAdditionalSetting(MIN_PERIOD, minTimerPeriod);
        String maxTimerPeriod = computeTimerPeriod(init, MAX_RELOAD_VALUE);
        init.setAdditionalSetting(MAX_PERIOD, maxTimerPeriod);
        //default frequency
        timerFrequency = computeTimerFrequencyDiv2(1, 1, 0);
        this.fireModuleEvent(FREQUENCY_CHANGED, timerFrequency, null);

        fireModuleEvent(PR_CHANGED, Integer.toString(MIN_RELOAD_VALUE), null);
        fireModuleEvent(PRESCALER_CHANGED, "1:1", null);
    }

    //called by the viewer whenever the other tab has been selected
    //This method will cause the name of the selected intializer
    //and the state of all its registers to be displayed
    private void displayCurrentInitializerSettings() {
        // get the index of the currenntly selected initialier
        int selectedInitializerIndex = this.model.getSelectedInitializerIndex();
        // get the initializer object
        Initializer initializer = model.getSelectedInitializer();
        //ask the viewer for the combo box with the settings
        viewer.displayCurrentInitializerSettings(selectedInitializerIndex,
                initializer.getOptionByAlias("TCKPS"),
                initializer.getOptionByAlias("TOUTPS"),
                viewer.setReloadValue(initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR)),
                initializer.getAdditionalSettingOption(TIMER_PERIOD_VALUE),
                initializer.getAdditionalSettingOption(MIN_PERIOD),
                initializer.getAdditionalSettingOption(MAX_PERIOD));
    }

    @Override
    public ModeContainer getViewer() {

        return this.viewer;
    }

    @Override
    public void enableMode() {
        //get the default module data
        ModuleData data = super.getModuleData();
        //if there are no initializers...then create one
        //named IntializerDefault
        if (this.model.getInitializers().isEmpty()) {
            // This happens only on first enable. Initializers restored by reloadConfiguration are
            // kept as they are.
            addNewInitializer("InitializerDefault");
        }
        //select the new initialier
        Initializer initializer = this.model.setSelectedInitializer(0);
        //create the viewer for the manager window
        String prescaler = "TCKPS";
        String postscaler = "TOUTPS";
        viewer = new Hltv1DefaultModeViewer(model.getInitializers(), data.getSettingByAlias(prescaler),
                data.getSettingByAlias(postscaler), this.model.getUseInterrupt());
        // The PR option must hold a decimal string here, or the parse throws.
        int reloadVal = Integer.parseInt(initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR));
        viewer.setReloadValue(initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR)); //stores updated reload value
        this.fireModuleEvent(PR_CHANGED, initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR), null);
        this.fireModuleEvent(PRESCALER_CHANGED, initializer.getOptionByAlias(prescaler), null);
        //initialize period and store value as an additional parameter for sake of restore
        String computeTimerPeriod = computeTimerPeriod(initializer, reloadVal);
        initializer.setAdditionalSetting(TIMER_PERIOD_VALUE, computeTimerPeriod);
        viewer.setTimerPeriod(computeTimerPeriod);
        //set min and max periods
        String minTimerPeriod = computeTimerPeriod(initializer, MIN_RELOAD_VALUE);
        initializer.setAdditionalSetting(MIN_PERIOD, minTimerPeriod);
        viewer.setMinTimerPeriod(minTimerPeriod);
        String maxTimerPeriod = computeTimerPeriod(initializer, MAX_RELOAD_VALUE);
        initializer.setAdditionalSetting(MAX_PERIOD, maxTimerPeriod);
        viewer.setMaxTimerPeriod(maxTimerPeriod);
        // This stores plain seconds, e.g. "6.4E-5" for "64.0 us", the same form the period handler
        // writes back.
        viewer.lastPeriod = Double.toString(checkNewTimerPeriod(computeTimerPeriod));
        viewer.lastReloadValue = Integer.toString(reloadVal);

        this.displayCurrentInitializerSettings();
        this.viewer.setName(this.getModuleName());
        //add itself as a listener to the view
        this.viewer.addViewerListener(this);

        //create ticker data and set to viewer if interrupt checkbox is selected
        if (model.getUseInterrupt() && !model.getTickerFactor().isEmpty() && !model.getTickerFactor().equals("0")) { //skip empty string or 0 value

            viewer.setTickerFactor(model.getTickerFactor());
            String callback = computeTickerPeriod(initializer, Integer.parseInt(model.getTickerFactor()));
            viewer.setTickerPeriod(callback);
        }
        //compute the frequency
        timerFrequency = computeTimerFrequencyDiv2(Integer.parseInt(initializer.getOptionByAlias(prescaler).replaceAll("1:", "")),
                Integer.parseInt(initializer.getOptionByAlias(postscaler).replaceAll("1:", "")), Integer.parseInt(initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR)));

        fireModuleEvent(FREQUENCY_CHANGED, timerFrequency, null);
    }

    @Override
    public void additionalActions() {
        //register the mode with the PCG
        PCGManager manager = PCGManager.getManager();
        manager.addPCGListener(this);
        //this will make sure NCE will request code for this mode
        addToGenerateList();
        //add to list of modules that needs focus
        this.needsFocus();
    }

    @Override
    public void cleanUp() {
        // Interrupts are removed only if the model used them.
        if (this.model != null) {
            if (this.model.getUseInterrupt()) {
                this.removeAllInterrupts();
            }
            this.model.cleanUp();
        }
        if (this.viewer != null) {
            // The listener is removed before the viewer is cleaned up. The field is then nulled so
            // that a second call skips this block.
            this.viewer.removeViewerListener(this);
            this.viewer.cleanUp();
            this.viewer = null;
        }
        PCGManager.getManager().removePCGListener(this);
    }

    @Override
    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(this.model.getInitializers());
        // This is saved as "true" or "false", and reloadConfiguration compares the value with
        // "true". The ticker is saved under "ticker" and read back under the same key.
        retVal.addSetting(INTERRUPT_NAME, Boolean.toString(model.usesInterrupt(INTERRUPT_NAME)));
        retVal.addSetting(TIMER_TICKER_VALUE, model.getTickerFactor());
        return retVal;
    }

    @Override
    public String getConfigurationDescription() {
        return this.getModeName();
    }

    @Override
    public void codeGenerationSuccessful() {
        // Once generated, the mode stays off the generate list until a later change puts it back.
        removeFromGenerateList();
        codeGenerated = true;
    }

    @Override
    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return this.model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        ModuleData moduleData = super.getModuleData();
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());

            Iterator<Register> registersIterator = moduleData.getRegistersIterator();
            while (registersIterator.hasNext()) {
                init.add(registersIterator.next().getRegisterInterface());
            }
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
                // "TCKPS" contains "CKPS", so prescaler options fire PRESCALER_CHANGED. Any other
                // name containing "PR" fires PR_CHANGED.
                if (settingName.contains(TIMER_PRESCALER)) {
                    this.fireModuleEvent(PRESCALER_CHANGED, init.getOption(settingName), null);
                } else if (settingName.contains(TIMER_RELOAD_VALUE_PR)) {
                    this.fireModuleEvent(PR_CHANGED, init.getOption(settingName), null);
                }

            }
            Iterator<String> additionalSettings = next.getAdditionalSettings();
            while (additionalSettings.hasNext()) {
                String settingName = additionalSettings.next();
                String settingValue = next.getAdditionalSetting(settingName);
                init.setAdditionalSetting(settingName, settingValue);
            }
            this.model.addInitializer(init);
        }
        String otherSettingOption = data.getOtherSettingOption(INTERRUPT_NAME);
        String ticker = data.getOtherSettingOption(TIMER_TICKER_VALUE);
        // When nothing is stored, the ticker factor defaults to 1.
        int tickerFactor = 1;
        if (ticker != null && !ticker.isEmpty()) {
            tickerFactor = Integer.parseInt(ticker);
        }

        if (otherSettingOption != null && otherSettingOption.equals("true")) {
            this.addToIntSrcList(INTERRUPT_NAME, INTERRUPT_DISPLAY, null);
        } else {
            // The ticker factor is always reset to 1 when the interrupt is not restored, whatever
            // was saved.
            tickerFactor = 1; // since int is unselected
        }

        this.model.setTickerFactor(tickerFactor);
        Iterator<ReloadModuleData.ReloadedPin> resources = data.getReloadedPinsIterator();
        while (resources.hasNext()) {
            ReloadModuleData.Resource reloadedPin = (ReloadModuleData.Resource) resources.next();
            Pin pin = PCGManager.getManager().requestPin(reloadedPin.getName(), moduleBase);
            // Each restored pin is requested again for this module and set as an input with
            // setDigital(false) and a starting value of false. Its weak pull-up is turned off
            // where the pin has one.
            pin.setDigital(false);
            pin.setDirection(Pin.INPUT);
            pin.setStartingValue(false);
            if (pin.hasWpu()) {
                pin.enableWpu(false);
            }
        }
        return null;
    }

    //These are the template files that this mode needs to generate mode-specific code
    @Override
    public String getCTemplate() {
        // The interrupt template pair is chosen together with getHTemplate. Both must follow the
        // same flag.
        if (model.getUseInterrupt()) {
            return "/hlt_v1/templates/interrupt/template_c.c";
        }
        return "/hlt_v1/templates/template_c.c";
    }

    @Override
    public String getHTemplate() {
        if (model.getUseInterrupt()) {
            return "/hlt_v1/templates/interrupt/template_h.h";
        }

        return "/hlt_v1/templates/template_h.h";

    }

    @Override
    public void pcgSettingChanged(PCGEvent evt) {

        // Every period string depends on the clock, so all initializers are recomputed with their
        // min and max periods. The viewer then shows the selected initializer, with its ticker
        // period when the interrupt is on.
        if (evt.getEventType().equals("clockChanged")) {

            List<Initializer> initializers = this.model.getInitializers();

            for (int i = 0; i < initializers.size(); i++) {
                //updated initializers' period number & TN frequency
                Initializer initializer = initializers.get(i);

                String timerPeriod = computeTimerPeriod(initializer, Integer.parseInt(initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR)));
                initializer.setAdditionalSetting(TIMER_PERIOD_VALUE, timerPeriod);

                String minTimerPeriod = computeTimerPeriod(initializer, MIN_RELOAD_VALUE);
                initializer.setAdditionalSetting(MIN_PERIOD, minTimerPeriod);

                String maxTimerPeriod = computeTimerPeriod(initializer, MAX_RELOAD_VALUE);
                initializer.setAdditionalSetting(MAX_PERIOD, maxTimerPeriod);

                String prescaler = initializer.getOptionByAlias("TCKPS");
                String postscaler = initializer.getOptionByAlias("TOUTPS");
                String reload = initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR);

                // Frequency events are fired only for instance "2". The same check is made in
                // every handler that fires FREQUENCY_CHANGED. Only the selected initializer's
                // frequency is sent, as code is generated from it.
                if (this.model.getInstanceNumber().equals("2") && i == this.model.getSelectedInitializerIndex()) {
                    String freq = computeTimerFrequencyDiv2(Integer.parseInt(prescaler.replaceAll("1:", "")),
                            Integer.parseInt(postscaler.replaceAll("1:", "")),
                            Integer.parseInt(reload));
                    fireModuleEvent(FREQUENCY_CHANGED, freq, null);
                }
            }
            this.displayCurrentInitializerSettings();
            if (viewer.getInterruptState()) {
                String computeTickerPeriod = computeTickerPeriod(this.model.getSelectedInitializer(), Integer.parseInt(viewer.getTickerFactor()));
                viewer.setTickerPeriod(computeTickerPeriod);
            }
            // Output depends on the clock, so code is queued for generation again after any clock
            // change.
            this.addToGenerateList();
            this.needsFocus();
        }
    }

    @Override
    public void viewerChanged(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        String type = ve.getType();
        if (type.equals("action")) {
            //this event is sent via an action
            viewerAction(ve);
        } else if (type.equals("setting")) {
            //interrupt check box
            if (property.equals("interrupt")) {
                if (ve.getValue().equals("enabled")) {
                    this.addToIntSrcList(INTERRUPT_NAME, INTERRUPT_DISPLAY, null);
                } else {
                    this.removeFromIntSrcList(INTERRUPT_NAME);
                }
            } else { // this event is sent by a change in combo box setting
                viewerSetting(ve);
            }
        }
        // Any viewer change marks generated code as stale and queues generation again. Switching
        // the selected initializer is the one exception.
        if (codeGenerated && !property.equals("initializerChanged")) {
            codeGenerated = false;
            addToGenerateList();
        }
    }

    //called by the viewer whenever an event associated
    //with the Manager button has occurred.
    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        if (property.equals("addInitializer")) {
            //this will add a new initializer to the model named "InitializerNew"
            //this will get run whenever the add initializer has occured
            addNewInitializer(Initializer.getInitializerUniqueName("InitializerNew", this.model.getInitializers()));
            // addNewInitializer appends, so the new initializer is always the last index.
            int selectedInitializer = this.model.getInitializers().size() - 1;
            //set the currently selected initializer
            model.setSelectedInitializer(selectedInitializer);
            //display the initializer settings in the GUI
            this.displayCurrentInitializerSettings();

        } else if (property.equals("removeInit")) {
            //remove the currently selected intializer
            model.removeSelectedInitializer();
            //display the current intializer
            this.displayCurrentInitializerSettings();
        } else if (property.equals("initializerChanged")) {
            //keep track of the currently selected initializer
            int selectedInitializerIndex = (Integer) ve.getValue();
            //set the model intializer
            model.setSelectedInitializer(selectedInitializerIndex);
            //display the selected initializer, whose reload value the ticker period reads
            this.displayCurrentInitializerSettings();
            if (viewer.getInterruptState()) {//get ticker data and display with initializer
                Integer factor = Integer.parseInt(viewer.getTickerFactor());
                this.model.setTickerFactor(factor);
                this.model.getSelectedInitializer().setAdditionalSetting("ticker", factor.toString());
                String computeTickerPeriod = computeTickerPeriod(this.model.getSelectedInitializer(), factor);
                viewer.setTickerPeriod(computeTickerPeriod);
            }

        } else if (property.equals("initializerNameChanged")) {
            //update the name of the intializer
            model.setSelectedInitializerName(ve.getValue().toString());
        } else if (property.equals("initializerComment")) {
            // save the initializer's comment
            model.setSelectedInitializerComment(ve.getValue().toString());
        } else if (property.equals(RELOAD_CHANGED)) {
            //reload period has changed
            String newVal = (String) ve.getValue();
            this.model.getSelectedInitializer().setOptionByAlias(TIMER_RELOAD_VALUE_PR, newVal);
            String computeTimerPeriod = computeTimerPeriod(model.getSelectedInitializer(), Integer.parseInt(newVal));
            viewer.setTimerPeriod(computeTimerPeriod);
            this.periodChanged = false;
            PCGManager.getManager().getClockFrequency();
            String instanceNumber = this.model.getInstanceNumber();
            if (instanceNumber.equals("2")) {
                int prescaler = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias("TCKPS").replaceAll("1:", ""));
                int postscaler = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias("TOUTPS").replaceAll("1:", ""));
                int reload = Integer.parseInt(newVal);
                String freq = computeTimerFrequencyDiv2(prescaler, postscaler, reload);
                fireModuleEvent(FREQUENCY_CHANGED, freq, null); //send frequency to calculator
            }
            if (viewer.getInterruptState()) {
                Integer factor = Integer.parseInt(viewer.getTickerFactor());
                this.model.setTickerFactor(factor);
                this.model.getSelectedInitializer().setAdditionalSetting("ticker", factor.toString());
                String computeTickerPeriod = computeTickerPeriod(this.model.getSelectedInitializer(), factor);
                viewer.setTickerPeriod(computeTickerPeriod);

            }
            this.fireModuleEvent(PR_CHANGED, newVal, null);
            this.model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE, computeTimerPeriod);

        } else if (property.equals(PERIOD_CHANGED)) {
            String newVal = (String) ve.getValue();
            double desiredPeriod = checkNewTimerPeriod(newVal); //transform into general unit

            double minPeriod = checkNewTimerPeriod(viewer.getMinPeriod());
            double maxPeriod = checkNewTimerPeriod(viewer.getMaxPeriod());

            // An entry that did not parse comes back as -1, which is below any valid minimum, so
            // it is clamped to the minimum period. The viewer is told about the clamped value too.
            if (desiredPeriod < minPeriod) {
                desiredPeriod = minPeriod;
                this.viewer.setPeriodValue(viewer.getMinPeriod());
                newVal = viewer.getMinPeriod();
            } else if (desiredPeriod > maxPeriod) {
                desiredPeriod = maxPeriod;
                this.viewer.setPeriodValue(viewer.getMaxPeriod());
                newVal = viewer.getMaxPeriod();
            }
            double period;
            // This applies the same unit order as checkNewTimerPeriod, with "s" tested last. The
            // result replaces newVal with plain seconds, e.g. "64.0 us" becomes "6.4E-5". That
            // form is what computeTimerReloadValue and lastPeriod expect.
            if (newVal.contains("ns")) {
                period = Double.parseDouble(newVal.replaceAll("ns", "").replaceAll(" ", ""));
                period /= 1000000000; //1E09
                newVal = Double.toString(period);
            } else if (newVal.contains("us")) {
                period = Double.parseDouble(newVal.replaceAll("us", "").replaceAll(" ", ""));
                period /= 1000000; //1E06
                newVal = Double.toString(period);
            } else if (newVal.contains("ms")) {
                period = Double.parseDouble(newVal.replaceAll("ms", "").replaceAll(" ", ""));
                period /= 1000;
                newVal = Double.toString(period);
            } else if (newVal.contains("s")) {
                period = Double.parseDouble(newVal.replaceAll("s", "").replaceAll(" ", ""));
                newVal = Double.toString(period);
            }
            // lastPeriod always holds plain seconds with no unit, the same form enableMode stores.
            viewer.lastPeriod = newVal;
            String reloadValue = computeTimerReloadValue(Double.parseDouble(newVal), this.model.getSelectedInitializer());
            // The viewer gets the hex form for display, but the initializer keeps the decimal
            // string. Every Integer.parseInt of the PR option depends on it being decimal.
            String hexReload = viewer.setReloadValue(reloadValue); //converts reloadValue to hex
            this.model.getSelectedInitializer().setOptionByAlias(TIMER_RELOAD_VALUE_PR, reloadValue);
            // The initializer keeps the period of its new reload value as a text with a unit.
            this.model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE, computeTimerPeriod(this.model.getSelectedInitializer(), -1));
            // This is set true after a period entry and set false after a reload or ticker change.
            this.periodChanged = true;
            this.fireModuleEvent(PR_CHANGED, reloadValue, null);

            int selected = model.getSelectedInitializerIndex();
            Initializer initializer = model.setSelectedInitializer(selected);
            String instanceNumber = this.model.getInstanceNumber();
            String prescaler = initializer.getOptionByAlias("TCKPS");
            String postscaler = initializer.getOptionByAlias("TOUTPS");
            // MIN_RELOAD_VALUE and MAX_RELOAD_VALUE give the shortest and longest periods for the
            // current scalers.
            String minTimerPeriod = computeTimerPeriod(initializer, MIN_RELOAD_VALUE);
            String maxTimerPeriod = computeTimerPeriod(initializer, MAX_RELOAD_VALUE);
            viewer.displayCurrentInitializerSettings(selected, prescaler, postscaler, hexReload, viewer.getPeriodSettingString(), minTimerPeriod,
                    maxTimerPeriod);

            viewer.setMinTimerPeriod(minTimerPeriod);
            viewer.setMaxTimerPeriod(maxTimerPeriod);

            if (instanceNumber.equals("2")) {//send frequency event to calculator
                String freq = computeTimerFrequencyDiv2(Integer.parseInt(prescaler.replaceAll("1:", "")),
                        Integer.parseInt(postscaler.replaceAll("1:", "")),
                        Integer.parseInt(reloadValue));
                fireModuleEvent(FREQUENCY_CHANGED, freq, null);
            }
            if (viewer.getInterruptState()) { //get ticker data and display with initializer
                Integer factor = Integer.parseInt(viewer.getTickerFactor());
                this.model.setTickerFactor(factor);
                this.model.getSelectedInitializer().setAdditionalSetting("ticker", factor.toString());
                String computeTickerPeriod = computeTickerPeriod(this.model.getSelectedInitializer(), factor);
                viewer.setTickerPeriod(computeTickerPeriod);
            }

        }
    }

    //called by the viewer whenever an event associated
    //with a setting has occured
    private void viewerSetting(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        String option = ve.getValue().toString();

        if (property.equals("CKPS")) {
            //update prescaler as well as the period and frequency
            String newVal = ve.getValue().toString().replaceAll("1:", "");

            String instanceNumber = this.model.getInstanceNumber();

            String timerSetting = "TCKPS";
            this.model.updateSelectedInitializerByAlias(timerSetting, option);
            String timerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), Integer.parseInt(viewer.getReloadValue()));
            this.model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE, timerPeriod);
            this.viewer.setPeriodValue(timerPeriod);
            if (viewer.getInterruptState()) {
                Integer factor = Integer.parseInt(viewer.getTickerFactor());
                this.model.setTickerFactor(factor);
                this.model.getSelectedInitializer().setAdditionalSetting("ticker", factor.toString());
                String computeTickerPeriod = computeTickerPeriod(this.model.getSelectedInitializer(), factor);
                viewer.setTickerPeriod(computeTickerPeriod);
            }
            this.fireModuleEvent(PRESCALER_CHANGED, newVal, null);
            PCGManager.getManager().getClockFrequency();
            if (instanceNumber.equals("2")) {
                int postscaler = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias("TOUTPS").replaceAll("1:", ""));
                int reload = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias(TIMER_RELOAD_VALUE_PR));
                int prescaler = Integer.parseInt(newVal);
                String freq = computeTimerFrequencyDiv2(prescaler, postscaler, reload);
                fireModuleEvent(FREQUENCY_CHANGED, freq, null); //send frequency to calculator
            }
        } else if (property.equals("OUTPS")) {
            String newVal = ve.getValue().toString().replaceAll("1:", "");

            String instanceNumber = this.model.getInstanceNumber();

            String timerSetting = "TOUTPS";
            this.model.updateSelectedInitializerByAlias(timerSetting, option);
            String timerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), Integer.parseInt(viewer.getReloadValue()));
            this.model.getSelectedInitializer().setAdditionalSetting(TIMER_PERIOD_VALUE, timerPeriod);
            this.viewer.setPeriodValue(timerPeriod);
            if (viewer.getInterruptState()) {
                String factor = viewer.getTickerFactor();
                this.model.getSelectedInitializer().setAdditionalSetting("ticker", factor);
                String computeTickerPeriod = computeTickerPeriod(this.model.getSelectedInitializer(), Integer.parseInt(factor));
                viewer.setTickerPeriod(computeTickerPeriod);
            }

            PCGManager.getManager().getClockFrequency();

            if (instanceNumber.equals("2")) {
                int prescaler = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias("TCKPS").replaceAll("1:", ""));
                int reload = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias(TIMER_RELOAD_VALUE_PR));
                int postscaler = Integer.parseInt(newVal);
                String freq = computeTimerFrequencyDiv2(prescaler, postscaler, reload);
                fireModuleEvent(FREQUENCY_CHANGED, freq, null); //send frequency to calculator
            }

        } else if (property.equals("interrupt")) {
            if (ve.getValue().equals("enabled")) {
                this.addToIntSrcList(INTERRUPT_NAME, INTERRUPT_DISPLAY, null);
            } else {
                this.removeFromIntSrcList(INTERRUPT_NAME);
            }
            // Returning here skips the min/max refresh and the alias update below.
            return;
        } else if (property.equals(TICKER_CHANGED)) { //when ticker factor is changed by user
            Integer factor = (Integer) ve.getValue();
            this.model.setTickerFactor(factor);
            this.model.getSelectedInitializer().setAdditionalSetting("ticker", factor.toString());
            String computeTickerPeriod = computeTickerPeriod(this.model.getSelectedInitializer(), factor);
            viewer.setTickerPeriod(computeTickerPeriod);
            this.periodChanged = false;
            // Returning here skips the min/max refresh below. A ticker change does not alter the
            // timer period range.
            return;
        }

        String minTimerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), MIN_RELOAD_VALUE);
        this.viewer.setMinTimerPeriod(minTimerPeriod);
        this.model.getSelectedInitializer().setAdditionalSetting(MIN_PERIOD, minTimerPeriod);
        String maxTimerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), MAX_RELOAD_VALUE);
        this.viewer.setMaxTimerPeriod(maxTimerPeriod);
        this.model.getSelectedInitializer().setAdditionalSetting(MAX_PERIOD, maxTimerPeriod);
        // For instance "2" and property "CKPS", this writes the additional setting "T2CKPS" and
        // the option alias "TCKPS".
        this.model.getSelectedInitializer().setAdditionalSetting("T" + this.model.getInstanceNumber() + property, option);
        this.model.updateSelectedInitializerByAlias("T" + property, option.toString());
        if (codeGenerated) {
            codeGenerated = false;
            this.addToGenerateList();
        }
    }

    //the instruction clock runs at a quarter of the system clock
    private long getInitializerClock() {
        return PCGManager.getManager().getClockFrequency() / 4;
    }

    //This method will compute the timer period displayed on the GUI.
    //The method will change the units as needed.  For example, if
    //the period is < 1, the unit will be in mS.
    private String computeTimerPeriod(Initializer initializer, int reloadValue) {

        String returnValue = "-";
        int reloadValueToUse;

        // -1 is the marker for "use the PR option already in the initializer" instead of a reload
        // value from the caller.
        if (reloadValue == -1) {
            //if reload value is the default value then get
            //get the reload value based upon the state of
            //the model initializer which will be based upon
            //frequency calculator values
            reloadValueToUse = Integer.parseInt(initializer.getOptionByAlias("PR"));
        } else {
            //get the reload value parsed from the GUI
            reloadValueToUse = reloadValue;
        }

        //get the prescaler and postscaler values from the initialzier
        //this, of course, is on a per intializer basis
        int prescaler = Integer.parseInt(initializer.getOptionByAlias("TCKPS").replace("1:", ""));
        int postscaler = Integer.parseInt(initializer.getOptionByAlias("TOUTPS").replace("1:", ""));

        //get the instruction clock frequency
        long clock = getInitializerClock();

        // A clock of zero or less leaves "-". checkNewTimerPeriod reads "-" as -1.
        if (clock > 0) {
            //compute the amount of time per timer tick
            double timerPeriod = (double) (prescaler * postscaler) / clock;
            //compute the period by the number of ticks
            double period = timerPeriod * (reloadValueToUse + 1);

            int counter;
            if (period > 0) {
                double scaledPeriod = period;
                counter = 0;
                //determine the counts to get >= 1
                while (scaledPeriod < 1) {
                    scaledPeriod = scaledPeriod * 10;
                    counter++;
                }
            } else {
                // A period of zero or less would never reach 1 in the loop, so the loop is skipped
                // and the value is shown in ns.
                counter = 7;
            }

            String units;
            //now determine the unit of measure
            if (counter == 0) {
                //determine the number of seconds
                period = roundThreeDecimals(period);
                units = " s";
            } else if (counter > 6) {
                //determine the number of ns
                period = roundThreeDecimals(period * 1000000000);
                units = " ns";
            } else if (counter > 3) {
                //determine the number of us
                period = roundThreeDecimals(period * 1000000);
                units = " us";
            } else {
                //determine the number of ms
                period = roundThreeDecimals(period * 1000);
                units = " ms";
            }

            returnValue = period + units;
        }

        return returnValue;

    }

    //computes the period between ticker callbacks
    private String computeTickerPeriod(Initializer initializer, int tickerValue) {
        String returnValue = "-";
        int reloadValue = Integer.parseInt(viewer.getReloadValue());
        int reloadValueToUse;
        // This reads the viewer's reload value, not the initializer's PR option, except when the
        // viewer holds -1.
        if (reloadValue == -1) { //if continuous, convert to reload value
            reloadValueToUse = Integer.parseInt(initializer.getOptionByAlias("PR"));
        } else {
            reloadValueToUse = reloadValue;
        }
        double prescaler = Integer.parseInt(initializer.getOptionByAlias("TCKPS").replace("1:", ""));
        double postscaler = Integer.parseInt(initializer.getOptionByAlias("TOUTPS").replace("1:", ""));
        double clock = getInitializerClock(); //get the frequency of the instruction clock
        if (clock > 0) {
            //compute the amount of time per timer tick
            double timerPeriod = (prescaler * postscaler) / clock;
            //compute the period by the number of ticks
            double period = timerPeriod * (reloadValueToUse + 1) * tickerValue;

            int counter;
            if (period > 0) {
                double scaledPeriod = period;
                counter = 0;
                //determine the counts to get >= 1
                while (scaledPeriod < 1) {
                    scaledPeriod = scaledPeriod * 10;
                    counter++;
                }
            } else {
                counter = 7;
            }

            String units;
            //now determine the unit of measure
            if (counter == 0) {
                //determine the number of seconds
                period = roundThreeDecimals(period);
                units = " s";
            } else if (counter > 6) {
                //determine the number of ns
                period = roundThreeDecimals(period * 1000000000);
                units = " ns";
            } else if (counter > 3) {
                //determine the number of us
                period = roundThreeDecimals(period * 1000000);
                units = " us";
            } else {
                //determine the number of ms
                period = roundThreeDecimals(period * 1000);
                units = " ms";
            }
            returnValue = period + units;
        }
        return returnValue;
    }

    //function that rounds to 3 decimals and returns number
    private double roundThreeDecimals(double d) {
        DecimalFormat df = new DecimalFormat("#.###");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // The decimal separator is forced to '.' so that Double.valueOf can parse the formatted
        // text under any default locale. For example, 1.23456 gives 1.235.
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        return Double.valueOf(df.format(d));
    }

    //This method will compute the reload value based upon the desired period
    // and the frequency of the instruction clock
    private String computeTimerReloadValue(double desiredPeriod, Initializer initializer) {
        int reloadValue;

        double timerClock = getInitializerClock();
        //get the prescaler and postscaler settings
        int prescaler = Integer.parseInt(initializer.getOptionByAlias("TCKPS").replace("1:", ""));
        int postscaler = Integer.parseInt(initializer.getOptionByAlias("TOUTPS").replace("1:", ""));
        //compute the reload value
        double exactReloadValue = ((desiredPeriod * timerClock) / (prescaler * postscaler)) - 1;

        // When the value is clamped, the viewer period is also reset to the matching end of the
        // range. This keeps the displayed period in line with the stored reload value.
        if ((int) exactReloadValue > MAX_RELOAD_VALUE) {
            //reload value must be at most 255
            reloadValue = MAX_RELOAD_VALUE;
            this.viewer.setPeriodValue(this.viewer.getMaxPeriod());
        } else if ((int) exactReloadValue < MIN_RELOAD_VALUE) {
            //reload value must be at least 0

            reloadValue = MIN_RELOAD_VALUE;
            this.viewer.setPeriodValue(this.viewer.getMinPeriod());
        } else {
            //can be anything in between
            reloadValue = (int) exactReloadValue;
        }

        //convert the reload value to a string
        return Integer.toString(reloadValue);
    }

    //Will compute the frequency that will be fired to TN Clock Control
    public String computeTimerFrequencyDiv2(int prescaler, int postscaler, int reloadval) {
        long clock = PCGManager.getManager().getClockFrequency();
        double freqDouble = clock / 4.0;
        if (prescaler > 0 && postscaler > 0) {
            // The frequency is clock / 4 / (2 * prescaler * postscaler * (reload + 1)). For
            // example, 16 MHz with 1:1 scalers and reload 0 gives 2 MHz. A prescaler or postscaler
            // of 0 or less leaves plain clock / 4.
            freqDouble = freqDouble / (2 * prescaler * postscaler * (reloadval + 1));
        }

        return getStringFrequencyFromDouble(freqDouble);
    }

    public String getStringFrequencyFromDouble(double freqDouble) {
        String units = null;
        // Below 1000 the unit is Hz, below 1e6 it is kHz, and below 1e9 it is MHz. For example,
        // 2000000.0 gives "2.0 MHz".
        if (freqDouble < 1000) {
            units = " Hz";
        } else if (freqDouble < (1000 * 1000)) {
            units = " kHz";
            freqDouble = freqDouble / (1000);
        } else if (freqDouble < (1000 * 1000 * 1000)) {
            units = " MHz";
            freqDouble = freqDouble / (1000 * 1000);
        }
        return roundThreeDecimals(freqDouble) + units;
    }

    //called if any modules are changed
    @Override
    public void moduleChanged(ModuleEvent me) {

    }

    public String getTicker() {
        return model.getTickerFactor();
    }

    //Returns period stated by user in double format in seconds
    private double checkNewTimerPeriod(String wantedPeriod) {//return -1 if invalid
        // The result is in seconds, e.g. "64.0 us" gives 6.4E-5 and "250.0 ns" gives 2.5E-7. -1
        // means no unit was found or the number did not parse.
        double returnVal = 0;
        double multiplier = 1.0;
        // The "ns", "us" and "ms" suffixes are tested before the bare "s" because every one of
        // them also contains "s". Text with no unit at all gives -1.
        if (wantedPeriod.contains("ns")) {
            wantedPeriod = wantedPeriod.replace("ns", "");
            multiplier = 0.000000001;//1e-9
        } else if (wantedPeriod.contains("us")) {
            wantedPeriod = wantedPeriod.replace("us", "");
            multiplier = 0.000001;//1e-6
        } else if (wantedPeriod.contains("ms")) {
            wantedPeriod = wantedPeriod.replace("ms", "");
            multiplier = 0.001;//1e-3
        } else if (wantedPeriod.contains("s")) {
            wantedPeriod = wantedPeriod.replace("s", "");
            multiplier = 1.0;
        } else {
            returnVal = -1.0d; //unit/format not valid
        }

        if (returnVal != -1) {
            wantedPeriod = wantedPeriod.replaceAll("\\s", ""); //suppress whitespaces
            // Every '-' is dropped, so "-5 ms" is read as 5 ms. A plain "-" becomes empty and
            // fails to parse, which also gives -1.
            wantedPeriod = wantedPeriod.replaceAll("-", ""); //ignore remaining '-'
            try {
                returnVal = Double.parseDouble(wantedPeriod);
                returnVal = returnVal * multiplier;
            } catch (NumberFormatException ex) {
                returnVal = -1.0d;
            }
        }

        return returnVal;

    }

}
