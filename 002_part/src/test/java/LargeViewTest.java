/*
 * Works the large view as a user does: changes on its panels reach fra.parameters and the main
 * window, Write sends them, names and info texts survive a new start through the names file, and
 * parameter files are saved and opened from both menus while malformed ones are refused.
 * PrintParams is run on an image, and lines counts its printed lines.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** The large view, parameter names and info texts, parameter files and printing. */
class LargeViewTest {
	/**
	 * Panel i of the large view, in parameter order.
	 */
	static Parameter par(Fra fra, int i) {
		return (Parameter) fra.parview.parvect.elementAt(i);
	}

	@Test
	void largeViewChangesAndWritesEveryValue() throws Exception {
		Gui.device("VIEW");
		Fra fra = Gui.read();
		Gui.edt(fra.b_largeview::doClick);
		assertTrue(fra.parview.isShowing());
		assertEquals(3, fra.parview.parvect.size());
		assertEquals("12000", par(fra, 2).t_value.getText());
		assertEquals("100-30000", par(fra, 2).l_range.getText());
		Gui.edt(par(fra, 2).b_aup::doClick);
		// The up button moves the third value from 12000 to 12001 and marks its panel.
		assertEquals(12001, fra.parameters[2]);
		assertEquals("*", par(fra, 2).l_modified.getText());
		Gui.edt(() -> par(fra, 0).s_parval.setValue(60));
		assertEquals(60, fra.parameters[0]);
		// A panel change also shows in the main window's field and list item.
		assertEquals("60", fra.t_value.getText());
		assertEquals("1 *", fra.c_params.getItemAt(0));
		Gui.edt(() -> {
			// 20 is over the second parameter's maximum, and the value ends at 10.
			par(fra, 1).t_value.setText("20");
			par(fra, 1).t_value.postActionEvent();
		});
		assertEquals(10, fra.parameters[1]);
		Gui.edt(fra.parview.b_write::doClick);
		Gui.waitFor(() -> !fra.scom.save, "the write");
		// Write clears the panels' modified marks.
		assertEquals("", par(fra, 2).l_modified.getText());
		Fra again = Gui.read();
		assertEquals(60, again.parameters[0]);
		assertEquals(10, again.parameters[1]);
		assertEquals(12001, again.parameters[2]);

		// 0 is under the minimum 1: Write names parameter 2 and sets no save.
		Gui.edt(() -> par(fra, 1).t_value.setText("0"));
		Gui.click(fra.parview.b_write);
		assertEquals("Value out of range\nParameter: 2", Gui.answer(JOptionPane.OK_OPTION));
		assertFalse(fra.scom.save);
	}

