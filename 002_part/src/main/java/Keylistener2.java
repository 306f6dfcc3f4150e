import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Marks a value that is typed but not yet taken: its text turns blue until Enter takes it.
 */
class Keylistener2 extends KeyAdapter {
	public void keyTyped(KeyEvent k) {
		// Only JTextField sources; any other source throws ClassCastException.
		JTextField t = (JTextField) k.getSource();
		// Enter turns the text black, since the field's own action takes the value.
		if (k.getKeyChar() == '\n')
			t.setForeground(Color.black);
		else
			t.setForeground(Color.blue);
	}
}
