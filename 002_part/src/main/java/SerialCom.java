/*
 * Drives a device over a USB serial link through the jd2xx library, running as a thread whose run
 * loop acts on flags set from elsewhere and mirrors results into the fields and widgets of ik.
 * Connecting means openPort followed by tryConnect, a handshake that fills ik with the product
 * name, version, parameter counts, limits and monitor channel counts; later reads, writes,
 * monitoring and reflashing all index parameters by those counts. Each exchange sends single
 * command bytes with writeByte and reads single reply bytes with readByte, treating -1 as no
 * reply. Timeouts work by setting tim.time and polling until it reads zero.
 */
import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import jd2xx.JD2XX;
import jd2xx.JD2XXInputStream;
import jd2xx.JD2XXOutputStream;

class SerialCom extends Thread {
  JD2XX jd;
  JD2XXInputStream ins;
  JD2XXOutputStream outs;
  Testtimer tt;
  Timeout2 tim2;
  Timeout tim;
  FileStreamInf inf;
  static int luku = 2;
  static String messageString = "Initialization";
  static String messageString2 = "Initialization";
  
  static boolean löytyi=false;
  /**
   * run reads trycon, save, monitor and goon on each pass; trycon, save and goon are cleared there
   * once handled.
   */
  volatile boolean allowMonitoring=false,cont=true,connected=false,portFound=false,autoFindPort=false,donglefound=false,portopened=false,trycon=false,save=false,monitor=false,goon=false,linkon=false;
  int errorcounter=0,last_va=0;
  int amount=0,selectedComport=0,progress=0,selectedIndex=0,monitorInterval=100;
  /**
   * Replaced by ReadEventListener with each batch of queued bytes it reads.
   */
  byte[] readedbytet=new byte[10];
  byte readedbyte=0;
  boolean ready=false;
  int[] intervals=new int[4];
  /**
   * Last good value of each monitor channel, reused when a read fails; its 50 entries match the 50
   * drawmon entries cleared in tryConnect.
   */
  int[] lastvalues=new int[50];
  byte[] readBuffer = new byte[10] ;
  Fra ik;

  public SerialCom(FileStreamInf inf,Fra frame) {
    

    ik = frame;
    this.inf = inf;    
    // On a 32-bit JVM the driver is created with no recovery; otherwise a failed native load swaps
    // the two DLL files by renaming, waits one second and tries once more.
    if (System.getProperty("sun.arch.data.model").equals("32")) jd = new JD2XX();
    else {
     try {
      jd = new JD2XX();
     } catch (UnsatisfiedLinkError ue) {
      System.out.println("UNSATISFIED");
      (new File("c:\\C2ConfigToolLight\\JD2XX.dll")).renameTo(new File("c:\\C2ConfigToolLight\\JD2XXB.dll"));
      (new File("c:\\C2ConfigToolLight\\JD2XXA.dll")).renameTo(new File("c:\\C2ConfigToolLight\\JD2XX.dll"));
      try {Thread.sleep(1000);} catch (InterruptedException ff) {}
      try {
       jd = new JD2XX();
      } catch (UnsatisfiedLinkError uu) {System.out.println("UNSATISFIED 2");
      }
      // If the second load also fails, jd stays null, which findDongle checks.
      ik.errorText("USB Driver error","Unsatisfied link error, problem with JD2XX.dll file");
     }
    }
    tt = new Testtimer();
    tim = new Timeout();
    // setInterval maps index 0 to 3 onto these sleep lengths of 8, 4, 2 and 0 between monitor
    // reads; monitoring starts with index 2.
    intervals[0]=8;
    intervals[1]=4;
    intervals[2]=2;
    intervals[3]=0;
    monitorInterval=intervals[2];
  }
  
  
  public boolean findDongle() {
   // No dongle can be opened when the native library failed to load twice.
   if (jd==null) return false;
   try {
    // Opens the device by its description string and sets 4800 baud, 8 data bits, two stop bits,
    // even parity, no flow control and read and write timeouts of 200; portopened then lets
    // openPort skip reopening.
    jd.openEx("EmenTool",2);
    jd.setBaudRate(4800);
    jd.setDataCharacteristics(8,JD2XX.STOP_BITS_2,JD2XX.PARITY_EVEN);
    jd.setFlowControl(0,0,0);
    jd.setTimeouts(200,200);
    portopened=true;
    return true;
   } catch(IOException ios) {
    System.out.println("IO-Error"); 
    return false;
   }
  }
  
