/**
 * Start of the parameter tool: the constructor creates the main window, which loads "logo.png"
 * through this class.
 */
public class Paramlite
	{
	Fra fra;

	public Paramlite()
		{
		// The main window keeps this object to load "logo.png" through it.
		fra = new Fra(this);
		}

	public static void main(String[] args)
		{
		new Paramlite();
		}
	}
