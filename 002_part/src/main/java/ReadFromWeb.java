import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads the product's default parameter names from the folder of the version file, writes
 * them over the local names file and shows them in the large view. Like CheckForUpdate, all the
 * work is done in the constructor.
 */
class ReadFromWeb extends Thread {
	Fra fra;
	boolean success = false;
	int reason = 0;
	URL wURL;

	public ReadFromWeb(final Fra _fra) {
		fra = _fra;
		// success starts true; each failure sets it false and a reason code.
		success = true; reason = 0; int inchar;
		// The same name as the local names file: versioned when that one is.
		String name = fra.e_name + ".skn";
		if (fra.fil.verskn)
			name = fra.e_name + "_v" + fra.e_productver + ".skn";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			wURL = new URL("http://www.voltara.example/skn/" + name);
			try {
				InputStream is = wURL.openStream();
				while ((inchar = is.read()) != -1)
					b.write(inchar);
				is.close();
			} catch (IOException e) {success = false; reason = 1; if (e instanceof UnknownHostException) reason = 3;}
		} catch (MalformedURLException e) {success = false; reason = 2;}
		// A failed download leaves the existing names file as it was.
		if (success) {
			try {
				FileOutputStream fout = new FileOutputStream("c:\\ementoolLite\\skn\\" + name);
				b.writeTo(fout);
				fout.close();
			} catch (IOException e) {success = false; reason = 4;}
		}
		// Reason 2, a malformed address, falls through to the last message.
		if (!success) {
			if (reason == 1) {fra.errorText("Error", "Default parameter names not found");
			} else if (reason == 3) {fra.errorText("Error", "Can't connect to server");
			} else if (reason == 4) {fra.errorText("Error", "Can't write parameter names file");
			} else {fra.errorText("Error", "Can't read default parameter names");}
		} else {
			// Reloads the large view from the file just written.
			fra.parview.showpartexts(fra.e_name, fra.e_productver);
		}
	}
}