  public void setInterval(int i) {
   // i must be 0 to 3, otherwise the array access throws.
   monitorInterval=intervals[i];
  }
  
  public int openPort() {
    // A port not yet open is opened and configured as in findDongle; an open one only has its
    // settings reapplied with timeouts of 1000, and if that fails it is closed and reopened.
    if (portopened==false) {
     try {
      jd.openEx("EmenTool",2);
      jd.setBaudRate(4800);
      jd.setDataCharacteristics(8,JD2XX.STOP_BITS_2,JD2XX.PARITY_EVEN);
      jd.setFlowControl(0,0,0);
      jd.setTimeouts(200,200);
      portopened=true;
     } catch(IOException ios) {
      System.out.println("IO-exception x2"); 
     }     
    } else {
    try {
     jd.setBaudRate(4800);
     jd.setDataCharacteristics(8,JD2XX.STOP_BITS_2,JD2XX.PARITY_EVEN);
     jd.setFlowControl(0,0,0);
     jd.setTimeouts(1000,1000);
    } catch (IOException ios) {
     System.out.println("IO-exception x3");
     try {
      jd.close();
      jd.openEx("EmenTool",2);
      jd.setBaudRate(4800);
      jd.setDataCharacteristics(8,JD2XX.STOP_BITS_2,JD2XX.PARITY_EVEN);
      jd.setFlowControl(0,0,0);
      jd.setTimeouts(1000,1000);             
     } catch (IOException ofs) {
      System.out.println("IO-exception x4");
     }
    }
    } 
   
    // Both flags are set and 0 returned even when every open attempt failed; tryConnect then gets
    // no reply and reports a timeout.
    löytyi=true;
    portFound=true;
    
    try {
     System.out.println("Latency: "+jd.getLatencyTimer());
    } catch (IOException ios) {
     System.out.println("ei "+jd.toString());        
    }
    try { 
     // The latency timer is set to 18 and read before and after for the console log; failures here
     // are only printed.
     jd.setLatencyTimer(18);
    } catch (IOException ios) {
     System.out.println("ei "+jd.toString());        
    }
    try { 
     System.out.println("Latency: "+jd.getLatencyTimer());
    } catch (IOException ios) {
     System.out.println("ei "+jd.toString());        
    }
    
    return 0;
  }
  public int writeByte(int value) {
   byte[] byteba=new byte[1];
   // The cast keeps the low 8 bits, so 213 goes out as the bits of 0xD5. Returns 1 when written, 0
   // after an IOException.
   byteba[0]=(byte)value;
   try {
    jd.write(byteba); 
   } catch (IOException ios) {
    System.out.println("Can't write "+ios.getMessage());        
    return 0;
   }
   return 1;
   
  }
  public int readByte3() {
   try { 
    int k=0;
    while (k==0) k=jd.getQueueStatus();
    return jd.read();
   } catch (IOException ios) {
    System.out.println("no data to read "+ios.getMessage());
    return -1;
   }
  }
  
  
  
  public int readByte() {
   try { 
    // Returns -1 only after an IOException; any other result of jd.read is passed through. The
    // waiting loops elsewhere treat -1 as no reply yet.
    return jd.read();
   } catch (IOException ios) {
    System.out.println("no data to read "+ios.getMessage());
    return -1;
   }
  }
  
  public static void setReady() {
  }
  public static void clearReady() {
  }
  
  
  
