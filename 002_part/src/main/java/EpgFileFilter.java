/**
 * File chooser filter for program files (.epg).
 */
class EpgFileFilter extends SavFileFilter {
	/**
	 * Adds nothing to SavFileFilter; give the extension without its dot.
	 */
	public EpgFileFilter(String _extension, String _description) {
		super(_extension, _description);
	}
}
