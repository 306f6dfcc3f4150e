/*
 * Drives the main window against device files made by Gui.device, whose three parameters have
 * limits and values 0-100/50, 1-10/3 and 100-30000/12000. The tests cover reading into the list,
 * editing that stays inside a range, a write that a later read shows, opening files of another
 * product or size before a write, sending program files through the program tab, and Read without
 * a device. Each test names its own device file first, so names and values from one test do not
 * carry into the next.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** Read, edit, write and program through the jd2xx stand-in. */
class DeviceTest {
	static final int OK = JOptionPane.OK_OPTION;

	@Test
	void readFillsTheListWithTheDevicesParameters() throws Exception {
		Gui.device("EM-268");
		Fra fra = Gui.read();
		assertEquals("EM-268  v12.3", fra.l_productname.getText());
		assertEquals(3, fra.c_params.getItemCount());
		// Each row is minimum, maximum and value, in the order the device file lists them.
		int[][] device = {{0, 100, 50}, {1, 10, 3}, {100, 30000, 12000}};
		for (int i = 0; i < 3; i++) {
			assertEquals(device[i][0], fra.parameters_limmin[i]);
			assertEquals(device[i][1], fra.parameters_limmax[i]);
			assertEquals(device[i][2], fra.parameters[i]);
		}
		assertEquals("50", fra.t_value.getText());
		// The selection survives a second read, which then shows the third parameter's range and
		// value.
		Gui.edt(() -> fra.c_params.setSelectedIndex(2));
		Gui.read(fra);
		assertEquals("3", fra.c_params.getSelectedItem());
		assertEquals("Range: 100-30000", fra.l_range.getText());
		assertEquals("12000", fra.t_value.getText());
	}