  public void run() {
   
   int i=0;
   // Each pass handles at most one of trycon, save and monitor, in that priority, and then checks
   // goon; without donglefound it only sleeps 100 ms.
   while (true) {
    if (donglefound==true) {
     if (trycon==true) {
      if (connect()==1) {
       ik.l_status.setText("Reading..");
       readParams();
       ik.setParamList();
       
       ik.t_value.setForeground(Color.black);         
       ik.b_save.setEnabled(true);
       ik.enableParamEdit(true);
       ik.b_largeview.setEnabled(true);
       // filemodify 1 adds a trailing asterisk to the name once and moves to 2, so later reads do
       // not add another.
       if (ik.filemodify==1) {
        ik.l_filename.setText(ik.l_filename.getText()+"*");
        ik.filemodify=2;
       }
       ik.l_status.setText(""); 
       if (ik.loadedfromfile==true) {
        ik.loadedfromfile=false;
        if (ik.parviewopened==true) {
         ik.parview.setTitle(ik.e_name+" v"+ik.e_productver);
         ik.parview.generatePartabs();
         ik.parview.showpartexts(ik.e_name,ik.e_productver);    
        }
        
        
       }
       else {
        // The parameter view is rebuilt only when it is open, has shown a product before, and the
        // connected name or version differs from what it shows.
        if (ik.parviewopened==true && ik.parview.last_e_name.equals(" ")==false && ( ik.e_name.equals(ik.parview.last_e_name)==false || ik.e_productver.equals(ik.parview.last_e_productver)==false)) {
         ik.parview.setTitle(ik.e_name+" v"+ik.e_productver);
         ik.parview.generatePartabs();
         ik.parview.l_errortext.setText("");
         ik.parview.showpartexts(ik.e_name,ik.e_productver);
         ik.parview.setEdit(false);    
        }
        
       
       }   
       
       
      } else {
       ik.l_status.setText("Connection failed");
      }
      // Cleared whether or not the connection succeeded, so a failed attempt is not repeated on
      // its own.
      trycon=false; 
     }
     else if (save==true) {
      // The current identity and counts are kept because connect calls tryConnect, which
      // overwrites them with what the device now reports.
      String temp_e_name=ik.e_name;
      String temp_e_productver=ik.e_productver;
      int temp_params8bit=ik.params8bit;
      int temp_params16bit=ik.params16bit;
      connected=false;
      connect();
      int j=0;
      if (connected) {
       ik.l_status.setText("Writing..");
       // Only the first mismatch is asked about, checked in this order: name, 8-bit count, 16-bit
       // count. Declining clears save.
       if (!temp_e_name.equals(ik.e_name)) {
        if (ik.yesNoText("Saving","Product name doesn't match.\nContinue anyway?")!=JOptionPane.YES_OPTION) {
         save=false;
         ik.setCursor(ik.cursor_normal);
         ik.parview.setCursor(ik.cursor_normal);
        } 
       }
       else if (temp_params8bit!=ik.params8bit) {
        if (ik.yesNoText("Saving","Number of parameters doesn't match.\nContinue anyway?")!=JOptionPane.YES_OPTION) {
         save=false;
         ik.setCursor(ik.cursor_normal);
         ik.parview.setCursor(ik.cursor_normal);
        }      
       }
       else if (temp_params16bit!=ik.params16bit) {
        if (ik.yesNoText("Saving","Number of parameters doesn't match.\nContinue anyway?")!=JOptionPane.YES_OPTION) {
         save=false;
         ik.setCursor(ik.cursor_normal);
         ik.parview.setCursor(ik.cursor_normal);
        }      
       }
       
       if (save) {
        // Parameters are written by index, 8-bit ones first and then 16-bit ones from params8bit
        // onward. With 3 and 2 that is indices 0 to 2, then 3 and 4.
        for (i=0;i<ik.params8bit;i++) {
          writeParam(i,ik.parameters[i]);
        }
        for (i=0;i<ik.params16bit;i++) {
         writeParam(i+ik.params8bit,ik.parameters[i+ik.params8bit]);
        }
        saveParams();
        readParams();
        int temp=ik.c_params.getSelectedIndex();
        ik.removeil();
        ik.c_params.removeAllItems();
        j=1;
        // The list is rebuilt from the values read back and numbered from 1: five items "1" to "5"
        // for 3 plus 2 parameters.
        for (i=0;i<ik.params8bit;i++) {
         ik.c_params.addItem(""+(j++));
        }
        for (i=0;i<ik.params16bit;i++) {
         ik.c_params.addItem(""+(j++));
        }
        if (temp<ik.c_params.getItemCount()) ik.c_params.setSelectedIndex(temp);
        ik.addil();
        // A product with fewer parameters than the old selection is shown from its first one.
        if (temp>=ik.c_params.getItemCount()) ik.setParamList();
       }
       else {
        // Declining restores the earlier identity and counts, and disables writing.
        ik.e_name=temp_e_name;
        ik.e_productver=temp_e_productver;
        ik.params8bit=temp_params8bit;
        ik.params16bit=temp_params16bit;
        ik.b_save.setEnabled(false);
        ik.parview.b_write.setEnabled(false);
        ik.parview.close();
       
       
       }
       
      }
      ik.l_status.setText("");
      save=false;
     } else if (monitor) {
      if (connected) {
       int v=0,enabledchannels=0;
       // Nonzero drawmon entries from 0 to monlast mark enabled channels; their count goes to
       // drawmonkpl.
       for (i=0;i<ik.monlast+1;i++) {
        if (ik.drawmon[i]!=0) {
         enabledchannels++;
        }        
       }
       ik.drawmonkpl=enabledchannels;
       // Starting at selmon, skips disabled channels for at most monlast+1 steps, wrapping to 0
       // and setting drawnow on each wrap. v stays 0 when no channel is enabled.
       for (i=0;i<ik.monlast+1;i++) {
        
        if (ik.drawmon[ik.selmon]!=0) {
         v=readMon(ik.selmon);
         break;
        } 
        
        if (ik.selmon<ik.monlast) ik.selmon++; else {ik.selmon=0;ik.drawnow=1;}
       }
       // errorcounter is reset to 3 after each good read. Three failed reads in a row are covered
       // by the last good value, and the fourth stops monitoring and reports the lost connection.
       if (v==-1) {
        if (errorcounter>0) errorcounter--; else { 
         connected=false;
         monitor=false;
         ik.setMonitorActive(false);
         ik.mb_startstop.setText("Start");
         ik.errorText("Error","Connection lost");
        }
        v=lastvalues[ik.selmon];
        System.out.println("err: "+v);
       }
       else {
        lastvalues[ik.selmon]=v;
        errorcounter=3;
        ik.draw(ik.selmon,v);
        
       }
       // Moves past the channel just read, so each pass reads one channel.
       if (ik.selmon<ik.monlast) ik.selmon++; else {ik.selmon=0;ik.drawnow=1;}
       try {sleep(monitorInterval);} catch (InterruptedException e) {}
      }
       
     }
     else {
      try {sleep(100);} catch (InterruptedException e) {}       
     }
     
     if (goon) {
      ik.el_status.setText("Connecting..");
      int loaded=ik.fil.loadBinary(ik.fil.selectedfile);
      // The totalpages value from the load sets the progress bar maximum, which cBootl advances
      // one step per page.
      ik.epbar.setMaximum(ik.fil.totalpages);
      ik.epbar.setValue(0);
      // A file that can no longer be read, or whose checksum fails, is not programmed.
      if (loaded==0) ik.errorText("File error","Not a program file");
      else if (cBootl()==0) amount++;
      goon=false;
      
      ik.el_status.setText("Programmed: "+amount+" pcs");
     }
    }
    else try {sleep(100);} catch (InterruptedException e) {}
   } 
  }
  
