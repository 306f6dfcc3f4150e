import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints the product, the file description and one line per parameter (number, name, value,
 * range), on as many pages as they need.
 */
class PrintParams implements Printable {
	Fra fra;
	boolean printpar = false;
	final int lineheight = 14;

	public PrintParams(Fra _fra) {
		fra = _fra;
	}

	public int print(Graphics g, PageFormat pf, int page) {
		int count = fra.params8bit + fra.params16bit;
		// Lines per page. The default page has a 648-point imageable height, and 648 / 14 gives 46
		// lines.
		int lines = (int) pf.getImageableHeight() / lineheight;
		// Lines 0 and 1 hold the product and the file description, line 2 is empty.
		if (!printpar || page * lines >= count + 3)
			return NO_SUCH_PAGE;
		int x = (int) pf.getImageableX();
		g.setColor(Color.black);
		g.setFont(new Font("Helvetica", Font.PLAIN, 10));
		for (int l = page * lines; l < (page + 1) * lines && l < count + 3; l++) {
			// One line lower than its place on the page, since drawString's y is the baseline.
			int y = (int) pf.getImageableY() + (l - page * lines + 1) * lineheight;
			int i = l - 3;
			if (l == 0)
				g.drawString("Product: " + fra.l_productname.getText(), x, y);
			else if (l == 1)
				g.drawString("File description: " + fra.t_filed.getText(), x, y);
			else if (i >= 0) {
				String name = "";
				// Names only when the large view's panels exist and cover this parameter;
				// otherwise the name stays empty.
				if (fra.lwcreated == 1 && i < fra.parview.parvect.size())
					name = ((Parameter) fra.parview.parvect.elementAt(i)).t_parname.getText();
				g.drawString("#" + (i + 1), x, y);
				g.drawString(name, x + 40, y);
				g.drawString("" + fra.parameters[i], x + 300, y);
				g.drawString(fra.parameters_limmin[i] + "-" + fra.parameters_limmax[i], x + 360, y);
			}
		}
		return PAGE_EXISTS;
	}
}
