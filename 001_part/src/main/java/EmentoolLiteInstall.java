import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * Runs as a thread started once from the Install button; a second start() on the same Thread
 * throws, so Fra switches the button to Cancel first.
 */
public class EmentoolLiteInstall extends Thread
	{
	/*
	Installer copies JD2XX.dll, jd2xx.dat, usbdriver.exe, 
	EmentoolLite.jar and EmentoolLite.ico to c:\ementoolLite\.
	folders 'c:\ementoolLite\epg\' and 'c:\ementoolLite\skn\' are created	
	Desktop shortcut EmentoolLite.lnk is created only where Desktop folder name is 
	equal to one of the folder names in getDesktop method
	Runs usbdriver.exe through a batch file to install the usb driver.
	*/

	private Writer writer = null;
	private BufferedWriter bwriter = null;
	Fra freimi;
	Process pp;
	Runtime rt;
	InputStreamReader rdr;	

	public EmentoolLiteInstall()
		{
		rt = Runtime.getRuntime();
		freimi = new Fra(this);
		}

	public void run()
		{
		install();
		}

	/**
	 * A batch file that can't be written ends in "Installation failed". Every other failure is
	 * swallowed or only printed, so the final "Installation succesfull" text shows whatever happened.
	 */
	void install()
		{
		freimi.setText("Installing Java addon");
		new File("c:\\ementoolLite\\").mkdir(); //create dir on root
		new File("c:\\ementoolLite\\epg\\").mkdir(); //create dir
		new File("c:\\ementoolLite\\skn\\").mkdir(); //create dir
		
		// Only "32" picks the 32-bit dll; any other value, including other models, takes the
		// 64-bit branch. A null property would throw here.
		String datamodel = System.getProperty("sun.arch.data.model");
		if(datamodel.equals("32"))
			copyFileJar("JD2XX.dll","c:\\ementoolLite\\JD2XX.dll"); //copy dll
		else
			{
			// Both 64-bit variants are installed, the B build under the plain JD2XX.dll name.
			copyFileJar("JD2XX_64B.dll","c:\\ementoolLite\\JD2XX.dll"); //copy dll
			copyFileJar("JD2XX_64A.dll","c:\\ementoolLite\\JD2XXA.dll"); //copy dll
			}
		copyFileJar("jd2xx.dat","c:\\ementoolLite\\jd2xx.dat"); //copy dat
		copyFileJar("usbdriver.exe","c:\\ementoolLite\\usbdriver.exe"); //copy exe			
		freimi.setText("Installing usb driver");
			
		//Creates a batch file that runs the usb driver installer
		try {
	        writer = new FileWriter("c:\\ementoolLite\\emeninstall.bat");
    	   	bwriter = new BufferedWriter(writer);  
	    	bwriter.write("c:\\ementoolLite\\usbdriver.exe");    	
			bwriter.newLine(); 
			bwriter.close();   	
			writer.close();   	
			}	
			// Without the batch file, as without the folder, nothing can be installed.
			catch (IOException e){freimi.setText("Installation failed");freimi.b_ctrl.setText("OK");return;}			

		// Pause before launching the batch file so it is on disk.
		try{
		sleep(2000);		
		}
		catch(InterruptedException e){}

		try {
			// waitFor blocks this worker thread until the driver installer exits; the exit code is
			// only printed.
			pp = rt.exec("c:\\ementoolLite\\emeninstall.bat"); //returns process handle
			try //wait for the end of this process
				{
				int i=pp.waitFor();
				System.out.println(""+i);
				}
				catch(InterruptedException e){}
			} 
		catch (IOException e){}//execution of the system command

		// Pause after the driver installer before copying the rest.
		try{
		sleep(3000);		
		}
		catch(InterruptedException e){}

		freimi.setText("Installing ementool lite");
		copyFileJar("EmentoolLite.jar","c:\\ementoolLite\\EmentoolLite.jar"); //copy jar
		copyFileJar("EmentoolLite.ico","c:\\ementoolLite\\EmentoolLite.ico"); //copy ico
		copyToDesktop();
		// The batch file and driver exe are removed only after the driver step and shortcut copy,
		// since the batch file runs usbdriver.exe.
		new File("c:\\ementoolLite\\emeninstall.bat").delete(); //delete batch file
		new File("c:\\ementoolLite\\usbdriver.exe").delete();//delete driver exe
		freimi.setText("Installation succesfull");
		freimi.b_ctrl.setText("OK");
		}
		
	//copies a file from jar to a location on the disc
	void copyFileJar(String source,String dest)
		{
		// Resource names are relative to this class's package; a missing resource gives null,
		// which is not caught as IOException.
		InputStream istream = getClass().getResourceAsStream(source);
		BufferedInputStream inb=null;//handle to buffered read stream
		BufferedOutputStream destin=null;//handle to buffered write stream
		try{				
			inb = new BufferedInputStream(istream);
			FileOutputStream fos = new FileOutputStream(dest);
			destin = new BufferedOutputStream(fos);
			int c;

			// Byte-at-a-time copy through buffers; the catch closes them if an exception is thrown.
			while((c = inb.read()) != -1)//reads until end of file
				destin.write(c);//writes a byte
			inb.close();
			destin.close();
		}//try
		catch (IOException e) 
			{
			System.out.println(""+e);
			// The streams are closed here too, so no file stays open.
			try{if(inb!=null)inb.close();if(destin!=null)destin.close();}catch(IOException e2){}
			}//catch
		}	

	public void copyFile(String source,String dest)
		{
		BufferedInputStream inb=null;//handle to buffered read stream
		BufferedOutputStream destin=null;//handle to buffered write stream
		try{				
			InputStream in = new FileInputStream(source);
			inb = new BufferedInputStream(in);

			FileOutputStream out = new FileOutputStream(dest);
			destin = new BufferedOutputStream(out);
			int c;

			while((c = inb.read()) != -1)//reads until end of file
				destin.write(c);//writes a byte
			inb.close();
			destin.close();
		}//try
		catch (IOException e) 
			{
			System.out.println(""+e);
			// The streams are closed here too, so no file stays open.
			try{if(inb!=null)inb.close();if(destin!=null)destin.close();}catch(IOException e2){}
			}//catch
		}	

	/**
	 * No shortcut is made when no known Desktop folder is found.
	 */
	void copyToDesktop()
		{
		String dsk = getDesktop();
		if(dsk!=null)
			copyFileJar("EmentoolLite.lnk",dsk);//copy link
		}//end of copyToDesktop()

	String getDesktop()
		{
		//Desktop folder names of at least some languages
		String[] desktop = 
			{
			"Työpöytä"        ,
			"Skrivbord"       ,
			"Skrivebord"      ,
			"Desktop"         ,
			"Bureaublad"      ,
			"Escritorio"
			};
		String userDir = System.getProperty("user.home");
		File userDirFiles[] = new File(userDir).listFiles();

		// listFiles returns null when user.home cannot be listed, which would throw here.
		for(int i = 0; i<userDirFiles.length;i++)
			if(userDirFiles[i].isDirectory())
				for(int j = 0; j<desktop.length;j++)
					if(userDirFiles[i].getName().equals(desktop[j]))
						return System.getProperty("user.home")+"\\"+desktop[j]+"\\EmentoolLite.lnk";
		return null;
		}

	public static void main(String[] args)
		{		
		new EmentoolLiteInstall();
		}
	}
