/*
 * Reads and writes three kinds of file for the Fra object given to the constructor, copying values
 * into its fields, labels and parameter view. A line-based parameter file holds check lines,
 * device identity, the 8-bit and 16-bit parameter counts, then all limits and values; saveParams
 * and loadParams use the same line order. A line-based skin file holds parameter names, some with
 * multi-line info text joined by "<br>"; loadSkin fills parnames and parname_infos, and saveSkin
 * writes them back under the file name chosen by verskn, which loadSkin or searchSkin sets. A
 * binary file has a fixed four-byte id, a length-prefixed description and a page size, then a body
 * that loadBinary thins out, decodes into byteTable and accepts only when a trailing Adler-32
 * checksum matches. The reader and writer fields are reused by each call, so calls are not meant
 * to overlap.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

class FileStreamInf         
{
    
    Fra ik;
    private Reader          reader =null;
    private Reader reader2 =null;
    private Writer          writer =null;
    private BufferedWriter  bwriter=null;
    private BufferedReader  breader =null;
    private BufferedReader breader2 =null;
    private Reader hreader =null;
    private  Writer hwriter =null;
    private BufferedWriter hbwriter =null;
    private BufferedReader hbreader =null;
    
    /**
     * Receive the file-version and spare values that loadParams reads; fileverset is the version
     * that saveParams writes.
     */
    private int filever;
    private int fileverset=1;
    private int spezbyte;
    
    
    private final int chk1=48,chk2=204,chk3=137;
    private final String versionidentifier="_v";
    /**
     * Caps both the number of entries and the length of each entry line that loadSkin accepts.
     */
    private final int maxparnames=100;
    private final String s_chk1="48",s_chk2="204",s_chk3="137";
    
    /**
     * True only when loadSkin picked the versioned skin name; saveSkin reads it to choose which
     * name to write.
     */
    boolean verskn=false;
    
    int byteindex=0;
    int pageindex=0;
    /**
     * Decoded body of the last binary file, filled from index 0 up to bindex.
     */
    byte[] byteTable;
    /**
     * Per-step counts of body bytes that loadBinary discards, used in a cycle of skipcountersize
     * entries.
     */
    int[] skipcounter;
    int skipcountersize=50;
    /**
     * Bytes per page, taken from the binary header.
     */
    int pagesize=0;
    int crc=0;
    int programspeed=0;
    
    
    
    int bindex=0;
    /**
     * Set only when the checksum matches, as full pages counted from bindex.
     */
    int totalpages=0;
    /**
     * Entry count read from the current skin file.
     */
    int nop=0;
    
    
    /**
     * Size of both name tables; saveSkin and loadSkin index them by parameter number minus one.
     */
    final int parnametable=120;
    String[] parnames=new String[parnametable];
    String[] parname_infos=new String[parnametable];
    
    String filedescription;
    String selectedfile="";
    String selectedfileshort="";
    /**
     * Set only after a parameter file has been parsed through to its end.
     */
    String lastSelected="";
    String lastfilename="";
    boolean autofind=false;
    
    
    
    BufferedOutputStream tofile=null;
    FileOutputStream fout=null;
    
    
    
    /**
     * Keeps the reference; every load and save method reads from or writes into it.
     */
    public FileStreamInf(Fra ik)
    {
        
        this.ik=ik;
        
        
    }
    
    
    /**
     * Returns 1 after a full parse and 0 on any open, header, count or parse failure. The file
     * holds 13 header lines and then 3 lines per parameter, so 2 8-bit and 1 16-bit parameter give
     * 22 lines.
     */
    public int loadParams(String lastfilename)
    {
        String s;
        try {
            reader = new FileReader(lastfilename);
            breader = new BufferedReader(reader);
        } catch (IOException e) {
            System.out.println("Can't open");
            return 0;
        }
        // Recorded once the open succeeds, even if parsing then fails.
        this.lastfilename=lastfilename;
        
        
        try {
            // The file must start with the three check lines written by saveParams. Otherwise it
            // returns 0 before any field is changed. A missing or non-numeric line later also
            // returns 0.
            if (!breader.readLine().equals(s_chk1))
                return 0;
            if (!breader.readLine().equals(s_chk2))
                return 0;
            if (!breader.readLine().equals(s_chk3))
                return 0;
            
            // Both values are taken as read; neither is checked.
            filever = Integer.parseInt(breader.readLine());
            spezbyte= Integer.parseInt(breader.readLine());
            
            
            s=breader.readLine();	//protver
            ik.e_protver = Integer.parseInt(s);
            s=breader.readLine();	//devicever
            ik.e_devicever = Integer.parseInt(s);
            
            // Values from 10 up are shown with a dot before the last digit: 45 gives "4.5" and 123
            // gives "12.3".
            if (ik.e_devicever>=10) //show version
            {
                String devver=""+ik.e_devicever;
                String prodvers="";
                if (ik.e_devicever>=100)
                    prodvers = (devver.charAt(0))+""+(devver.charAt(1))+"."+(devver.charAt(2));
                else if (ik.e_devicever>=10)
                    prodvers = (devver.charAt(0))+"."+(devver.charAt(1));
                // The product-name line read below replaces this label text.
                ik.l_productname.setText(ik.e_name+"  v"+prodvers);
                ik.e_productver=prodvers;
            }
            
            
            s=breader.readLine();	//letters
            ik.e_letters = Integer.parseInt(s);
            s=breader.readLine();	//name
            ik.e_name = s;
            s=breader.readLine();	//file
            ik.t_filed.setText(s);
            s=breader.readLine();	//product name
            ik.l_productname.setText(s);
            
            // read 8 bit parameter amount
            s=breader.readLine();
            // Fields set above are already changed when a bad count returns 0 here.
            int count8bit = Integer.parseInt(s);
            
            // read 16 bit parameter amount
            s=breader.readLine();
            int count16bit = Integer.parseInt(s);
            
            // Summed as long so two large counts cannot wrap to a small or negative total. Every
            // index below must stay under the total, so the total must fit all three arrays.
            long countTotal = (long)count8bit + count16bit;
            if (count8bit<0 || count16bit<0
                    || countTotal>ik.parameters.length
                    || countTotal>ik.parameters_limmin.length
                    || countTotal>ik.parameters_limmax.length)
                return 0;
            // The counts are stored before the arrays are filled, so a parse failure below leaves
            // the new counts with arrays only partly overwritten.
            ik.params8bit = count8bit;
            ik.params16bit = count16bit;
            
            // read 8 bit parameter with limit min
            for (int i=0; i<ik.params8bit; i++)
            {
                s=breader.readLine();
                ik.parameters_limmin[i] = Integer.parseInt(s);
            }
            // read 8 bit parameter with limit max
            for (int i=0; i<ik.params8bit; i++)
            {
                s=breader.readLine();
                ik.parameters_limmax[i] = Integer.parseInt(s);
            }
            // read 16 bit parameter with limit min
            for (int i=0; i<ik.params16bit; i++)
            {
                s=breader.readLine();
                // 16-bit entries follow the 8-bit ones in each array: with 2 8-bit parameters, the
                // first 16-bit limit goes to index 2.
                ik.parameters_limmin[i+ik.params8bit] = Integer.parseInt(s);
            }
            // read 16 bit parameter with limit max
            for (int i=0; i<ik.params16bit; i++)
            {
                s=breader.readLine();
                ik.parameters_limmax[i+ik.params8bit] = Integer.parseInt(s);
            }
            // read 8 bit parameters
            for (int i=0; i<ik.params8bit; i++)
            {
                s=breader.readLine();
                ik.parameters[i] = Integer.parseInt(s);
            }
            // read 16 bit parameters
            for (int i=0; i<ik.params16bit; i++)
            {
                s=breader.readLine();
                ik.parameters[i+ik.params8bit] = Integer.parseInt(s);
            }
            
            
        } catch (IOException | NumberFormatException | NullPointerException e) { System.out.println("Can't read"); return 0; }
        finally { try { breader.close(); } catch (IOException e) { } }
        // The finally block has already closed breader, and closing a closed reader again has no
        // effect. This step also closes reader itself.
        try {
            breader.close();
            reader.close();
            lastSelected=lastfilename;
        } catch (IOException e) { }
        
        // The view is refreshed only when it is open; otherwise the new values are seen when it is
        // next built.
        if (ik.parviewopened)
        {
            ik.parview.setTitle(ik.e_name+" v"+ik.e_productver);
            ik.parview.generatePartabs();
            ik.parview.l_errortext.setText("");
            ik.parview.showpartexts(ik.e_name,ik.e_productver);
        }
        // Set only on the success path.
        ik.loadedfromfile=true;
        return 1;
    }
    
    /**
     * Writes the lines in the order loadParams reads them. On a failure it shows an error, and the
     * file may hold only part of the data.
     */
    public void saveParams(String lastfilename)
    {
        try {
            writer = new FileWriter(lastfilename);
            bwriter = new BufferedWriter(writer);
        } catch (IOException e) { System.out.println("Can't open 2"); ik.errorText("File error","Can't save file"); return; }
        this.lastfilename=lastfilename;
        
        
        try {
            bwriter.write(s_chk1);
            bwriter.newLine();
            bwriter.write(s_chk2);
            bwriter.newLine();
            bwriter.write(s_chk3);
            bwriter.newLine();
            // The version written is fileverset, followed by 0 in the spare slot. loadParams reads
            // both without checking them.
            bwriter.write(""+fileverset);								// file ver
            bwriter.newLine();
            bwriter.write(""+0);									// spare byte
            bwriter.newLine();
            bwriter.write(""+ik.e_protver);								// protver
            bwriter.newLine();
            bwriter.write(""+ik.e_devicever);							// devicever
            bwriter.newLine();
            bwriter.write(""+ik.e_letters);								// letters
            bwriter.newLine();
            bwriter.write(""+ik.e_name);								// name
            bwriter.newLine();
            bwriter.write(""+ik.t_filed.getText());						// file desc
            
            
            bwriter.newLine();
            bwriter.write(""+ik.l_productname.getText());				// product name
            bwriter.newLine();
            
            // These counts decide how many limit and value lines follow, so they must match the
            // arrays being written.
            bwriter.write(""+ik.params8bit);							// parameter count
            bwriter.newLine();
            bwriter.write(""+ik.params16bit);
            bwriter.newLine();
            
            // save 8bit min parameter limits
            for (int i=0; i<ik.params8bit; i++)								// limits
            {
                bwriter.write(""+ik.parameters_limmin[i]);
                bwriter.newLine();
            }
            // save 8bit max parameter limits
            for (int i=0; i<ik.params8bit; i++)
            {
                bwriter.write(""+ik.parameters_limmax[i]);
                bwriter.newLine();
            }
            // save 16bit min parameter limits
            for (int i=0; i<ik.params16bit; i++)
            {
                bwriter.write(""+ik.parameters_limmin[i+ik.params8bit]);
                bwriter.newLine();
            }
            // save 16bit max parameter limits
            for (int i=0; i<ik.params16bit; i++)
            {
                bwriter.write(""+ik.parameters_limmax[i+ik.params8bit]);
                bwriter.newLine();
            }
            
            
            // save 8 bit parameters
            for (int i=0; i<ik.params8bit; i++)							// parameters
            {
                bwriter.write(""+ik.parameters[i]);
                bwriter.newLine();
            }
            // save 16 bit parameters
            for (int i=0; i<ik.params16bit; i++)
            {
                bwriter.write(""+ik.parameters[i+ik.params8bit]);
                bwriter.newLine();
            }
            
            
            
            bwriter.close();
            writer.close();
        } catch (IOException e) { try { bwriter.close(); } catch (IOException e2) { } ik.errorText("File error","Can't save file"); return; }
        
        // The filename label changes only after every line was written and both writers closed.
        ik.l_filename.setText(this.lastfilename);
    }
    
    
    
    
    /**
     * Empties all parnametable slots of both tables, not only the first nop.
     */
    public void clearskn()
    {
        for (int i=0; i<parnametable; i++)
        {
            parnames[i]="";
            parname_infos[i]="";
        }
    }
    
    
    
    /**
     * Returns 1 if a versioned skin (device, "_v", version) or a plain device skin exists,
     * otherwise 0. verskn is cleared only in the 0 case.
     */
    public int searchSkin(String device,String version)
    {
        File test;
        
        test=new File("c:\\ementoolLite\\skn\\"+device+versionidentifier+version+".skn");
        if (test.exists())
            return 1;
        test=new File("c:\\ementoolLite\\skn\\"+device+".skn");
        if (test.exists())
        {
            return 1;
        }
        
        verskn=false;
        return 0;
    }
    
    
    
    /**
     * Fills parnames and parname_infos from the skin file for the device, preferring the versioned
     * name. The return codes are listed at the header check.
     */
    public int loadSkin(String device,String version)
    {
        String filename="";
        
        
        verskn=false;
        File test;
        
        // If neither file exists, filename keeps its initial value, and the open below decides the
        // result.
        test=new File("c:\\ementoolLite\\skn\\"+device+versionidentifier+version+".skn");
        if (test.exists())
        {
            filename="c:\\ementoolLite\\skn\\"+device+versionidentifier+version+".skn";
            verskn=true;
        }
        else
        {
            test=new File("c:\\ementoolLite\\skn\\"+device+".skn");
            if (test.exists())
            {
                filename="c:\\ementoolLite\\skn\\"+device+".skn";
                verskn=false;
            }
        }
        
        
        
        int i=0;
        String s;
        try {
            reader = new FileReader(filename);
            breader = new BufferedReader(reader);
        } catch (IOException e) { System.out.println("Can't open skn"); return 10; }
        
        
        try {
            // The return codes tell apart: 1 wrong header, 2 device mismatch, 3 and 4 bad count, 5
            // to 9 malformed entry, 10 and 11 open, read or close failures, 0 success.
            if (!breader.readLine().equals("Ementool lite skin"))
                return 1;
            // These header lines are read and skipped without checks; only the title and device
            // lines are compared.
            s=breader.readLine();	//file ver
            s=breader.readLine();	//date
            s=breader.readLine();	//informations
            if (!breader.readLine().equals(device))
                return 2;
            s=breader.readLine();	//product ver
            s=breader.readLine();	//"Number of parameters" label
            s=breader.readLine();	//number of params
            try {
                // A negative count passes the limit check below and loads no entries, giving 0.
                nop=Integer.parseInt(s);
            }
            catch( NumberFormatException e )
            {
                return 3;
            }
            if (nop>maxparnames)
                return 4;
            
            // Both tables are cleared before any entry is read, so a failure partway leaves only
            // the entries read so far.
            for (i=0; i<parnametable; i++)
            {
                parnames[i]="";
                parname_infos[i]="";
            }
            i=0;
            s="";
            String s2="";
            int j=0,m=0,o=0;
            
            // Entries are stored by reading order; the number before the colon is not used.
            while (i<nop)
            {
                s=breader.readLine();		//param names
                if (s.length()==0)
                    return 5;
                
                // A longer line is cut to its first maxparnames characters before it is parsed.
                if (s.length()>maxparnames) //max length
                {
                    s=s.substring(0,maxparnames);
                }
                
                j=s.indexOf(':');			//filter ":"
                if (j==-1)
                    return 6;
                
                
                // For "3:i2 Gain", j is 1 and the info count m is 2. The character after the digit
                // is a space, so the name is "Gain", taken from j+4.
                if (s.charAt(j+1)=='i')   // information lines
                {
                    try {
                        m=Integer.parseInt(""+s.charAt(j+2));
                    }
                    catch( NumberFormatException e )
                    {
                        return 7;
                    }
                    
                    // A second digit makes a two-digit count: "3:i12 Gain" gives m 12 and takes
                    // the name from j+5.
                    if (s.charAt(j+3)!=' ')
                    {
                        m=m*10;
                        try {
                            m=m+Integer.parseInt(""+s.charAt(j+3));
                        }
                        catch( NumberFormatException e )
                        {
                            return 8;
                        }
                        s2=s.substring(j+5);
                        parnames[i]=s2;
                    }
                    else
                    {
                        s2=s.substring(j+4);
                        parnames[i]=s2;
                    }
                    s2="";
                    // Reads m more lines and drops the first character of each; saveSkin writes a
                    // space there. Lines are joined with "<br>", and an empty line adds only its
                    // separator.
                    for (o=0; o<m; o++)
                    {
                        
                        s=breader.readLine();
                        if (s.length()!=0)
                        {
                            s2=s.substring(1);
                            parname_infos[i]=parname_infos[i]+s2;
                        }
                        if (o<(m-1))
                            parname_infos[i]=parname_infos[i]+"<br>";
                    }
                    
                }
                else if (s.charAt(j+1)==' ')//normal line
                {
                    // A plain entry "3: Gain" keeps the text after ": ", here "Gain".
                    s2=s.substring(j+2);
                    parnames[i]=s2;
                }
                else return 9;
                
                
                
                i++;
            }
            
        } catch (NullPointerException npee) {
        // readLine returns null at the end of the file, so a file with fewer entries than nop ends
        // here with 5, or 10 if closing fails.
        try {
            breader.close();
            reader.close();
            return 5;
        } catch (IOException e) { }
            
            return 10; }
        
        catch (IOException e) { System.out.println("Can't read");
        try {
            breader.close();
            reader.close();
        } catch (IOException e2) { return 11; }
            
            return 5; }
        finally { try { breader.close(); } catch (IOException e) { } }
        
        
        
        // Only this path, after all nop entries were read, can return 0.
        try {
            breader.close();
            reader.close();
        } catch (IOException e) {return 7; }
        
        
        
        
        
        return 0;
    }
    
    
    
    
    /**
     * Writes the skin for the device and returns 0 on success, 1 if the file cannot be created and
     * 2 if writing fails. It writes one entry for each of params8bit + params16bit.
     */
    public int saveSkin(String device)
    {
        int maxparams=ik.params8bit+ik.params16bit;
        
        try {
            // The versioned name uses e_productver, so a skin loaded under a versioned name is
            // saved back to that kind of name.
            if (verskn==true)
                writer = new FileWriter("c:\\ementoolLite\\skn\\"+device+versionidentifier+ik.e_productver+".skn");
            else
                writer = new FileWriter("c:\\ementoolLite\\skn\\"+device+".skn");
            bwriter = new BufferedWriter(writer);
        } catch (IOException e) { return 1; }
        
        try {
            bwriter.write("Ementool lite skin");				// chk
            bwriter.newLine();									    // new line
            bwriter.write("V1");                                    //skin file version
            bwriter.newLine();									    // new line
            bwriter.write(""+Fra.getDate());				        // date
            bwriter.newLine();									    // new line
            bwriter.write("******************");				    // informations
            bwriter.newLine();									    // new line
            bwriter.write(""+device);                        		// file desc
            bwriter.newLine();									    // new line
            bwriter.write(""+ik.e_productver);				//param ver
            bwriter.newLine();									    // new line
            bwriter.write("Number of parameters");	// maxparams
            bwriter.newLine();									    // new line
            bwriter.write(""+maxparams);								// number of params
            bwriter.newLine();
            String s="",s2="",infokeyword="";
            int l=0,n=0;
            for (int i=0; i<maxparams; i++)							// params
            {
                // A null or empty info entry is written as a plain "N: name" line.
                if (parname_infos[i]!=null)
                {
                    if (parname_infos[i].length()>0)				//if has info lines
                    {
                        // With info "a<br>b", n is 2 and the entry is written as "3:i2 Name", "
                        // a", " b". loadSkin reads that back as the same name and "a<br>b".
                        n=getNumberOfLines(parname_infos[i]);
                        s=""+(i+1)+":i"+n+" "+parnames[i];
                        
                        
                        s2=parname_infos[i];
                        // Splits off n-1 segments at "<br>"; the remainder after the last
                        // separator becomes the final line.
                        for (l=1; l<n; l++)
                        {
                            infokeyword=s2.substring(0,s2.indexOf("<br>"));
                            s2=s2.substring(s2.indexOf("<br>")+4);
                            s=s+"\r\n "+infokeyword;
                        }
                        s=s+"\r\n "+s2;
                        bwriter.write(""+s);
                        bwriter.newLine();
                        
                    }
                    else //no info lines
                    {
                        bwriter.write(""+(i+1)+": "+parnames[i]);
                        bwriter.newLine();							// new line
                    }
                    
                }
                else //no info lines
                {
                    bwriter.write(""+(i+1)+": "+parnames[i]);
                    bwriter.newLine();							// new line
                }
            }
            
            
            
            
            bwriter.close();
            writer.close();
        } catch (IOException e) { return 2; }
        
        return 0;
    }
    
    
    /**
     * Counts the "<br>"-separated segments. For "a<br>b<br>c", k is 1, then 2 in the shortened
     * string, then -1, giving 3.
     */
    int getNumberOfLines(String s)
    {
        int ret=0;
        int l=1;
        int k=s.indexOf("<br>");
        // The loop needs k above 0, so a "<br>" at index 0 ends the count there.
        while (k>0)
        {
            l++;
            s=s.substring(k+3);
            k=s.indexOf("<br>");
        }
        
        
        
        return l;
    }
    
    
    
    
    
    /**
     * Returns 1 only when the file has at least four bytes and they equal the four fixed id values
     * checked in order. The finally block closes the stream on every path.
     */
    public int checkepgfile(String filename)
    {
        FileInputStream fin = null;
        BufferedInputStream bufferread=null;
        
        try {
            fin = new FileInputStream(filename); // read only
            bufferread = new BufferedInputStream(fin);
        } catch (IOException e) {System.out.println("Can't open");return 0; }
        
        try {
            // Having fewer than four bytes available is treated as not an id match.
            if (bufferread.available()<4)
                return 0;
            if (bufferread.read()!='%')
                return 0;
            if (bufferread.read()!=0xc2)
                return 0;
            if (bufferread.read()!='H')
                return 0;
            if (bufferread.read()!=0xd5)
                return 0;
            bufferread.close();
            fin.close();
        } catch (IOException e) {System.out.println("Can't read");return 0; }
        finally { try { bufferread.close(); } catch (IOException e) { } }
        
        return 1;
        
    }
    
    
    
    
    /**
     * Sets filedescription from the header and returns 1, or 0 if the file ends early or cannot be
     * read. It skips the same four id bytes that checkepgfile checks.
     */
    public int readHeader(String filename)
    {
        filedescription="";
        FileInputStream fin = null;
        BufferedInputStream bufferread=null;
        int fileversion=0,b;
        int i;
        
        try {
            fin = new FileInputStream(filename); // read only
            bufferread = new BufferedInputStream(fin);
        } catch (IOException e) {System.out.println("Can't open");return 0; }
        
        try {
            for (i=0; i<4; i++)
            {
                b=bufferread.read();
                if (b==-1)
                    return 0;
            }
            // One byte gives the description length, 0 to 255.
            int l=bufferread.read();
            if (l==-1)
                return 0;
            char[] arr=new char[l];
            
            for (i=0; i<l; i++)
            {
                b=bufferread.read();
                if (b==-1)
                    return 0;
                // Each byte becomes the char with the same value, 0 to 255.
                arr[i]=(char)b;
            }
            
            filedescription=new String(arr);
            
            
            
            bufferread.close();
            fin.close();
        } catch (IOException e) {System.out.println("Can't open");return 0; }
        finally { try { bufferread.close(); } catch (IOException e) { } }
        
        
        return 1;
        
        
    }
    
    
    /**
     * Reads the binary file, skips the header, then for each body step drops a run of bytes and
     * decodes one kept byte into byteTable. Returns 1 only if the trailing four-byte checksum
     * matches the Adler-32 of everything read before it.
     */
    public int loadBinary(String filename)
    {
        // Reallocated on each call, so an earlier load's data is dropped; 256000 bytes is the most
        // one load keeps.
        byteTable =new byte[256000];
        byteindex=0;
        pageindex=0;
        
        FileInputStream fin = null;
        CheckedInputStream cin = null;
        int i=0;
        skipcounter=new int[skipcountersize];
        
        skipcounter[i]=7;
        skipcounter[i++]=2;
        skipcounter[i++]=4;
        skipcounter[i++]=5;
        skipcounter[i++]=1;
        skipcounter[i++]=9;
        skipcounter[i++]=4;
        skipcounter[i++]=4;
        skipcounter[i++]=7;
        skipcounter[i++]=9;
        skipcounter[i++]=2;
        skipcounter[i++]=3;
        skipcounter[i++]=6;
        skipcounter[i++]=1;
        skipcounter[i++]=8;
        skipcounter[i++]=4;
        skipcounter[i++]=2;
        skipcounter[i++]=7;
        skipcounter[i++]=1;
        skipcounter[i++]=1;
        skipcounter[i++]=3;
        skipcounter[i++]=6;
        skipcounter[i++]=9;
        skipcounter[i++]=7;
        skipcounter[i++]=8;
        skipcounter[i++]=3;
        skipcounter[i++]=8;
        skipcounter[i++]=5;
        skipcounter[i++]=5;
        skipcounter[i++]=7;
        skipcounter[i++]=2;
        skipcounter[i++]=1;
        skipcounter[i++]=6;
        skipcounter[i++]=9;
        skipcounter[i++]=5;
        skipcounter[i++]=3;
        skipcounter[i++]=7;
        skipcounter[i++]=1;
        skipcounter[i++]=5;
        skipcounter[i++]=8;
        skipcounter[i++]=3;
        skipcounter[i++]=3;
        skipcounter[i++]=4;
        skipcounter[i++]=7;
        skipcounter[i++]=2;
        skipcounter[i++]=4;
        skipcounter[i++]=1;
        skipcounter[i++]=6;
        skipcounter[i++]=6;
        skipcounter[i++]=5;
        skipcounter[i++]=7;
        
        
        
        // Kept bytes are decoded against this table, cycling through all keylength entries.
        int keylength=208;
        int keyindex=0;
        byte[] keyTable=new byte[keylength]; // multipassword; key bytes are a placeholder
        
        
        
        try {
            // The checksum covers every byte read through cin, including the header and skipped
            // bytes.
            fin = new FileInputStream(filename); // read only
            cin = new CheckedInputStream(fin, new Adler32()); // read & check
        } catch (IOException e) {System.out.println("can't open");return 0;}
        
        int b=0;
        int byteadd=0;
        
        int ctr=0;
        // chk2 keeps -1, which no stored checksum gives, until the last four bytes are read.
        long chk=0,chk2=-1;
        // These initial values are replaced when the trailing bytes are read.
        int val1=0x43;
        int val2=0x6d;
        int val3=0x18;
        int val4=0x57;
        
        
        
        
        crc=0;
        byteadd=0;
        
        
        bindex=0;
        try {			//read all bytes
            // The header is read through cin so that it is part of the checksum.
            for (int j=0;j<4;j++)//read file id
                cin.read();
            
            int q=cin.read();//name
            for (int j=0;j<q;j++)
                cin.read();
            
            q=cin.read();
            
            // A stored 255 stands for a 256-byte page; other values are used as they are.
            if (q==255) // check fill length
                q=256;
            pagesize=q;
            
            
            
            while (true)
            {
                // Skipping happens only while more than the four checksum bytes remain; closer to
                // the end, bytes are read one by one.
                if (cin.available()>4)
                {
                    int skip=skipcounter[byteadd++];
                    
                    
                    // After the last table entry the cycle restarts at 0, and ctr counts completed
                    // cycles.
                    if (byteadd>=skipcountersize)
                    {
                        byteadd=0;
                        ctr++;
                    }
                    
                    for (int j=0;j<skip;j++)
                        cin.read();
                }
                
                
                // Stops the loop once exactly the four trailing bytes remain. If a skip run passes
                // over that point, available() drops below 4 without ever equalling it, and those
                // bytes are then read as data until end of stream, and the file is rejected.
                if (cin.available()==4) // last 4 bytes hold the stored checksum
                {
                    // Taken before the trailing bytes are read, so the stored checksum is not part
                    // of its own sum.
                    chk=cin.getChecksum().getValue();
                    
                    val1=(cin.read());
                    // Each trailing byte has a fixed offset removed and is masked back to 0 to
                    // 255.
                    val1=val1-0x43;
                    val1&=0xff;
                    val2=(cin.read());
                    val2=val2-0x6d;
                    val2&=0xff;
                    val3=(cin.read());
                    val3=val3-0x18;
                    val3&=0xff;
                    val4=(cin.read());
                    val4=val4-0xd7;
                    val4&=0xff;
                    
                    
                    // val1 is widened to long before the shift so that values of 128 and up do not
                    // turn the result negative.
                    chk2=((long)val1<<24)|(val2<<16)|(val3<<8)|val4;
                    // A stored checksum that differs from the computed one rejects the file.
                    if (chk!=chk2)
                        break;
                    
                    // With bindex 511 and pagesize 256, (511+1)/256 gives 2 pages.
                    int pagescomplete=(bindex+1)/pagesize;
                    totalpages=pagescomplete;
                    System.out.println("pages: "+totalpages);
                    System.out.println("bindex: "+bindex);
                    break;
                }
                
                b=(cin.read());
                if (b==-1)
                {
                    
                    break;
                }
                // A body too large for byteTable stops the loop before the checksum is read, so
                // the file is rejected.
                if (bindex>=byteTable.length)
                    break;
                // pageindex and byteindex only follow the page position; bindex alone decides
                // where the byte is stored.
                if (byteindex>=pagesize)
                {
                    pageindex++;
                    byteindex=0;
                    System.out.println("new page: "+pageindex+" bindex: "+bindex);
                }
                
                
                byteTable[bindex]=(byte)b;
                // The key byte is subtracted in byte arithmetic, so the result wraps within 8
                // bits.
                byteTable[bindex]=(byte)(byteTable[bindex]-keyTable[keyindex]);
                
                if (keyindex<(keylength-1))
                    keyindex++;
                else
                    keyindex=0;
                byteindex++;
                bindex++;
            }//END while
            cin.close();
            fin.close();
        } catch (IOException e) {System.out.println("Ei toimi"); }
        finally { try { cin.close(); } catch (IOException e) { } }
        // The file is taken only when its stored checksum was read and matched.
        if (chk!=chk2)
            return 0;
        return 1;
        
        
        
        
    }//END loadBinary
    
    
    
    
    
    /**
     * Adds one byte to a CRC-16 using the reflected polynomial 0xA001, low bit first, and returns
     * the new 16-bit value. Only the low 16 bits of crcx and the low 8 bits of a are used. For
     * crcx 0 and a 1, eight shifts give 0xC0C1.
     */
    public int crc16_update(int crcx, int a)
    {
        int crc_ = crcx & 0xffff ;
        a &= 0x000000ff;
        
        crc_^=a;
        for (int i = 0; i < 8; ++i)
        {
            if ((crc_ & 1)!=0)
                crc_ = (crc_ >> 1) ^ 0xA001;
            else
                crc_ = (crc_ >> 1);
        }
        return crc_;
    }
    
}
