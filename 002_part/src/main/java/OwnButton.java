import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * The Monitor tab's colour button: shows the colour of the selected channel's curve.
 */
class OwnButton extends JButton {
	Color color = Color.white;

	public void setColor(Color _color) {
		color = _color;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(color);
		// Inset 4 pixels on every side, so the button's border stays visible around the colour.
		g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
	}
}
