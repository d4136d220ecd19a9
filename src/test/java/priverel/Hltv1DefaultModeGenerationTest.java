/*
 * Each test sets the mode through its viewer, writes TMR2.c and TMR2.h into a temporary folder
 * through the manager's generate step, and checks lines of the text. The absence of "${" means
 * every placeholder in the mode's templates was filled.
 */
package priverel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Code generation from the mode's templates, through the host stand-in's generate step.
 */
public class Hltv1DefaultModeGenerationTest extends TimerModeFixture {

    private File output() {
        return new File(folder.getRoot(), "generated");
    }

    private String generated(String file) throws IOException {
        return Files.readString(new File(output(), file).toPath());
    }

    @Test
    public void plainPairWritesTheSelectedInitializer() throws IOException {
        choose("PrescalerBox", "1:4");
        type("reloadValueRegister", "0x1A");
        manager.generate(output());
        String source = generated("TMR2.c");
        assertTrue(source.contains("T2PR = 26;"));
        assertTrue(source.contains("T2TMR = 0;"));
        assertTrue(source.contains("T2CLKCON = 0x01;"));
        // CKPS 2 and OUTPS 0 are the positions of 1:4 and 1:1 in the lists built by createModule,
        // and the reload value typed as 0x1A is written in decimal as 26.
        assertTrue(source.contains("T2CONbits.CKPS = 2;"));
        assertTrue(source.contains("T2CONbits.OUTPS = 0;"));
        assertTrue(source.contains("T2CONbits.ON = 1;"));
        // With the interrupt off, no interrupt-enable line may appear anywhere in the source.
        assertFalse(source.contains("TMR2IE"));
        assertFalse(source.contains("${"));
        assertTrue(generated("TMR2.h").contains("void TMR2_Initialize(void);"));
    }

    @Test
    public void interruptPairCallsBackAtTheCallbackRate() throws IOException {
        click("interruptEnable");
        type("tickerFactor", "5");
        manager.generate(output());
        String header = generated("TMR2.h");
        // The callback rate typed into tickerFactor becomes the header's define.
        assertTrue(header.contains("#define TMR2_CALLBACK_RATE 5"));
        assertTrue(header.contains("void TMR2_SetInterruptHandler(void (*handler)(void));"));
        String source = generated("TMR2.c");
        assertTrue(source.contains("TMR2IF = 0;"));
        assertTrue(source.contains("TMR2IE = 1;"));
        assertFalse(source.contains("${"));
    }

    @Test
    public void generationTakesTheModeOffTheListUntilTheNextChange() throws IOException {
        // Generating takes the mode off the generate list, and the next stored change puts it back
        // on.
        manager.generate(output());
        assertFalse(manager.getGenerateList().contains(mode));
        type("reloadValueRegister", "0x10");
        assertTrue(manager.getGenerateList().contains(mode));
    }
}
