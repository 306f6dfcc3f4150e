/*
 * Runs the installer through its control button and checks that the bundled jar is copied byte for
 * byte, with Paramlite as its manifest's main class.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarFile;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class InstallTest {
	@Test
	void installCopiesTheBundledParameterTool() throws Exception {
		File copy = new File("c:\\ementoolLite\\EmentoolLite.jar");
		// Removed first, so the byte comparison below can only pass on a copy this run wrote.
		copy.delete();
		EmentoolLiteInstall ei = new EmentoolLiteInstall();
		SwingUtilities.invokeAndWait(ei.freimi.b_ctrl::doClick);
		assertEquals("Cancel", ei.freimi.b_ctrl.getText());
		// Polls at most 600 times 50 ms, 30 seconds, for the button to turn back to OK.
		for (int i = 0; i < 600 && !ei.freimi.b_ctrl.getText().equals("OK"); i++)
			Thread.sleep(50);
		assertEquals("Installation succesfull", ei.freimi.l_status.getText());
		assertEquals("OK", ei.freimi.b_ctrl.getText());
		assertArrayEquals(EmentoolLiteInstall.class.getResourceAsStream("EmentoolLite.jar").readAllBytes(), Files.readAllBytes(copy.toPath()));
		assertEquals("Paramlite", new JarFile(copy).getManifest().getMainAttributes().getValue("Main-Class"));
	}
}
