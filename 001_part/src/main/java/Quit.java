import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window ends the program, as the OK button does.
 */
class Quit extends WindowAdapter
	{
	/**
	 * Ends the whole JVM with status 0, so every other window closes too.
	 */
	public void windowClosing(WindowEvent e)
		{
		System.exit(0);
		}
	}
