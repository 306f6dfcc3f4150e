import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.Adler32;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the windows as a user does. Modal dialogs block the thread that opens them, so they
 * are answered from the test's thread.
 */
class Gui {
	static int devices;

	/** A device file for the jd2xx stand-in, set as the device, with the given product name. */
	static void device(String name, String... lines) throws IOException {
		// A new name each time, so a test never reads an earlier test's file.
		File f = new File("device" + (devices++) + "-" + System.nanoTime() + ".txt");
		PrintWriter w = new PrintWriter(f);
		w.println("name " + name);
		w.println("protocol 2\ndevice 123\npagesize 16\npar8 0 100 50\npar8 1 10 3\npar16 100 30000 12000");
		w.println("mon8 120\nmon16 700");
		for (String line : lines)
			w.println(line);
		w.close();
		System.setProperty("jd2xx.device", f.getPath());
		// Removes names an earlier run saved for this product, so it starts without names.
		new File("c:\\ementoolLite\\skn\\" + name + ".skn").delete();
	}

	static void write(File f, String text) throws IOException {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	static Fra start() {
		return new Paramlite().fra;
	}

	/** Starts and reads the device, as the Read button does. */
	static Fra read() throws Exception {
		return read(start());
	}

	static Fra read(Fra fra) throws Exception {
		edt(fra.b_read::doClick);
		// Waits until the connection attempt has ended and the list is filled.
		waitFor(() -> !fra.scom.trycon && fra.c_params.getItemCount() > 0, "read");
		return fra;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks later, for a click that opens a modal dialog. */
	static void click(javax.swing.AbstractButton b) {
		// invokeAndWait would block until the dialog closed, and the test could never answer it.
		SwingUtilities.invokeLater(b::doClick);
	}

	static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
		// 400 tries of 50 ms, about 20 seconds.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("Timed out waiting for " + what);
	}

	/** Waits for a message dialog, answers it with option and returns its message. */
	static String answer(int option) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		// The array lets the lambda hand back the pane it found.
		waitFor(() -> (pane[0] = pane()) != null, "a dialog");
		// A dialog that the SerialCom thread opens shows a moment before that thread waits on it;
		// closed in that moment, it leaves the thread waiting for ever. A user answers later.
		Thread.sleep(200);
		edt(() -> pane[0].setValue(option));
		// Waits for this dialog to go, so the next answer finds a new one.
		waitFor(() -> pane() != pane[0], "the dialog to close");
		return "" + pane[0].getMessage();
	}

	static JOptionPane pane() {
		// Only a showing JDialog whose first content component is a JOptionPane counts; a file
		// chooser's dialog does not.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		return null;
	}

	/** Picks name in the file chooser's folder, a folder in the working directory. */
	static void choose(JFileChooser chooser, String folder, String name) throws Exception {
		File dir = new File(folder).getAbsoluteFile();
		// Created if missing, so the chooser can select a file in it.
		dir.mkdirs();
		waitFor(chooser::isShowing, "the file chooser");
		edt(() -> {
			// Selected and approved directly, as the Open button would.
			chooser.setSelectedFile(new File(dir, name));
			chooser.approveSelection();
		});
	}

	/** The code joins folder and name with "\\": here that names a file in the working directory. */
	static File joined(String folder, String name) {
		// Built the same way as the code's paths, so both name the same file.
		return new File(new File(folder).getAbsolutePath() + "\\" + name);
	}

	/**
	 * A program file: id, description, page size, the data behind skip runs, then the Adler-32
	 * checksum of all that, high byte first, each byte plus its offset.
	 */
	static void epg(File f, String description, int pagesize, byte[] data) throws IOException {
		// Counts of zero bytes put before each data byte, repeating after 50.
		int[] skip = {2,4,5,1,9,4,4,7,9,2,3,6,1,8,4,2,7,1,1,3,6,9,7,8,3,8,5,5,7,2,1,6,9,5,3,7,1,5,8,3,3,4,7,2,4,1,6,6,5,7};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {'%', (byte) 0xc2, 'H', (byte) 0xd5, (byte) description.length()});
		out.write(description.getBytes());
		// One byte: write(int) keeps only the low 8 bits.
		out.write(pagesize);
		for (int i = 0; i < data.length; i++) {
			out.write(new byte[skip[i % skip.length]]);
			out.write(data[i]);
		}
		Adler32 sum = new Adler32();
		// The checksum covers everything written so far, header included.
		sum.update(out.toByteArray());
		long value = sum.getValue();
		int[] offset = {0x43, 0x6d, 0x18, 0xd7};
		for (int i = 0; i < 4; i++)
			out.write((int) (value >> (24 - 8 * i)) + offset[i]);
		Files.write(f.toPath(), out.toByteArray());
	}
}
