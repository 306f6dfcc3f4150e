/**
 * Marks a value typed in the main window but not yet taken, as Keylistener2 does for a
 * Parameter's value.
 */
class Keylistener extends Keylistener2 {
	Fra fra;

	/**
	 * The colouring is all inherited; fra is only kept.
	 */
	public Keylistener(Fra _fra) {
		fra = _fra;
	}
}
