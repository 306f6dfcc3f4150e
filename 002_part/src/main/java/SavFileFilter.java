import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: shows folders and the files with the given ending.
 */
class SavFileFilter extends FileFilter {
	String extension;
	String description;

	public SavFileFilter(String _extension, String _description) {
		extension = _extension;
		description = _description;
	}

	public boolean accept(File f) {
		// Folders always pass so the user can move through them. Only the name is lower-cased, so
		// give the extension in lower case: "x.PAR" matches "par".
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
	}

	public String getDescription() {
		return description;
	}
}
