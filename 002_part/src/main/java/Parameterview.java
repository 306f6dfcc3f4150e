/*
 * Builds the large view. generatePartabs makes one Parameter panel per 8- and 16-bit parameter,
 * sixteen to a tab, and keeps them in parvect, whose index is the one fra.parameters, the limit
 * arrays and fra.fil's name arrays use. showpartexts and savePartexts move names and info texts
 * between the panels and fra.fil, and refresh reloads the panels from fra.parameters. The Write
 * button checks every text box, copies the values into fra.parameters and, when checkdongle
 * passes, sets fra.scom.save.
 */
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The large view: one Parameter panel per parameter, with its name and info text from the
 * product's names file, on as many tabs as they need. Its menu bar is Fra's mbar2.
 */
class Parameterview extends JFrame implements ActionListener {
	Fra fra;
	Vector parvect = new Vector();		//Parameter panels in parameter order
	JTabbedPane tabbedPane = new JTabbedPane();
	JButton b_write = new JButton("Write");
	JLabel l_errortext = new JLabel("");
	String last_e_name = " ";			//product whose names are shown
	String last_e_productver = " ";
	final int rows = 8;					//rows per column, two columns per tab

	public Parameterview(Fra _fra) {
		fra = _fra;
		setIconImage(Toolkit.getDefaultToolkit().getImage(fra.parlite.getClass().getResource("logo.png")));
		setJMenuBar(fra.mbar2);
		setBounds(100, 50, 990, 730);
		setResizable(false);
		getContentPane().setLayout(null);
		tabbedPane.setBounds(5, 5, 975, 610);
		b_write.setBounds(10, 625, 80, 30);
		l_errortext.setBounds(110, 630, 600, 20);
		l_errortext.setForeground(Color.red);
		getContentPane().add(tabbedPane);
		getContentPane().add(b_write);
		getContentPane().add(l_errortext);
		b_write.addActionListener(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	public void generatePartabs() {
		tabbedPane.removeAll();
		parvect.removeAllElements();
		int count = fra.params8bit + fra.params16bit;
		JPanel tab = null;
		for (int i = 0; i < count; i++) {
			// pos runs 0 to 15 on each tab: pos / rows picks the column and pos % rows the row,
			// e.g. i = 19 gives pos 3, column 0, row 3 on the second tab.
			int pos = i % (2 * rows);
			if (pos == 0) {
				tab = new JPanel();
				tab.setLayout(null);
				// Titles are one-based and cut at count: with 20 parameters the tabs read 1-16 and
				// 17-20.
				tabbedPane.addTab((i + 1) + "-" + Math.min(i + 2 * rows, count), tab);
			}
			Parameter par = new Parameter(fra, pos / rows, pos % rows, i);
			parvect.addElement(par);
			tab.add(par);
		}
		// PrintParams reads names from parvect only while this is 1.
		fra.lwcreated = 1;
	}

	/** Reloads every panel from fra.parameters, which now hold the device's values. */
	public void refresh() {
		for (int i = 0; i < parvect.size(); i++) {
			((Parameter) parvect.elementAt(i)).initPar();
			((Parameter) parvect.elementAt(i)).clearmod();
		}
	}

	public void showpartexts(String name, String version) {
		// The file is loaded only when found; otherwise error stays 0, so exactly one of the three
		// messages below is set.
		boolean found = fra.fil.searchSkin(name, version) == 1;
		int error = found ? fra.fil.loadSkin(name, version) : 0;
		if (!found)
			l_errortext.setText("No parameter names file for " + name + " v" + version);
		else if (error != 0)
			l_errortext.setText("Parameter names file error " + error);
		else
			l_errortext.setText("");
		// Every panel is relabelled, blank when the file is missing or bad, so no name from an
		// earlier product stays shown.
		for (int i = 0; i < parvect.size(); i++) {
			if (found && error == 0)
				((Parameter) parvect.elementAt(i)).setParname(fra.fil.parnames[i], fra.fil.parname_infos[i]);
			else
				((Parameter) parvect.elementAt(i)).setParname("", "");
		}
		last_e_name = name;
		last_e_productver = version;
	}

	public void savePartexts(String name) {
		for (int i = 0; i < parvect.size(); i++) {
			// The panels' names and info texts are copied into fra.fil's arrays first, since
			// saveSkin writes from those; a nonzero result means it failed.
			fra.fil.parnames[i] = ((Parameter) parvect.elementAt(i)).t_parname.getText();
			fra.fil.parname_infos[i] = ((Parameter) parvect.elementAt(i)).infotext;
		}
		if (fra.fil.saveSkin(name) != 0)
			l_errortext.setText("Can't save parameter names");
		else
			l_errortext.setText("");
	}

	public void setEdit(boolean _b) {
		for (int i = 0; i < parvect.size(); i++)
			((Parameter) parvect.elementAt(i)).setEdit(_b);
	}

	/** 0 when every value is within its range, else the number of the first one that is not. */
	public int check_textboxes() {
		for (int i = 0; i < parvect.size(); i++) {
			// The default lies just under the minimum so a failed parse falls into the range test,
			// e.g. limits 1-10 and text "x" give v = 0 and return i + 1.
			int v = fra.parameters_limmin[i] - 1;
			// Text that is not a whole number counts as out of range.
			try { v = Integer.parseInt(((Parameter) parvect.elementAt(i)).t_value.getText()); } catch (NumberFormatException e) { }
			if (v < fra.parameters_limmin[i] || v > fra.parameters_limmax[i])
				return i + 1;
		}
		return 0;
	}

	public void setvalues() {
		// Depends on check_textboxes having returned 0: parseInt throws on any text that is not a
		// whole number.
		for (int i = 0; i < parvect.size(); i++)
			fra.parameters[i] = Integer.parseInt(((Parameter) parvect.elementAt(i)).t_value.getText());
	}

	public void textWindow(String title, String text) {
		JOptionPane.showMessageDialog(this, text, title, JOptionPane.ERROR_MESSAGE);
	}

	public void setmodified() {
		// Keeps a second " *" from being added on every further change.
		if (!getTitle().endsWith(" *"))
			setTitle(getTitle() + " *");
	}

	public void requestNextFocus(int i) {
		if (i + 1 < parvect.size()) {
			// (i + 1) / 16 is the tab of the next panel, e.g. i = 15 selects tab 1, so focus lands
			// on a name field that is visible.
			tabbedPane.setSelectedIndex((i + 1) / (2 * rows));
			((Parameter) parvect.elementAt(i + 1)).t_parname.requestFocus();
		}
	}

	public void close() {
		// Hides rather than disposes, so the panels stay built; parviewopened records that the
		// view is closed.
		setVisible(false);
		fra.parviewopened = false;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(b_write)) {
			// The first bad parameter is reported one-based and nothing is copied, e.g. 0 for the
			// second parameter with limits 1-10 gives "Parameter: 2".
			int check = check_textboxes();
			if (check == 0) {
				setvalues();
				// The values are already in fra.parameters at this point, so they stay there even
				// when the dongle check fails.
				if (fra.checkdongle()) {
					fra.setCursor(fra.cursor_wait);
					fra.scom.save = true;
				}
			} else {
				textWindow("Parameter error", "Value out of range\nParameter: " + check);
			}
		}
	}
}