	@Test
	void editingKeepsTheSelectedValueInItsRangeAndMarksIt() throws Exception {
		Gui.device("EDIT");
		Fra fra = Gui.read();
		// The second parameter: range 1-10, value 3.
		Gui.edt(() -> fra.c_params.setSelectedIndex(1));
		assertEquals("Range: 1-10", fra.l_range.getText());
		assertEquals("3", fra.t_value.getText());
		Gui.edt(fra.b_aup::doClick);
		assertEquals(4, fra.parameters[1]);
		// A changed value marks its list item with " *".
		assertEquals("2 *", fra.c_params.getItemAt(1));
		// At the maximum 10 neither the up button nor the right arrow goes past it.
		Gui.edt(() -> fra.s_parval.setValue(10));
		Gui.edt(fra.b_aup::doClick);
		Gui.edt(() -> key(fra, KeyEvent.VK_RIGHT));
		assertEquals(10, fra.parameters[1]);
		// Left arrow and a wheel rotation of -1 each lower the value by one: 10, 9, 8.
		Gui.edt(() -> key(fra, KeyEvent.VK_LEFT));
		Gui.edt(() -> fra.s_parval.dispatchEvent(new MouseWheelEvent(fra.s_parval, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		assertEquals(8, fra.parameters[1]);
		assertEquals("8", fra.t_value.getText());
		Gui.edt(() -> {
			// The key event turns the text blue; the text itself is set separately, and the action
			// event then takes it.
			fra.t_value.dispatchEvent(new KeyEvent(fra.t_value, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '6'));
			fra.t_value.setText("6");
		});
		assertEquals(Color.blue, fra.t_value.getForeground());
		Gui.edt(fra.t_value::postActionEvent);
		assertEquals(6, fra.parameters[1]);
		// Seven steps down from 6 stop at the minimum 1 instead of reaching -1.
		for (int i = 0; i < 7; i++)
			Gui.edt(fra.b_adown::doClick);
		assertEquals(1, fra.parameters[1]);

		// Text over the maximum is refused at save: a dialog, red text and no write flag.
		Gui.edt(() -> fra.t_value.setText("11"));
		Gui.click(fra.b_save);
		assertEquals("Value out of range", Gui.answer(OK));
		assertEquals(Color.red, fra.t_value.getForeground());
		assertFalse(fra.scom.save);
	}

	/**
	 * Arrow and Enter keys are sent to the parameter list.
	 */
	static void key(Fra fra, int code) {
		fra.c_params.dispatchEvent(new KeyEvent(fra.c_params, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void enterWritesTheValuesThatALaterReadShows() throws Exception {
		Gui.device("WRITE");
		Fra fra = Gui.read();
		// Sets the first parameter while it is selected, then the third; Enter writes them all.
		Gui.edt(() -> fra.s_parval.setValue(77));
		Gui.edt(() -> fra.c_params.setSelectedIndex(2));
		Gui.edt(() -> fra.s_parval.setValue(2345));
		Gui.edt(() -> key(fra, KeyEvent.VK_ENTER));
		Gui.waitFor(() -> !fra.scom.save, "the write");
		// After the write the third item has lost its " *" mark.
		assertEquals("3", fra.c_params.getItemAt(2));
		Fra again = Gui.read();
		assertEquals(77, again.parameters[0]);
		assertEquals(3, again.parameters[1]);
		assertEquals(2345, again.parameters[2]);
	}

	@Test
	void writingAnotherProductsFileAsksAndNoWritesNothing() throws Exception {
		Gui.device("MATCH");
		Fra fra = Gui.start();
		// A parameter file of product OTHER whose values differ from the device's.
		Gui.write(Gui.joined("c:\\ementoolLite", "other.par"), "48\n204\n137\n1\n0\n2\n123\n5\nOTHER\nother file\nOTHER  v12.3\n2\n1\n0\n1\n100\n10\n100\n30000\n9\n9\n999\n");
		Gui.click(fra.m_open);
		Gui.choose(fra.chooser1, "c:\\ementoolLite", "other.par");
		Gui.waitFor(fra.b_save::isEnabled, "the opened file");
		assertEquals("other file", fra.t_filed.getText());
		Gui.click(fra.b_save);
		// Answering No to the product question writes nothing: Save ends disabled and a new read
		// still gives 50 and 12000.
		assertTrue(Gui.answer(JOptionPane.NO_OPTION).startsWith("Product name doesn't match"));
		Gui.waitFor(() -> !fra.scom.save, "the write to end");
		assertFalse(fra.b_save.isEnabled());
		Fra again = Gui.read();
		assertEquals(50, again.parameters[0]);
		assertEquals(12000, again.parameters[2]);

		// Files with fewer and with more parameters than the device, the last one selected.
		Gui.edt(() -> fra.c_params.setSelectedIndex(2));
		// One parameter only: opening it moves the selection from the third item to the first,
		// whose value is 9.
		Gui.write(Gui.joined("c:\\ementoolLite", "few.par"), "48\n204\n137\n1\n0\n2\n123\n5\nMATCH\nfew\nMATCH  v12.3\n1\n0\n0\n100\n9\n");
		Gui.click(fra.m_open);
		Gui.choose(fra.chooser1, "c:\\ementoolLite", "few.par");
		Gui.waitFor(fra.b_save::isEnabled, "the file with one parameter");
		assertEquals(0, fra.c_params.getSelectedIndex());
		assertEquals("9", fra.t_value.getText());
		Gui.write(Gui.joined("c:\\ementoolLite", "many.par"), "48\n204\n137\n1\n0\n2\n123\n5\nMATCH\nmany\nMATCH  v12.3\n2\n2\n0\n1\n100\n10\n100\n100\n30000\n30000\n60\n4\n1000\n2000\n");
		Gui.click(fra.m_open);
		Gui.choose(fra.chooser1, "c:\\ementoolLite", "many.par");
		Gui.waitFor(() -> fra.c_params.getItemCount() == 4, "the file with four parameters");
		Gui.edt(() -> fra.c_params.setSelectedIndex(3));
		Gui.click(fra.b_save);
		// Answering Yes writes only the device's three parameters; the list shrinks to three, the
		// selection goes back to the first and its value 60 is shown.
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).startsWith("Number of parameters doesn't match"));
		Gui.waitFor(() -> !fra.scom.save, "the write of three parameters");
		assertEquals(3, fra.c_params.getItemCount());
		assertEquals(0, fra.c_params.getSelectedIndex());
		assertEquals("60", fra.t_value.getText());
	}

	@Test
	void programSendsAProgramFileThroughTheBootloader() throws Exception {
		// The extra monitor line gives this device one more channel than PROG2.
		Gui.device("PROG", "mon8 1");
		Fra fra = Gui.start();
		String folder = "c:\\ementoolLite\\epg";
		byte[] data = new byte[48];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 37);
		File corrupt = Gui.joined(folder, "corrupt.epg");
		Gui.epg(corrupt, "Corrupt", 16, data);
		byte[] bytes = Files.readAllBytes(corrupt.toPath());
		// Changing one byte after the file is written breaks its checksum.
		bytes[30]++;
		Files.write(corrupt.toPath(), bytes);
		Gui.write(Gui.joined(folder, "text.epg"), "no program");
		// A plain text file and the corrupted one are both refused, leaving Program disabled.
		for (String name : new String[] {"text.epg", "corrupt.epg"}) {
			Gui.click(fra.eb_select);
			Gui.choose(fra.chooser2, folder, name);
			assertEquals("Not a program file", Gui.answer(OK));
			assertFalse(fra.eb_ctrl.isEnabled());
		}

		Gui.epg(Gui.joined(folder, "test.epg"), "Test firmware", 16, data);
		Gui.click(fra.eb_select);
		Gui.choose(fra.chooser2, folder, "test.epg");
		Gui.waitFor(fra.eb_ctrl::isEnabled, "PROGRAM");
		assertEquals("Test firmware", fra.et_filed.getText());
		Gui.edt(fra.eb_ctrl::doClick);
		// The status keeps counting programmed units across runs.
		Gui.waitFor(() -> fra.el_status.getText().equals("Programmed: 1 pcs"), "the first run");
		// The next unit has fewer monitor channels than the one selected.
		Gui.edt(() -> fra.c_monitor.setSelectedIndex(2));
		Gui.device("PROG2");
		Gui.edt(fra.eb_ctrl::doClick);
		Gui.waitFor(() -> fra.el_status.getText().equals("Programmed: 2 pcs"), "the second run");
		// Channel 2 does not exist on PROG2, so the selection falls back to index 1.
		assertEquals(1, fra.c_monitor.getSelectedIndex());
		// 48 data bytes in pages of 16 make 3 pages.
		assertEquals(3, fra.epbar.getMaximum());
		// No dialog is left open after a good run.
		assertNull(Gui.pane());

		// With its file deleted, the next run reports it and the count stays at 2.
		Gui.joined(folder, "test.epg").delete();
		Gui.edt(fra.eb_ctrl::doClick);
		assertEquals("Not a program file", Gui.answer(OK));
		Gui.waitFor(() -> fra.el_status.getText().equals("Programmed: 2 pcs"), "the run without its file");

		// Pages of another size than the device's never get its page answer.
		Gui.epg(Gui.joined(folder, "test.epg"), "Other pages", 8, data);
		Gui.click(fra.eb_select);
		Gui.choose(fra.chooser2, folder, "test.epg");
		Gui.waitFor(() -> fra.et_filed.getText().equals("Other pages"), "the second file");
		Gui.edt(fra.eb_ctrl::doClick);
		// With 8-byte pages the run ends in a timeout and the count stays at 2.
		assertEquals("Programming timeout", Gui.answer(OK));
		Gui.waitFor(() -> fra.el_status.getText().equals("Programmed: 2 pcs"), "the failed run");
	}

	@Test
	void readWithoutTheDongleSaysItIsNotFound() throws Exception {
		// Without a device property, Read reports the dongle missing and trycon goes back to
		// false.
		System.clearProperty("jd2xx.device");
		Fra fra = Gui.start();
		Gui.click(fra.b_read);
		assertEquals("EmenTool USB-dongle not found", Gui.answer(OK));
		assertFalse(fra.scom.trycon);
	}
}
