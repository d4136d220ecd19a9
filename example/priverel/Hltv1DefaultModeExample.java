/*
 * Runs the TMR2 Timer Mode in a window of its own. createModule builds the module's registers.
 * start brings the mode up in the host's order and restores a saved configuration when the file
 * exists. show places the mode's viewer under a row of host controls. Everything runs on the Swing
 * event thread after main sets the shared manager's clock and adds a listener that prints each
 * module event, and the clock field, Generate and Save all act on that same manager singleton.
 */
package priverel;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * This plays the code generator host's part: it builds the TMR2 module of the HLT v1 timer,
 * starts its Timer Mode and shows the mode's viewer in a window. Arguments, all optional: the
 * configuration file, the folder generated code goes to, and the system clock in Hz.
 */
public class Hltv1DefaultModeExample {

    /**
     * System clock in Hz used when no third argument is given; the tests also start at it, so
     * every period they expect assumes 16 MHz.
     */
    public static final long DEFAULT_CLOCK = 16000000;

    //the TMR2 module: T2CON with the prescaler and postscaler, T2PR and T2TMR
    public static Module createModule() {
        // The second argument of each Setting is the alias that options are read by, such as
        // TCKPS. Option order matters too: the generation test expects a chosen 1:4 to be written
        // as CKPS = 2, its position in this list.
        Setting prescaler = new Setting("T2CKPS", "TCKPS", "1:1", "1:2", "1:4", "1:8", "1:16", "1:32", "1:64", "1:128");
        Setting postscaler = new Setting("T2OUTPS", "TOUTPS", "1:1", "1:2", "1:3", "1:4", "1:5", "1:6", "1:7", "1:8",
                "1:9", "1:10", "1:11", "1:12", "1:13", "1:14", "1:15", "1:16");
        return new Module("TMR2", new ModuleData(new Register(prescaler, postscaler),
                new Register(new Setting("T2PR", "PR")), new Register(new Setting("T2TMR", "TMR"))));
    }

    //starts the mode as the host does, restoring the configuration file where it exists
    public static Hltv1DefaultMode start(Module module, File configuration) throws IOException {
        Hltv1DefaultMode mode = new Hltv1DefaultMode(module);
        mode.additionalActions();
        // A missing file is not an error. The mode then keeps its defaults, and the tests rely on
        // this by passing a file name that never exists.
        boolean restored = configuration.exists();
        if (restored) {
            mode.reloadConfiguration(PCGManager.getManager().readConfiguration(configuration));
        }
        mode.enableMode();
        if (restored) {
            //the host sends the clock once an opened project's clock is set, so every restored
            //initializer is computed for it
            PCGManager.getManager().setClockFrequency(PCGManager.getManager().getClockFrequency());
        }
        return mode;
    }

    public static void main(String[] args) {
        // Missing arguments fall back to TMR2.properties and a folder named generated, both
        // relative to the working directory. A third argument that is not a whole number makes
        // parseLong throw before any window opens.
        File configuration = new File(args.length > 0 ? args[0] : "TMR2.properties");
        File output = new File(args.length > 1 ? args[1] : "generated");
        long clock = args.length > 2 ? Long.parseLong(args[2]) : DEFAULT_CLOCK;
        // The manager and Swing are only touched on the event dispatch thread. The clock is set
        // before start so that a restored configuration is computed for it.
        SwingUtilities.invokeLater(() -> {
            PCGManager manager = PCGManager.getManager();
            manager.setClockFrequency(clock);
            // Prints the module, the event type and the value for every module event any mode
            // fires, which shows what the mode sends as its values change.
            manager.addModuleEventListener(me -> System.out.println(me.getModule() + " " + me.getType() + " " + me.getValue()));
            try {
                show(start(createModule(), configuration), configuration, output);
            } catch (IOException e) {
                System.err.println("Reading " + configuration + " failed: " + e);
                System.exit(1);
            }
        });
    }

    private static void show(Hltv1DefaultMode mode, File configuration, File output) {
        PCGManager manager = PCGManager.getManager();
        JTextField clock = new JTextField(Long.toString(manager.getClockFrequency()), 10);
        clock.addActionListener(e -> {
            try {
                manager.setClockFrequency(Long.parseLong(clock.getText().trim()));
            } catch (NumberFormatException ex) {
                // Text that is not a whole number is not applied; the field is reset to the clock
                // the manager still holds.
                clock.setText(Long.toString(manager.getClockFrequency()));
            }
        });
        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> {
            try {
                // Writes the generated files into the output folder. A failure is only printed,
                // and the window stays open for another try.
                manager.generate(output);
            } catch (IOException ex) {
                System.err.println("Generation failed: " + ex);
            }
        });
        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            try {
                // Saves to the same file start read from, so the next run with the same first
                // argument restores this configuration.
                manager.saveConfiguration(mode, configuration);
                System.out.println("Saved " + configuration.getPath());
            } catch (IOException ex) {
                System.err.println("Saving failed: " + ex);
            }
        });
        JPanel host = new JPanel(new FlowLayout(FlowLayout.LEADING));
        host.add(new JLabel("System clock (Hz):"));
        host.add(clock);
        host.add(generate);
        host.add(save);

        JFrame frame = new JFrame(mode.getModuleName() + " - " + mode.getModeName());
        // The frame does nothing by itself when closed; the listener below cleans up the mode
        // first and then exits with status 0.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                mode.cleanUp();
                System.exit(0);
            }
        });
        frame.add(host, BorderLayout.NORTH);
        // The viewer fills the window below the host row, and pack sizes the frame to fit both.
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }
}