  /**
   * Puts the device into its bootloader, switches to 250000 baud without parity, streams
   * inf.byteTable page by page, then exchanges a CRC. Returns 0 when the device accepts the CRC, 1
   * on timeout or a rejected CRC.
   */
  public int cBootl() {
    int i;
    // Restarted so the CRC covers only the bytes sent in this run.
    inf.crc = 0;
    int k;
    
    
    if (connect()==1) {
     ik.l_status.setText("");
     if (enterBootLoader()!=1) {
      ik.setCursor(ik.cursor_normal);
      ik.parview.setCursor(ik.cursor_normal);
      ik.errorText("Error","Connection timeout");
      return 1;
     }
    }
    ik.l_status.setText("");
    
    try {
     jd.setBaudRate(250000);
     jd.setDataCharacteristics(8,JD2XX.STOP_BITS_2,JD2XX.PARITY_NONE);
    } catch(IOException ede) {System.out.println("Bootl. setting failure "+ede);}
    // Sends 213 about every 50 ms until the reply is 202, and gives up once tim.time reaches zero.
    tim.time=60;
    while(true) {
     writeByte(213);
     try { sleep(50);} catch (InterruptedException ff) {}
     if (tim.time==0) {
      ik.el_status.setText("Programming failed");
      ik.epbar.setValue(0);
      ik.setCursor(ik.cursor_normal);
      ik.parview.setCursor(ik.cursor_normal);
      ik.errorText("Error","Programming timeout");
      return 1;
     }
     if (readByte()==202) break;
    }
    ik.el_status.setText("Programming");
    k=0;
    
    // k counts the bytes sent in the current page. Before each page 211 is sent and a 68 reply
    // awaited, and after pagesize bytes the bar steps once. With pagesize 128 and bindex 256 that
    // is two handshakes and two steps; a final partial page gets a handshake but no step.
    for (i=0;i<inf.bindex;i++) {     
     if (k==0) {
      writeByte(211);
      tim.time=20;
      while(true) {
       if (readByte()==68) break;      
       System.out.println("w1");
       try { sleep(1);} catch (InterruptedException ff) {}
       if (tim.time==0) {
        ik.el_status.setText("Programming failed");
        ik.epbar.setValue(0);
        ik.setCursor(ik.cursor_normal);
        ik.parview.setCursor(ik.cursor_normal);
        ik.errorText("Error","Programming timeout");
        return 1;
       }
      }
     }
     writeByte(inf.byteTable[i]);
     // The CRC is built from the same bytes, in the order they are sent.
     inf.crc = inf.crc16_update(inf.crc, inf.byteTable[i]);
     k++;
     if (k>=inf.pagesize) {      
      inf.ik.epbar.setValue(inf.ik.epbar.getValue()+1);
      k=0;
     }
    }
    int val;
    int bkcrc=0x3a93;
    int crcaccepted=35;
    int milliseconds=50;
    tim.time=milliseconds;
   
    // Some reply byte is awaited before each CRC half is sent; only the value of the last reply is
    // checked.
    while ((val=readByte())==-1) {
     try { sleep(1);} catch (InterruptedException ff) {}
     if (tim.time==0) {
      ik.el_status.setText("Programming failed");
      ik.epbar.setValue(0);
      ik.setCursor(ik.cursor_normal);
      ik.parview.setCursor(ik.cursor_normal);
      ik.errorText("Error","Programming timeout");
      return 1;
     }
    }
    // The CRC is XORed with bkcrc and sent high byte first: a CRC of 0x1234 gives 0x28A7, sent as
    // 0x28 and then 0xA7.
    int xcrc=bkcrc^inf.crc;
    writeByte((xcrc&0xff00)>>8);
    tim.time=milliseconds;
    while ((val=readByte())==-1) {
     try { sleep(1);} catch (InterruptedException ff) {}
     if (tim.time==0) {
      ik.el_status.setText("Programming failed");
      ik.epbar.setValue(0);
      ik.setCursor(ik.cursor_normal);
      ik.parview.setCursor(ik.cursor_normal);
      ik.errorText("Error","Programming timeout");
      return 1;
     }
    }
    
    writeByte(xcrc&0xff);
   
    tim.time=milliseconds;
    while ((val=readByte())==-1) {
     try { sleep(1);} catch (InterruptedException ff) {}
     if (tim.time==0) {
      ik.el_status.setText("Programming failed");
      ik.epbar.setValue(0);
      ik.setCursor(ik.cursor_normal);
      ik.parview.setCursor(ik.cursor_normal);
      ik.errorText("Error","Programming timeout");
      return 1;
     }
    }
    ik.epbar.setValue(0);
    // The last reply must equal crcaccepted; otherwise an error is shown, and the method still
    // closes the port but returns 1.
    if (val!=crcaccepted) {
     ik.errorText("Error","Programming failed");
    }
    // The link state is cleared and the port closed, so the next action reopens it through
    // openPort at 4800 baud.
    connected=false;
    portopened=false;
    portFound=false;
    ik.b_save.setEnabled(false);
    ik.parview.b_write.setEnabled(false);
    
    ik.l_status.setText("");
    try {
     jd.close();
    } catch(IOException ee) {
     System.out.println("Cannot close");
    }
   if (val!=crcaccepted) return 1;
   return 0;
  }
  
