/*
 * Fetches a short version string from a fixed URL and reports through fra whether it matches
 * fra.ementoolVersion. The whole check runs inside the constructor, on the constructing thread.
 * The reason field records which failure occurred so that the matching error message is chosen.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class CheckForUpdate extends Thread{
	Fra fra;
	boolean success=false;
	/**
	 * 0 means no failure, 1 a read error, 2 a malformed URL, and 3 a read error whose text names
	 * the unknown host exactly.
	 */
	int reason=0;
	File fout;
	URL wURL;
	public CheckForUpdate(final Fra _fra) {
		fra=_fra;
		success=true;reason=0; int inchar; int i = 0;
		byte[] b = new byte[100];
		try {
			wURL = new URL("http://www.voltara.example/skn/ementoollite.ver");
			InputStream is = null;
			try {
				
				is = wURL.openStream();
				// read the whole stream, keep at most the first 100 bytes
				while((inchar=is.read())!=-1){
					if(i<100)b[i++]= (byte) inchar;
				}
				is.close();
			}catch (IOException e){success=false;reason=1;if(e.toString().equals("java.net.UnknownHostException: www.voltara.example"))reason=3;
				// A stream that breaks off while reading is closed too.
				if(is!=null)try{is.close();}catch(IOException e2){}}
		}catch (MalformedURLException e){success=false;reason=2;}
		if(!success){
			if(reason==1){fra.errorText("Error","Version information not found");
			}else if(reason == 3){fra.errorText("Error","Can't connect to server");}
			else{fra.errorText("Error","Can't read version information");}}
		else{
			// i counts only the bytes kept, so a 6-byte reply becomes a 6-character string, and
			// the comparison that follows is exact.
			final String onlineversion = new String(b,0,i);
			if(!fra.ementoolVersion.equals(onlineversion) ){
				fra.infoText("Ementool lite update","Update is available in Voltara website");}
			else{fra.infoText("Ementool lite update","Update not available");}
		}
	}
}
