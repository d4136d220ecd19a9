/*
 * Gives every test a fresh TMR2 mode, started through the example's start at 16 MHz with a file
 * that does not exist, so the mode keeps its defaults. The manager is a singleton that outlives
 * each test, so startMode resets its clock and generate list, and cleanUpModes takes the recorder
 * off again. Helpers reach the viewer's private controls by reflection and use them as a user
 * would, so the viewer's own listeners run. Every mode a test starts is remembered, so one
 * restored by the save test is cleaned up as well.
 */
package priverel;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the example's TMR2 mode at 16 MHz, as the example joins it, and works its viewer's own
 * controls.
 */
public abstract class TimerModeFixture {

    protected final PCGManager manager = PCGManager.getManager();
    protected final List<ModuleEvent> events = new ArrayList<>();
    /**
     * The listener is kept in a field so that the very instance added in startMode can be removed
     * in cleanUpModes. Each evaluation of events::add would create a new object.
     */
    private final ModuleEventListener recorder = events::add;
    /**
     * Holds both the fixture's mode and any second mode a test starts, so that each of them is
     * cleaned up.
     */
    private final List<Hltv1DefaultMode> started = new ArrayList<>();
    protected Module module;
    protected Hltv1DefaultMode mode;
    protected Hltv1DefaultModeViewer viewer;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startMode() throws IOException {
        manager.setClockFrequency(Hltv1DefaultModeExample.DEFAULT_CLOCK);
        // The singleton keeps modes from earlier tests on the generate list unless it is cleared
        // here.
        manager.getGenerateList().clear();
        manager.addModuleEventListener(recorder);
        module = Hltv1DefaultModeExample.createModule();
        // The temporary folder is new for each test, so this file never exists and start skips the
        // reload.
        start(module, new File(folder.getRoot(), "none.properties"));
    }

    @After
    public void cleanUpModes() {
        for (Hltv1DefaultMode startedMode : started) {
            startedMode.cleanUp();
        }
        manager.removeModuleEventListener(recorder);
    }

    protected void start(Module moduleToStart, File configuration) throws IOException {
        // mode and viewer always point at the newest mode; earlier modes stay only in started.
        mode = Hltv1DefaultModeExample.start(moduleToStart, configuration);
        viewer = (Hltv1DefaultModeViewer) mode.getViewer();
        started.add(mode);
    }

    protected Initializer selected() {
        return ((Hltv1DefaultModeConfigurationModel) mode.getDataModel()).getSelectedInitializer();
    }

    protected List<Initializer> initializers() {
        return ((Hltv1DefaultModeConfigurationModel) mode.getDataModel()).getInitializers();
    }

    protected boolean usesInterrupt() {
        return ((Hltv1DefaultModeConfigurationModel) mode.getDataModel()).usesInterrupt(Hltv1DefaultMode.INTERRUPT_NAME);
    }

    /**
     * Searches the viewer's class and then each superclass, so controls declared in ModeContainer,
     * such as initializerList, are found too. A name no class declares ends with getSuperclass
     * returning null, and then a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    protected <T> T control(String name) {
        Class<?> owner = viewer.getClass();
        while (true) {
            try {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(viewer);
            } catch (NoSuchFieldException e) {
                owner = owner.getSuperclass();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    //types into a text field and presses Enter
    protected void type(String field, String text) {
        JTextField textField = control(field);
        textField.setText(text);
        // postActionEvent runs the field's action listeners at once, as pressing Enter would;
        // setText alone runs none of them.
        textField.postActionEvent();
    }

    protected String text(String name) {
        Object component = control(name);
        // Any control that is not a JLabel is cast to JTextField, so any other kind of component
        // throws ClassCastException.
        return component instanceof JLabel ? ((JLabel) component).getText() : ((JTextField) component).getText();
    }

    protected void choose(String combo, String item) {
        // On a non-editable JComboBox, an item that is not in its list leaves the selection
        // unchanged.
        this.<JComboBox<?>>control(combo).setSelectedItem(item);
    }

    protected Object chosen(String combo) {
        return this.<JComboBox<?>>control(combo).getSelectedItem();
    }

    protected void click(String button) {
        // doClick runs the button's action listeners, as a press would.
        this.<AbstractButton>control(button).doClick();
    }

    //selects an initializer in the host's list of initializers
    protected void selectInitializer(int index) {
        // Changing the selected index runs the list's selection listeners; setting the index that
        // is already selected changes nothing.
        this.<JList<?>>control("initializerList").setSelectedIndex(index);
    }

    protected List<Object> listedInitializers() {
        JList<?> list = control("initializerList");
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(list.getModel().getElementAt(i));
        }
        return names;
    }

    protected String lastEvent(String type) {
        String value = null;
        for (ModuleEvent event : events) {
            // Keeps overwriting, so the value of the last matching event wins. The result is null
            // when no event of the type was recorded.
            if (event.getType().equals(type)) {
                value = String.valueOf(event.getValue());
            }
        }
        return value;
    }
}