  /**
   * Works in two stages, each with tim.time set to 60. It sends 190 and waits for 123, then after
   * 150 ms sends 189 and waits for 124. Returns 1 when both replies arrive and 0 on either
   * timeout.
   */
  public int enterBootLoader() {
   int milliseconds=60;
   try { sleep(150);} catch (InterruptedException ff) {}
   tim.time=milliseconds;
   writeByte(190);
   while(true) {
    try {
     if (readByte()==123) break;
     if (tim.time==0) {
      return 0;
     }
     sleep(1);
    } catch (InterruptedException ff) {}
   }
   try { sleep(150);} catch (InterruptedException ff) {}
   tim.time=milliseconds;
   int i=189;
   writeByte(i);
   
   // The reply is read until it is 124 or tim.time reaches zero.
   i=readByte();
   System.out.println("boot 2: "+i);
   while(true) {
    try {
     if (i==124) break;
     if (tim.time==0) {
      return 0;
     }
     sleep(1);
     i=readByte();
    } catch (InterruptedException ff) {}
   }
   
   return 1;
  }
  
  
  
  
  
  public int tryConnect() {
    int milliseconds=50;
    int i=0,j=0;
    // Without portFound no bytes are exchanged and 2 is returned; run treats that as a failed
    // connection, like 0.
    if (portFound==true) {
     tim.time=milliseconds;
     // Sends 214 every 15 ms until the reply is 218. On timeout it clears connected and portFound
     // and returns 0.
     while(true) {
      writeByte(214);
      try { sleep(15);} catch (InterruptedException ff) {}
      if (tim.time==0) {
       System.out.println("timeout");
       ik.setCursor(ik.cursor_normal);
       ik.parview.setCursor(ik.cursor_normal);
       connected=false;
       portFound=false;
       ik.l_status.setText("Connection failed");
       ik.errorText("Error","Connection timeout");
       return 0;
       
       
      }
      i=readByte();
      if (i==218) break;
     }
      
     // Leftover bytes are drained until readByte returns -1, so the next reads line up with their
     // requests.
     while (readByte()!=-1) try { sleep(15);} catch (InterruptedException ff) {}
     try { sleep(15);} catch (InterruptedException ff) {}
     // Byte 1 starts the information readout. Each following 100 asks for the next byte, read
     // after a 15 ms pause: device version, name length, name characters, then counts and limits.
     writeByte(1);
     try { sleep(15);} catch (InterruptedException ff) {}
     ik.e_protver=readByte();
     System.out.println("Protocol ver: "+ik.e_protver);
                     
     writeByte(100);
     try { sleep(15);} catch (InterruptedException ff) {}
     ik.e_devicever=readByte();

     System.out.println("Device ver: "+ik.e_devicever);
      writeByte(100);
     try { sleep(15);} catch (InterruptedException ff) {}
     ik.e_letters=readByte();
     System.out.println("Letters: "+ik.e_letters);
     
     ik.e_name="";
     for (i=0;i<ik.e_letters;i++) {
      writeByte(100);
      try { sleep(15);} catch (InterruptedException ff) {}
      ik.e_name+=(char)readByte();
     }
     System.out.println("Name: "+ik.e_name);
     
     // Bit 7 of the protocol byte sets e_control; its low three bits choose the version format.
     if ((ik.e_protver&128)==128) ik.e_control=true; else ik.e_control=false;
      
     if ((ik.e_protver&7)>=2) {
     
      // The decimal digits of devicever get a point before the last one: 123 becomes "12.3" and 45
      // becomes "4.5". Below 10, neither the label nor e_productver changes.
      if (ik.e_devicever>=10) {       
       String tmpd=""+ik.e_devicever;
       String tmpdstr="";
       if (ik.e_devicever>=100) tmpdstr=""+tmpd.charAt(0)+""+tmpd.charAt(1)+"."+tmpd.charAt(2);
       else if (ik.e_devicever>=10) tmpdstr=""+tmpd.charAt(0)+"."+tmpd.charAt(1);
       ik.l_productname.setText(ik.e_name+"  v"+tmpdstr);
       ik.e_productver=tmpdstr;
      }
     
     } else {
      ik.l_productname.setText(ik.e_name);
     }
     
     // The reply to this request is not read.
     writeByte(100);
     try { sleep(15);} catch (InterruptedException ff) {}
     
     writeByte(100);
     try { sleep(15);} catch (InterruptedException ff) {}
     ik.params8bit=readByte();
     System.out.println("8bit params: "+ik.params8bit);

     writeByte(100);
     try { sleep(15);} catch (InterruptedException ff) {}
     ik.params16bit=readByte();
     System.out.println("16bit params: "+ik.params16bit);
     writeByte(100);
     
     try { sleep(15);} catch (InterruptedException ff) {}
     ik.monitor8bit=readByte();
     System.out.println("8bit monitor: "+ik.monitor8bit);
     
     writeByte(100);
     try { sleep(15);} catch (InterruptedException ff) {}
     ik.monitor16bit=readByte();
     System.out.println("16bit monitor: "+ik.monitor16bit);
     writeByte(100);   
     
     
     try { sleep(15);} catch (InterruptedException ff) {}
     // This byte is only logged.
     i=readByte();
     System.out.println("Limits: "+i);
     
     for (i=0;i<ik.params8bit;i++) {
      writeByte(100);     
      try { sleep(15);} catch (InterruptedException ff) {}
      ik.parameters_limmin[i]=readByte();
      System.out.println("par8bit lmin: "+ik.parameters_limmin[i]);
     } 
     
     for (i=0;i<ik.params8bit;i++) {
      writeByte(100);     
      try { sleep(15);} catch (InterruptedException ff) {}
      ik.parameters_limmax[i]=readByte();
      System.out.println("par8bit lmax: "+ik.parameters_limmax[i]);
     } 

     // Each 16-bit limit takes two requests through read16bit(100), high byte first.
     for (i=0;i<ik.params16bit;i++) {
      ik.parameters_limmin[i+ik.params8bit]=read16bit(100);    
      System.out.println("par16bit lmin: "+(ik.parameters_limmin[i+ik.params8bit]));
     } 
     boolean addzer=false;
     for (i=0;i<ik.params16bit;i++) {
      ik.parameters_limmax[i+ik.params8bit]=read16bit(100);
      System.out.println("par16bit lmax: "+(ik.parameters_limmax[i+ik.params8bit]));
      addzer=true;
     } 
     // One more 100 is sent after the 16-bit maxima, only when there are 16-bit parameters.
     if (addzer==true) {writeByte(100); try{sleep(15);} catch (InterruptedException ff) {}}

     // monlast is the index of the last monitor channel: 3 8-bit plus 2 16-bit channels give 4,
     // and no channels give 0.
     ik.monlast=ik.monitor8bit+ik.monitor16bit;
     if (ik.monlast>0) ik.monlast--;
     ik.cu.nextcolor=1;
     ik.selmon=0;
     ik.drawmonkpl=0;
     ik.currentmon=0;
     for (i=0;i<50;i++) ik.drawmon[i]=0;
     
     ik.removeilm();
     int selected=ik.c_monitor.getSelectedIndex();
     if (selected<0) selected=0;
     j=1;
     ik.c_monitor.removeAllItems();
     for (i=0;i<ik.monitor8bit;i++) {             
      ik.c_monitor.addItem(""+(j++));
     }
     for (i=0;i<ik.monitor16bit;i++) {
      ik.c_monitor.addItem(""+(j++));
     }
     // Clamps the previous selection to the last new item.
     if (j-2<selected) selected=j-2;
     // With no channels j stays 1, so selected becomes -1, which a JComboBox takes as no
     // selection.
     ik.c_monitor.setSelectedIndex(selected);
     ik.addilm();
     ik.l_status.setText("");
     connected=true;
     return 1; 
    }
    return 2;
  }
  