	@Test
	void namesAndInfoTextsAreSavedAndShownAfterANewStart() throws Exception {
		Gui.device("NAMES");
		Fra fra = Gui.read();
		Gui.edt(fra.b_largeview::doClick);
		// Gui.device deleted NAMES.skn, so no names file is found.
		assertEquals("No parameter names file for NAMES v12.3", fra.parview.l_errortext.getText());
		assertEquals("", par(fra, 0).t_parname.getText());
		// Edit mode makes the names editable and adds the info text button to each panel.
		Gui.edt(fra.m_editskn2::doClick);
		assertTrue(par(fra, 0).t_parname.isEditable());
		assertEquals(par(fra, 0), par(fra, 0).b_more.getParent());
		assertEquals("Add infotext", par(fra, 0).b_more.getText());
		Gui.edt(() -> {
			par(fra, 0).t_parname.setText("Speed");
			par(fra, 2).t_parname.setText("Time");
		});
		Gui.click(par(fra, 0).b_more);
		// The click happens later, so the editor is looked up among the open windows.
		InfoTextEditor[] editor = new InfoTextEditor[1];
		Gui.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof InfoTextEditor && w.isShowing())
					editor[0] = (InfoTextEditor) w;
			return editor[0] != null;
		}, "the info text editor");
		Gui.edt(() -> {
			editor[0].ta_textBox.setText("First line\nSecond line");
			editor[0].b_done.doClick();
		});
		Gui.waitFor(() -> !editor[0].isShowing(), "the editor to close");
		// Saving the names ends edit mode and writes NAMES.skn.
		Gui.edt(fra.m_saveskn2::doClick);
		assertFalse(par(fra, 0).t_parname.isEditable());
		assertTrue(new File("c:\\ementoolLite\\skn\\NAMES.skn").exists());

		Fra again = Gui.read();
		Gui.edt(again.b_largeview::doClick);
		assertEquals("", again.parview.l_errortext.getText());
		assertEquals("Speed", par(again, 0).t_parname.getText());
		assertEquals("", par(again, 1).t_parname.getText());
		assertEquals("Time", par(again, 2).t_parname.getText());
		assertEquals("...", par(again, 0).l_dots.getText());
		// The info text becomes an HTML tooltip with its line break turned into <br>; "..." marks
		// only panels that have an info text.
		assertEquals("<html>First line<br>Second line</html>", par(again, 0).l_dots.getToolTipText());
		assertEquals("", par(again, 2).l_dots.getText());
	}

	@Test
	void parameterFilesAreSavedAndOpenedFromBothMenus() throws Exception {
		Gui.device("FILES");
		Fra fra = Gui.read();
		String folder = "c:\\ementoolLite";
		File saved = Gui.joined(folder, "values.par");
		// Deleted first so that waiting for it to exist proves this save wrote it.
		saved.delete();
		Gui.click(fra.m_saveas);
		// Chosen without an ending; the file is saved as values.par.
		Gui.choose(fra.chooser1, folder, "values");
		Gui.waitFor(saved::exists, "the saved file");
		assertEquals(saved.getPath(), fra.l_filename.getText());

		Gui.edt(fra.b_largeview::doClick);
		Gui.edt(() -> par(fra, 0).s_parval.setValue(70));
		// Saves 70 to the current file; the 20 set afterwards is replaced when the file is opened
		// again.
		Gui.edt(fra.m_save2::doClick);
		Gui.edt(() -> par(fra, 0).s_parval.setValue(20));
		Gui.click(fra.m_open);
		Gui.choose(fra.chooser1, folder, "values.par");
		Gui.waitFor(() -> fra.t_value.getText().equals("70"), "the opened values");
		assertEquals(70, fra.parameters[0]);
		assertEquals("70", par(fra, 0).t_value.getText());
		assertEquals(saved.getPath(), fra.l_filename.getText());

		Gui.write(Gui.joined(folder, "notes.par"), "Some notes\n");
		Gui.write(Gui.joined(folder, "short.par"), "48\n204\n");
		Gui.write(Gui.joined(folder, "word.par"), "48\n204\n137\n1\n0\ntwo\n");
		Gui.joined(folder, "missing.par").delete();
		// Plain text, two lines, a word where a number belongs and a missing file are each
		// refused, and the file name is cleared.
		for (String name : new String[] {"notes.par", "short.par", "word.par", "missing.par"}) {
			Gui.click(fra.m_open2);
			Gui.choose(fra.chooser1, folder, name);
			assertEquals("Not a parameter file", Gui.answer(JOptionPane.OK_OPTION));
			assertEquals("", fra.l_filename.getText());
		}
	}

	@Test
	void printWritesTheProductAndOneLinePerParameterOnEnoughPages() throws Exception {
		Gui.device("PRINT");
		Fra fra = Gui.read();
		Gui.edt(() -> fra.t_filed.setText("Test values"));
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		PageFormat format = new PageFormat();
		// No page exists until printpar is set.
		assertEquals(Printable.NO_SUCH_PAGE, fra.printp.print(page.getGraphics(), format, 0));
		fra.printp.printpar = true;
		Graphics g = page.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		assertEquals(Printable.PAGE_EXISTS, fra.printp.print(g, format, 0));
		// Product, description and three parameter lines give five inked bands; the empty third
		// line leaves none.
		assertEquals(5, lines(page));
		assertEquals(Printable.NO_SUCH_PAGE, fra.printp.print(g, format, 1));
		// 63 parameters plus three header lines overflow the first page but fit on two.
		fra.params8bit = 60;
		assertEquals(Printable.PAGE_EXISTS, fra.printp.print(g, format, 1));
		assertEquals(Printable.NO_SUCH_PAGE, fra.printp.print(g, format, 2));
	}

	/** Counts the bands of rows that hold ink: one per printed line. */
	static int lines(BufferedImage page) {
		int lines = 0;
		boolean before = false;
		for (int y = 0; y < page.getHeight(); y++) {
			boolean ink = false;
			for (int x = 0; x < page.getWidth(); x++)
				ink |= (page.getRGB(x, y) & 0xff) < 128;
			// Only the first row of each band is counted, so a line of text several pixels tall
			// counts once.
			if (ink && !before)
				lines++;
			before = ink;
		}
		return lines;
	}
}
