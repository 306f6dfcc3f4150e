import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The Monitor tab's curves of the controller's live values: setValue keeps each channel's
 * recent values, newest at the right, and every channel with a colour (fra.drawmon) is drawn in
 * it, scaled between valuerangemin and valuerange.
 */
class Curve extends JComponent {
	Fra fra;
	boolean enabled = false;			//while false nothing is drawn from the device
	boolean autoscale = false;
	boolean releasePos = false;			//Fra resets these two to the newest point
	int mousex;
	int width = 410, height = 200;
	int valuerange = 1000, valuerangemin = 0, autoscalemax = 1;
	double coef;
	int nextcolor = 1;
	Color[] colornames = {Color.white, Color.red, Color.blue, new Color(0, 150, 0), Color.magenta,
			Color.orange, Color.cyan, Color.black, Color.pink, Color.gray};	//index 0 means none
	boolean[] colorused = new boolean[colornames.length];
	int[][] values = new int[50][width];
	int[] count = new int[50];

	public Curve(Fra _fra) {
		fra = _fra;
		mousex = width;
		calculateCoef(valuerange);
	}

	public void calculateCoef(int range) {
		// Pixels per unit: a range of 1000 from 0 gives 199 / 1000. The max(1, ...) keeps a range
		// at or below the minimum from dividing by zero.
		coef = (double) (height - 1) / Math.max(1, range - valuerangemin);
		fra.mt_maxvalue.setText("" + range);
		fra.mt_minvalue.setText("" + valuerangemin);
		repaint();
	}

	/** A free colour index from nextcolor up, 1 to the last; when none is free, one is shared. */
	public int getNextColor() {
		int c = nextcolor;
		// At most nine steps over indices 1 to 9, never 0. With all nine taken, c comes back to
		// where it started and that colour is shared.
		for (int i = 1; i < colornames.length && colorused[c]; i++)
			c = c % (colornames.length - 1) + 1;
		colorused[c] = true;
		nextcolor = c % (colornames.length - 1) + 1;
		return c;
	}

	public void releaseColor(int index) {
		colorused[index] = false;
	}

	public void setValue(int channel, int value) {
		if (!enabled)
			return;
		// Drops the oldest value and shifts the rest left. channel must be 0 to 49, the rows of
		// values.
		System.arraycopy(values[channel], 1, values[channel], 0, width - 1);
		values[channel][width - 1] = value;
		if (count[channel] < width)
			count[channel]++;
		if (channel == fra.currentmon)
			fra.t_monvalue.setText("" + value);
		if (autoscale) {
			// Autoscale only raises the top of the range; lower values never shrink it back.
			if (value > autoscalemax)
				autoscalemax = value;
			if (valuerange != autoscalemax) {
				valuerange = autoscalemax;
				calculateCoef(valuerange);
			}
		}
	}

	protected void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		for (int c = 0; c < values.length; c++) {
			if (fra.drawmon[c] == 0 || count[c] == 0)
				continue;
			g.setColor(colornames[fra.drawmon[c]]);
			// A channel with fewer than width values starts its curve further right.
			int first = width - count[c];
			for (int x = first; x < width; x++)
				g.drawLine(Math.max(first, x - 1), y(values[c][Math.max(first, x - 1)]), x, y(values[c][x]));
		}
	}

	int y(int value) {
		// Screen y grows downward, and valuerangemin is the bottom row. With height 200 and range
		// 0-1000, the value 500 gives 199 - 99 = 100.
		return height - 1 - (int) ((value - valuerangemin) * coef);
	}
}