  public int connect() {
   ik.l_status.setText("Connecting..");
   openPort();
   int i=tryConnect();
   return i;
  }
  
  /**
   * Each parameter is requested by sending its index as the command byte. 8-bit values come back
   * as one byte and 16-bit ones as two, stored from params8bit onward.
   */
  public void readParams() {
   int i;
   for (i=0;i<ik.params8bit;i++) {
    ik.parameters[i]=read8bit(i);
    System.out.println("par8bit "+(i+1)+": "+(ik.parameters[i]));
   }
   for (i=0;i<ik.params16bit;i++) {
    ik.parameters[i+ik.params8bit]=read16bit(i+ik.params8bit);
    System.out.println("par16bit "+(i+ik.params8bit+1)+": "+(ik.parameters[i+ik.params8bit]));
   }
   if (ik.lwcreated==1) {
    ik.parview.refresh();
   }
   ik.setCursor(ik.cursor_normal);
  }
  
  /**
   * Polls every 5 ms for a 100 reply until tim.time reaches zero. Returns 1 on the reply and 0 on
   * timeout.
   */
  public int waitack() {
   tim.time=30;
   while (true) {
    if (readByte()==100) break;
    if (tim.time==0) {
     return 0;
    }
    try {sleep(5);} catch (InterruptedException e) {}
   }
   return 1;
  }
  
  public int writeParam(int param,int value) {
   // Bit 7 marks a write, so parameter 5 is sent as 133. Each byte sent is followed by waitack,
   // whose result is not checked.
   writeByte(param|128);
   waitack();
   // 16-bit values go high byte then low, so 0x1234 goes as 0x12 and 0x34, and are checked by
   // reading the parameter back. 8-bit values are checked by sending the index again and comparing
   // the single reply after 20 ms.
   if (param>=ik.params8bit) {
    writeByte((value&65280)>>8);
    waitack();
    writeByte(value&255);
    waitack();
    if (value!=read16bit(param)) return 0;
   }
   else {
    
    writeByte(value);
    waitack();
    writeByte(param);
    try { sleep(20);} catch (InterruptedException ff) {}
    if (readByte()!=value) return 0;
   }
   // Only a verified write sets allowMonitoring; a mismatch returns 0 and leaves it unchanged.
   allowMonitoring=true;
   return 1; 
  }
  
  /**
   * Sends 191 between two 150 ms pauses, then reads and discards one reply. Always returns 1.
   */
  public int saveParams() {
   allowMonitoring=false;
   cont=false;
   tim.time=30;
   try {sleep(150);} catch (InterruptedException e) {}
   writeByte(191);
   try {sleep(150);} catch (InterruptedException e) {}
   readByte();
   allowMonitoring=true;
   return 1;
  }

  /**
   * Sends the parameter index, reads the high byte, then sends 100 for the low byte: replies 0x01
   * and 0x2C give 300. Returns -1 if either read fails.
   */
  public int read16bit(int parameter) {
   int msb=0,lsb=0;
   writeByte(parameter);
   msb=readByte();
   
   if (msb==-1) return -1;
   msb<<=8;
   writeByte(100);
   lsb=readByte();
   if (lsb==-1) return -1;
   return msb|lsb;
  }
  /**
   * Returns the raw reply, or -1 after a read error.
   */
  public int read8bit(int parameter) {
   writeByte(parameter);
   int j=0;
   j=readByte();

   return j;
  }


  /**
   * Monitor channel h is requested at index 45+h. Channels below monitor8bit are read as one byte,
   * the rest as two; with 3 8-bit channels, h=4 reads index 49 through read16bit.
   */
  int readMon(int h) {
   int offset=45;
   if (h<ik.monitor8bit) return read8bit(offset+h);
   else return read16bit(offset+h);
  }


}
