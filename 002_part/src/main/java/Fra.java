/*
 * Builds and drives the main window of a parameter tool with three tabs: editing device
 * parameters, monitoring values on a curve, and loading a program file to send. The constructor
 * creates every component with fixed pixel bounds and registers this frame as listener for most of
 * them. It then creates FileStreamInf, SerialCom, PrintParams and Parameterview in that order.
 * User actions rarely call the device code directly; they set public flags on the SerialCom object
 * (trycon, save, monitor, goon, amount) and read back connected and donglefound. The arrays
 * parameters, parameters_limmin and parameters_limmax, indexed by selectedpar, are shared by the
 * combo box, slider, text field and the large-view window, and the slider's change listener is the
 * step that writes a new value into them.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * One object is the ActionListener, ItemListener and KeyListener for its own controls, so each
 * handler tells events apart by comparing the event source with a component field. A new control
 * needs both an add...Listener(this) call in the constructor and a matching branch in the handler.
 */
class Fra extends JFrame implements ActionListener, ItemListener, KeyListener {

    Font fo;
    /**
     * The object passed to the constructor; in this class its class is only used to locate the
     * logo.png resource for the window icon.
     */
    Paramlite parlite;
    int lwcreated;
    /**
     * Set to true once Large view is pressed, and nothing in this class sets it back. While it is
     * true, every change to the selected value is also written into parview's Parameter entry at
     * selectedpar.
     */
    boolean parviewopened = false;      //onko parview auki
    /**
     * Created near the end of the constructor; its parvect holds one Parameter per parameter, in
     * the same order as the parameters array.
     */
    Parameterview parview;

    Curve cu;
    /**
     * Created with fil and this, then started. UI code mostly sets its public fields (trycon,
     * save, monitor, goon, amount) and reads connected and donglefound.
     */
    SerialCom scom;
    IPCom ip;
    /**
     * Handed to the PrinterJob as its Printable in print(), after its printpar flag has been set
     * to true.
     */
    PrintParams printp;
    /**
     * Shared print job: print() shows its dialog and prints through it.
     */
    PrinterJob job;
    Graphics g;
    /**
     * Used for parameter (.par) and program (.epg) file work. It also holds lastfilename,
     * selectedfile, selectedfileshort, filedescription and verskn, which this class reads.
     */
    FileStreamInf fil;

    //------------------------------------------------------------------------------
    //variables
    String ementoolVersion = "";

    //t_  Parameters
    JTextField 
        t_filed = new JTextField(""), 
        t_value = new JTextField(""); //Parametriarviot
    /**
     * l_range shows "Range: min-max" for the selected parameter, or "Range: - - -" while editing
     * is off; l_status is filled through setText.
     */
    JLabel 
        l_filename = new JLabel(""), 
        l_range = new JLabel("Range: "), 
        l_status = new JLabel(""),
        l_productname = new JLabel(""),
        l_product = new JLabel("Product: "),
        l_parameters = new JLabel("Parameters: "),
        l_file = new JLabel("File description: ");

    JPanel 
        pane_line = new JPanel(),
        pane_line2 = new JPanel(),
        pane_line3 = new JPanel(),
        pane_file = new JPanel(),
        pane3 = new JPanel();
    /**
     * Its minimum and maximum are reset to the selected parameter's limits whenever the selection
     * or the parameter list changes. Its listener changeListener2 is what copies a new value into
     * parameters[selectedpar].
     */
    JSlider 
        s_parval = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
    JSpinner spinner;
    /**
     * b_aup and b_adown step the selected parameter by one. mb_aup and mb_adown step valuerange by
     * 100, and mb_minaup and mb_minadown step valuerangemin by 100.
     */
    BasicArrowButton
        b_aup = new BasicArrowButton(BasicArrowButton.NORTH),
        b_adown = new BasicArrowButton(BasicArrowButton.SOUTH),
        mb_aup = new BasicArrowButton(BasicArrowButton.NORTH),
        mb_adown = new BasicArrowButton(BasicArrowButton.SOUTH),
        mb_minaup = new BasicArrowButton(BasicArrowButton.NORTH),
        mb_minadown = new BasicArrowButton(BasicArrowButton.SOUTH);
    /**
     * White bordered box that holds the curve component on the Monitor tab.
     */
    JPanel mpane_curve = new JPanel();

    //m_ monitor
    JLabel  l_monitor = new JLabel("Monitorvalue");
    /**
     * Painted in the colour of the current monitor channel: itemStateChanged gives it
     * colornames[drawmon[currentmon]].
     */
    OwnButton b_moncolor = new OwnButton();
    /**
     * When ticked, the current channel's locked entry is 1, so that channel keeps its colour after
     * another channel is chosen.
     */
    JCheckBox ch_monlocked = new JCheckBox();
    JLabel  l_monlocked = new JLabel("Locked"),
            l_autoscale = new JLabel("Auto");
    /**
     * Ticking sets autoscale true and resets autoscalemax to 1; unticking only clears autoscale.
     */
    JCheckBox ch_autoscale = new JCheckBox();
    /**
     * mt_maxvalue and mt_minvalue accept typed limits on Enter, clamped to 1..65535.
     */
    JTextField 
        t_monvalue = new JTextField(""),
        mt_maxvalue = new JTextField(""),
        mt_minvalue = new JTextField("");
    /**
     * Its text shows the next action: "Stop" while scom.monitor is true and "Start" otherwise.
     * Switching to the Monitor tab sets it to "Start".
     */
    JButton mb_startstop = new JButton("Stop");

    /**
     * Its selected index picks the entry in drawmon and locked, both 50 long. It is read on tab
     * change, on start and stop, and in itemStateChanged once addilm has attached the item
     * listener.
     */
    JComboBox c_monitor = new JComboBox();
    /**
     * Four positions from 0 to 3, starting at 2 and snapping to ticks. Every change is passed
     * as-is to scom.setInterval, with Slow on the left and Fast on the right.
     */
    JSlider ms_interval = new JSlider(JSlider.HORIZONTAL, 0, 3, 2);
    JLabel  ml_speedlow = new JLabel("Slow"),
            ml_speedfast = new JLabel("Fast");
    
    //parameters
    JLabel l_controlword = new JLabel("Control word");
    /**
     * Holds the items "1".."n", one per parameter, so the selected index is also the index into
     * the parameter arrays. A modified entry is relabelled "n *".
     */
    JComboBox 
        c_params = new JComboBox();
    /**
     * Write and Large view stay disabled until a parameter file has been loaded.
     */
    JButton 
        b_largeview = new JButton("Large view"),
        b_read = new JButton("Read"),
        b_save = new JButton("Write");
    JButton 
        b_up = new JButton("+"),
        b_down = new JButton("-");
       
    /**
     * Only mbar is installed on the frame. mbar2 carries the second set of items (names ending in
     * 2), whose save handlers check values through the large-view window first.
     */
    JMenuBar 
        mbar = new JMenuBar(),
        mbar2 = new JMenuBar();
        
    /**
     * m_save and m_save2 are enabled only after a file has been loaded or saved, because they
     * write to fil.lastfilename without asking for a name.
     */
    JMenuItem 
        m_open = new JMenuItem("Open parameter file"),
        m_save = new JMenuItem("Save parameter file"), 
        m_saveas = new JMenuItem("Save parameter file as"),
        m_print = new JMenuItem("Print parameters"),
        m_editskn = new JMenuItem("Edit"),
        m_saveskn = new JMenuItem("Save"),
        m_vercheck = new JMenuItem("Check for update"),
        
        m_open2 = new JMenuItem("Open parameter file"),
        m_save2 = new JMenuItem("Save parameter file"), 
        m_saveas2 = new JMenuItem("Save parameter file as"),
        m_print2 = new JMenuItem("Print parameters"),
        m_editskn2 = new JMenuItem("Edit"),
        m_saveskn2 = new JMenuItem("Save"),
        m_default2 = new JMenuItem("Download default"),
        m_upload2 = new JMenuItem("Upload default"),
        m_vercheck2 = new JMenuItem("Check for update"),
        
        m_quit = new JMenuItem("Exit"),
        m_quit2 = new JMenuItem("Exit");
    
    /**
     * valikko is emptied and rebuilt every time the tab changes, so items added here only hold
     * until the first tab switch.
     */
    JMenu
        valikko = new JMenu("Menu"),
        valikko2 = new JMenu("Menu"),
        valikko_parnames = new JMenu("Parameter names"),
        valikko_parnames2 = new JMenu("Parameter names"),
        helpmenu = new JMenu("Help");
        
    /**
     * Shown in the menu only while the Program tab (index 2) is selected.
     */
    JMenuItem    
        pr_m_open = new JMenuItem("Open prog. file");
        
    /**
     * Tab indices are fixed by the order of addTab: 0 Parameters, 1 Monitor, 2 Program. The tab
     * change listener depends on these numbers.
     */
    JTabbedPane tabbedPane = new JTabbedPane();
    
    JPanel 
        panel1 = new JPanel(),
        panel2 = new JPanel(),
        panel3 = new JPanel(),
        panel4 = new JPanel(),
        panel5 = new JPanel();

    //e_
    int drawmonkpl = 0;
    /**
     * Read-only fields that show the accepted program file's path and its description.
     */
    JTextField 
        et_filed = new JTextField(""),    
        et_filename = new JTextField(""); 
    JLabel
        el_file = new JLabel("File"),
        el_status = new JLabel("");    
    /**
     * On the Program tab, epane2 frames the file fields, epane the status line and progress bar,
     * and epane3 the two buttons.
     */
    JPanel 
        epane = new JPanel(),
        epane2 = new JPanel(),
        epane3 = new JPanel();
    /**
     * eb_ctrl is enabled only after loadEpgFile accepts a file; pressing it sets scom.goon once
     * checkdongle succeeds.
     */
    JButton 
        eb_select = new JButton("Select prog."),
        eb_ctrl = new JButton("PROGRAM");     
    
    /**
     * Progress range 0 to 100.
     */
    JProgressBar epbar = new JProgressBar(0, 100);
    
    //ratadialogi
    JTextField 
        rat_ip = new JTextField("127.0.0.1");
    /**
     * Pressing it hands the text of rat_ip, which starts as the loopback address, to connect on
     * the IPCom object.
     */
    JButton
        rab_connect = new JButton("Connect");
    //------------------------------------------------------------------------------

    Container con;
    BufferedImage img;
    /**
     * Shared index into the parameter arrays, the combo box and parview.parvect. It must stay
     * below params8bit + params16bit, and setParamList resets it to 0 when it does not.
     */
    int selectedpar;            //valittu parametri
    /**
     * The combo lists the 8-bit parameters first and the 16-bit ones after them. For example, with
     * 3 and 2 the items are "1".."5", and indices 3 and 4 are the 16-bit ones.
     */
    int params8bit;
    int params16bit;       //8 bittiset parametrit  16 bittiset parametrit
    int monitor8bit;
    int monitor16bit;      //8 bittiset arvot 16 bittiset arvot
    /**
     * Current value of each parameter, with the lower and upper limits in the next two arrays. All
     * three have 200 entries, so the two parameter counts together must not exceed 200.
     */
    int parameters[] = new int[200];
    int parameters_limmin[] = new int[200];
    int parameters_limmax[] = new int[200];
    int monlast = 0;
    int selmon = 0;
    /**
     * Colour number for each monitor channel, taken with getNextColor and handed back with
     * releaseColor. Zero means the channel has no colour yet.
     */
    int drawmon[] = new int[50];
    /**
     * 1 marks a channel whose colour is kept when the selection moves away from it; 0 lets
     * itemStateChanged release the colour.
     */
    int locked[] = new int[50];
    /**
     * Compared with the combo's selection in itemStateChanged, so that only a real change of
     * channel releases or assigns colours.
     */
    int currentmon = 0;                            //mit‰ ollaan n‰ytt‰mass‰, alkuun nolla
    /**
     * draw repaints only while this is 1 and then clears it. Many values can therefore be stored
     * with one repaint for each time something sets the flag.
     */
    int drawnow = 0;
    boolean e_control = false;
    int e_protver = 0;
    int e_devicever = 0;
    int e_letters = 0;
    /**
     * e_name and e_productver name the product. They appear in the large-view title and in the
     * warning before default names are downloaded.
     */
    String e_name = "";
    boolean loadedfromfile = false;
    String e_productver = "";

    int numberofparameters = 0;
    int version;
    boolean clearnow = true;

    boolean callrepaint = false;
    /**
     * Set to 1 after a successful load or save.
     */
    int filemodify = 0;
    
    /**
     * Kept in a field so that code which sets the slider itself can remove it and add it back.
     * This stops a value that is only being displayed from being marked as modified.
     */
    ChangeListener changeListener2;
        
    /**
     * Set to true after a parameter file loads successfully.
     */
    boolean loaded = false;                // onko arviot ladattu

    /**
     * Parameter files open in this folder and epg files in its epg subfolder; each chooser gets
     * its matching filter below.
     */
    JFileChooser chooser1 = new JFileChooser("c:\\ementoolLite");
    JFileChooser chooser2 = new JFileChooser("c:\\ementoolLite\\epg");
    SavFileFilter filter = new SavFileFilter("par", "Parameter files");
    EpgFileFilter epgfilter = new EpgFileFilter("epg", "Program files");
    /**
     * The wait cursor is set when a read or write is handed to scom.
     */
    Cursor cursor_wait = new Cursor(Cursor.WAIT_CURSOR),
            cursor_normal = new Cursor(Cursor.DEFAULT_CURSOR); 
    
    final boolean administrator = false;
    
    /**
     * Builds the whole window in one pass. Components go onto null layouts with fixed bounds,
     * listeners are attached, then the look and feel is set, the helper objects are created and
     * the frame is shown.
     */
    public Fra(Paramlite parlite) {
        this.parlite = parlite;
        
        // The icon is looked up as a resource next to the Paramlite class.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(parlite.getClass().getResource("logo.png")));
        fo = new Font("Helvetica", Font.PLAIN, 10);
        
        chooser1.addChoosableFileFilter(filter);
        chooser2.addChoosableFileFilter(epgfilter);
        
        // Every panel uses a null layout with fixed coordinates, and the frame is fixed at 500 by
        // 400 so that those coordinates keep fitting.
        setBounds(200, 200, 500, 400);          //main frame
        
        ementoolVersion = "1.24";
        setTitle("Ementool lite v" + ementoolVersion);
        setResizable(false);
        addWindowListener(new Quit());
        con = getContentPane();
        // With a null layout, a component without setBounds has zero size and never shows, so each
        // component added below is given explicit bounds.
        con.setLayout(null);

        // Created this early because setMonitorActive(false), a little further down, writes its
        // enabled field.
        cu = new Curve(this);
        // Saving names stays off until Edit is chosen from the second menu.
        m_saveskn2.setEnabled(false);

        // One border object is shared by the four panels on the Parameters tab.
        TitledBorder ju2 = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        ju2.setTitlePosition(TitledBorder.LEFT);
        pane_line.setBorder(ju2);
        this.pane_line2.setBorder(ju2);
        this.pane_line3.setBorder(ju2);

        pane_file.setBorder(ju2);
        
        //...................................................

        panel1.setLayout(null);

//              pane_file
        pane_file.setLayout(null);
        // Coordinates are relative to panel1; the child bounds inside each pane are relative to
        // that pane.
        pane_file.setBounds(10, 25, 450, 40);  
            t_filed.setBounds(10, 10, 430, 20);
            pane_file.add(t_filed);
        panel1.add(pane_file);   

//              pane_con
        pane_line3.setLayout(null);
        pane_line3.setBounds(10, 90, 450, 40);
            l_productname.setBounds(10, 10, 423, 20);
            pane_line3.add(l_productname);
        panel1.add(pane_line3);   
        
//              pane_line
        pane_line.setLayout(null);
        pane_line.setBounds(10, 155, 450, 60);           
            pane_line.add(c_params);
            pane_line.add(l_range);
            pane_line.add(t_value);
            pane_line.add(b_aup);
            pane_line.add(b_adown);
            pane_line.add(s_parval);
        panel1.add(pane_line);

//              pane_line2
        pane_line2.setLayout(null);
        pane_line2.setBounds(10, 235, 450, 60); 
            pane_line2.add(b_read);
            pane_line2.add(b_save);
            pane_line2.add(l_status);
            pane_line2.add(b_largeview);
        panel1.add(pane_line2);   

        panel1.add(l_file);
        panel1.add(l_filename);
        panel1.add(l_product);
        panel1.add(l_parameters);        
        
        
        
        panel2.setLayout(null);             //monitor panel        
        mpane_curve.setLayout(null);
        t_monvalue.setEditable(false);
        
        this.setMonitorActive(false);
        ms_interval.setMajorTickSpacing(1);
        ms_interval.setPaintTicks(true);
        ms_interval.setSnapToTicks(true);
        
        TitledBorder ju3 = BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder());
        ju3.setTitlePosition(TitledBorder.LEFT);
        mpane_curve.setBorder(ju3);
    
    // ay is the row height and my the y position of the bottom row of monitor controls.
    int ay = 20;
    int my = 280;
        c_monitor.setBounds(20, 20, 60, ay);
        b_moncolor.setBounds(100, 20, 30, ay);
        ch_monlocked.setBounds(140, 20, 20, ay);
        l_monlocked.setBounds(165, 20, 80, ay);
        t_monvalue.setBounds(220, 20, 60, ay);
        mb_startstop.setBounds(300, 20, 80, ay);   
        mb_aup.setBounds(20, my, 15, ay);
        mt_maxvalue.setBounds(40, my, 40, ay);
        mb_adown.setBounds(85, my, 15, ay);
        mb_minaup.setBounds(110, my, 15, ay);
        mt_minvalue.setBounds(130, my, 40, ay);
        mb_minadown.setBounds(175, my, 15, ay);
        ch_autoscale.setBounds(200, my, 20, ay);
        l_autoscale.setBounds(220, my, 80, ay);
        ml_speedlow.setBounds(295, my, 80, ay);
        // The slider is 5 px higher and 30 px tall, unlike the 20 px rows, so its tick marks fit
        // in the row.
        ms_interval.setBounds(320, 275, 100, 30);
        ml_speedfast.setBounds(420, my, 80, ay);
        // Inset by 5 px in the 420 by 210 box, which leaves 410 by 200 for drawing.
        cu.setBounds(5, 5, 410, 200);

        mpane_curve.setBounds(20, 60, 420, 210);
        mpane_curve.add(cu);
        mpane_curve.setBackground(Color.white);
        
        
        panel2.add(c_monitor);
        panel2.add(b_moncolor);
        panel2.add(ch_monlocked);
        panel2.add(l_monlocked);
        panel2.add(t_monvalue);
        panel2.add(mb_aup);
        panel2.add(mb_minaup);
        panel2.add(mb_adown);
        panel2.add(mb_minadown);
        panel2.add(mt_maxvalue);
        panel2.add(mt_minvalue);
        panel2.add(mpane_curve);
        panel2.add(ms_interval);
        panel2.add(ml_speedlow);
        panel2.add(ml_speedfast);
        panel2.add(mb_startstop);
        panel2.add(ch_autoscale);
        panel2.add(l_autoscale);

        mb_aup.addActionListener(this);
        mb_adown.addActionListener(this);
        mt_maxvalue.addActionListener(this);
        mb_minaup.addActionListener(this);
        mb_minadown.addActionListener(this);
        mt_minvalue.addActionListener(this);
        ch_monlocked.addActionListener(this);
        
        // Each wheel notch of exactly -1 lowers valuerange by one and each notch of +1 raises it,
        // within 1..65535, before the coefficients are recalculated. Scrolls reported as larger
        // rotations change nothing.
        MouseWheelListener m1 = new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (e.getWheelRotation() == -1 && cu.valuerange > 1)
                    --cu.valuerange;
                if (e.getWheelRotation() == 1 && cu.valuerange < 65535)
                    ++cu.valuerange;
                cu.calculateCoef(cu.valuerange);
            }
        };
        cu.addMouseWheelListener(m1);
        mb_aup.addMouseWheelListener(m1);
        mb_adown.addMouseWheelListener(m1);
        mt_maxvalue.addMouseWheelListener(m1);
        
        // Same stepping for valuerangemin, attached only to the lower-limit controls.
        MouseWheelListener m2 = new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (e.getWheelRotation() == -1 && cu.valuerangemin > 1)
                    --cu.valuerangemin;
                if (e.getWheelRotation() == 1 && cu.valuerangemin < 65535)
                    ++cu.valuerangemin;
                cu.calculateCoef(cu.valuerange);
            }
        };
        mt_minvalue.addMouseWheelListener(m2);
        mb_minaup.addMouseWheelListener(m2);
        mb_minadown.addMouseWheelListener(m2);

        panel3.setLayout(null);
        panel4.setLayout(null);
        panel5.setLayout(null);
        // panel3 and panel5 get null layouts but are not added as tabs here.
        tabbedPane.addTab("Parameters", panel1);
        tabbedPane.addTab("Monitor", panel2);
        tabbedPane.addTab("Program", panel4);
        
        // These header labels sit directly on panel1, in the gaps between the bordered panes.
        l_file.setBounds(10, 2, 200, 20);
        l_filename.setBounds(90, 2, 370, 20);
        l_product.setBounds(10, 70, 200, 20);
        l_parameters.setBounds(10, 135, 200, 20);
        // --------------------------------------------------------------        
        int x = 10;
        int y = 20;
        
        // The values are relative to pane_line with x 10 and y 20. The down arrow, field and up
        // arrow sit 12 px higher at y 8, and the slider sits below them at y 34.
        c_params.setBounds(x, y, 60, 20);       
        l_range.setBounds(x + 90, y, 85, 20);       
        b_adown.setBounds(x + 220, y - 12, 25, 20);
        t_value.setBounds(x + 270, y - 12, 40, 20);  
        b_aup.setBounds(x + 335, y - 12, 25, 20);    
        s_parval.setBounds(x + 220, y + 14, 140, 20);

        // --------------------------------------------------------------
        b_save.setEnabled(false);
        // Write and Large view are enabled by loadFile once a file is accepted.
        b_largeview.setEnabled(false);
        b_read.setBounds(10, 15, 80, 30);
        b_save.setBounds(110, 15, 80, 30);
        b_largeview.setBounds(343, 15, 97, 30);

        l_status.setBounds(210, 20, 227, 20);
        tabbedPane.setBounds(10, 5, 475, 340);
        con.add(tabbedPane);
        // There is no file name to save to until a load or Save as.
        m_save.setEnabled(false);
        m_save2.setEnabled(false);

        valikko_parnames.add(m_editskn);
        valikko_parnames.add(m_saveskn);

        valikko.add(m_open);
        valikko.add(m_save);
        valikko.add(m_saveas);
        valikko.add(m_print);
        valikko.add(valikko_parnames);
        // The tab listener's rebuild of valikko does not add this submenu back.
        valikko_parnames.setEnabled(false);
        
        valikko_parnames2.add(m_editskn2);
        valikko_parnames2.add(m_saveskn2);
        valikko_parnames2.add(m_default2);
        
        valikko2.add(m_open2);
        valikko2.add(m_save2);
        valikko2.add(m_saveas2);
        valikko2.add(m_print2);
        valikko2.add(valikko_parnames2);
        
        valikko.add(m_vercheck);
        valikko2.add(m_vercheck2);
        valikko.add(m_quit);
        valikko2.add(m_quit2);
        mbar.add(valikko);
        mbar2.add(valikko2);

        // Only the first menu bar is attached to this frame.
        setJMenuBar(mbar);
        // --------------------------------------------------------------
        eb_ctrl.setEnabled(false);

        // The program file fields are display-only; loadEpgFile fills them.
        et_filename.setEditable(false);
        et_filed.setEditable(false);

        epane2.setLayout(null);       
        Border etchedb1 = BorderFactory.createLoweredBevelBorder();
        TitledBorder ep1 = BorderFactory.createTitledBorder(etchedb1, "File");
        ep1.setTitlePosition(TitledBorder.LEFT);
        epane2.setBorder(ep1);
        //....................................................

        Border etchedb2 = BorderFactory.createLoweredBevelBorder();
        TitledBorder ep2 = BorderFactory.createTitledBorder(etchedb2, "Status");
        ep2.setTitlePosition(TitledBorder.LEFT);
        epane.setBorder(ep2);

        Border etchedb3 = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
        TitledBorder ep3 = BorderFactory.createTitledBorder(etchedb3);
        ep3.setTitlePosition(TitledBorder.LEFT);
        epane3.setBorder(ep3);
        //....................................................
        et_filename.setBounds(10, 30, 400, 20);  
        et_filed.setBounds(10, 55, 400, 20);  

        epane2.add(et_filename);
        epane2.add(et_filed);
        epane2.setBounds(20, 20, 420, 90);  
        panel4.add(epane2);   
        
        epane.setBounds(20, 120, 420, 80);
        epane.setLayout(null);
        
        el_status.setBounds(10, 20, 400, 20); 
        epbar.setBounds(10, 45, 400, 20);
        epane.add(el_status);
        epane.add(epbar);
        panel4.add(epane);

        eb_select.setBounds(10, 15, 95, 30); 
        eb_ctrl.setBounds(125, 15, 95, 30);
        epane3.setLayout(null);
        epane3.add(eb_ctrl);
        epane3.add(eb_select);  
        epane3.setBounds(20, 220, 420, 60);
        panel4.add(epane3);   
        
        // Starts with editing off and the range text at "Range: - - -", until loadFile calls
        // setParamList and enableParamEdit(true).
        enableParamEdit(false);

        // --------------------------------------------------------------
        
        ChangeListener changeListener1 = new ChangeListener() {
            // Runs for every value the slider passes through, passing 0..3 straight to scom.
            public void stateChanged(ChangeEvent changeEvent) {
                scom.setInterval(ms_interval.getValue());
            }
        };
        ms_interval.addChangeListener(changeListener1);
        // ---------------------------------------------------------------------

        // ---------------------------------------------------------------------        
        changeListener2 = new ChangeListener() {
            // Resets the text colour, since a failed range check turns it red. setmodify runs
            // before the parview update because it is setmodify that copies the slider value into
            // parameters[selectedpar], which the update then reads.
            public void stateChanged(ChangeEvent changeEvent) {
                t_value.setForeground(Color.black);
                t_value.setText("" + s_parval.getValue());
                setmodify();
                if (parviewopened) {
                    ((Parameter)parview.parvect.elementAt(selectedpar)).setValue(parameters[selectedpar]);
                }
            }
        };
        
        ip = new IPCom();
        s_parval.addChangeListener(changeListener2);
        
        // Index 0 puts focus on the parameter combo. Index 1, when connected, enables monitoring,
        // sets a latency timer of 12 and gives the selected channel a colour. Any other tab clears
        // scom.monitor. Finally the menu is rebuilt for the new tab.
        ChangeListener changeListener3 = new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();

                if (sourceTabbedPane.getSelectedIndex() == 0) {
                    c_params.requestFocus();
                }
                if (sourceTabbedPane.getSelectedIndex() == 2) {
                }

                if (sourceTabbedPane.getSelectedIndex() == 1) {
                    if (scom.connected) {
                        setMonitorActive(true);
                        try{
                            scom.jd.setLatencyTimer(12);
                        }catch(IOException e){
                            System.out.println("ei "+scom.jd.toString());
                        }
                        mb_startstop.setText("Start");

                        c_monitor.requestFocus();
                        // A channel entered for the first time gets a colour, so the curve has one
                        // to draw it in.
                        if (drawmon[c_monitor.getSelectedIndex()] == 0) {
                            drawmon[c_monitor.getSelectedIndex()] = cu.getNextColor();
                        }
                        currentmon = c_monitor.getSelectedIndex();
                    } else {
                        mb_startstop.setText("Start");
                    }
                }else
                    scom.monitor = false;
                // The Program tab shows only Open prog. file and Exit. The other tabs get the
                // parameter file items back, without the parameter names submenu.
                if(sourceTabbedPane.getSelectedIndex() == 2){
                    valikko.removeAll();                                     //poistaa valikoista partitlesin ym
                    valikko.add(pr_m_open);
                    valikko.add(m_quit);
                } else {
                    valikko.removeAll();
                    valikko.add(m_open);
                    valikko.add(m_save);
                    valikko.add(m_saveas);
                    valikko.add(m_print);
                    valikko.add(m_vercheck);
                    valikko.add(m_quit);
                }
            }
        };
 // Add the listener to the tabbed pane
        tabbedPane.addChangeListener(changeListener3);
        ch_autoscale.addActionListener(this);
        
        b_aup.addActionListener(this);
        b_adown.addActionListener(this);
        mb_startstop.addActionListener(this);
        
        // Wheel up lowers the slider value but never below 0; wheel down raises it. The slider
        // keeps values within its own limits, and its listener then marks the parameter modified.
        MouseWheelListener m3 = new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (e.getWheelRotation() == -1){
                    int v = s_parval.getValue();
                    
                    if (v > 0)
                        --v;
                    s_parval.setValue(v);
                }
                if (e.getWheelRotation() == 1){
                    int v = s_parval.getValue();
                    
                    ++v;
                    s_parval.setValue(v);
                }
            }
        };
        t_value.addMouseWheelListener(m3);
        b_aup.addMouseWheelListener(m3);
        b_adown.addMouseWheelListener(m3);
        s_parval.addMouseWheelListener(m3);
        
        // Matches the slider's initial value of 0.
        t_value.setText("0");
        eb_ctrl.addActionListener(this);
        eb_select.addActionListener(this);
        t_value.addKeyListener(new Keylistener(this));
        mt_maxvalue.addKeyListener(new Keylistener(this));
        mt_minvalue.addKeyListener(new Keylistener(this));
        
        b_read.addActionListener(this);
        b_save.addActionListener(this);
        b_largeview.addActionListener(this);
        m_open.addActionListener(this);
        m_save.addActionListener(this);
        m_saveas.addActionListener(this);
        m_print.addActionListener(this);
        m_vercheck.addActionListener(this);
        m_quit.addActionListener(this);
        t_value.addActionListener(this);
        
        m_open2.addActionListener(this);
        m_save2.addActionListener(this);
        m_saveas2.addActionListener(this);
        m_print2.addActionListener(this);
        m_editskn2.addActionListener(this);
        m_saveskn2.addActionListener(this);
        m_default2.addActionListener(this);
        m_vercheck2.addActionListener(this);
        m_quit2.addActionListener(this);
        
        pr_m_open.addActionListener(this);

        //visuaalit
        try {
            // Each attempt ignores failure and leaves the default look. The content pane and the
            // two menu bars are updated separately because neither menu bar lies inside con, and
            // mbar2 is not attached to any window.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SwingUtilities.updateComponentTreeUI(con);
        } catch (Exception e) {
        }
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SwingUtilities.updateComponentTreeUI(mbar);
        } catch (Exception e) {
        }
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SwingUtilities.updateComponentTreeUI(mbar2);
        } catch (Exception e) {
        }

        //---------------------------------------------------------------------------
        fil = new FileStreamInf(this);
        // Created after fil, which it receives, and started only once the component fields it may
        // use exist.
        scom = new SerialCom(fil, this);
        scom.start();
        
        printp = new PrintParams(this);
        job = PrinterJob.getPrinterJob();       //tulostukseen tarvitaan

        // Created last, after fil and scom.
        parview = new Parameterview(this);
        
        c_params.addKeyListener(this);
        c_monitor.addKeyListener(this);
        
        // Shows the frame only after every component, listener and helper has been set up.
        show();
    }

    //------------------------------------------------------------------------------
    void setText(String str) {
        // Status line on the Parameters tab.
        l_status.setText(str);                                
    }
    
    void showInfoMsgAddon(){
        JOptionPane.showMessageDialog(this, "" , "" , JOptionPane.INFORMATION_MESSAGE);
    }
    
    void showInfoMsgUsb(){
        JOptionPane.showMessageDialog(this, "" , "" , JOptionPane.INFORMATION_MESSAGE);
    }
    //------------------------------------------------------------------------------   

    @Override
    public void keyPressed(KeyEvent k) {
        // At a limit v stays unchanged, and the slider fires no change event for an unchanged
        // value, so nothing is marked modified.
        if(k.getSource().equals(c_params) && k.getKeyCode() == KeyEvent.VK_LEFT){
            int v = s_parval.getValue();

            // The left and right arrow keys on the combo box move the value one step while staying
            // inside the selected parameter's limits.
            if (v > parameters_limmin[selectedpar]) {
                --v;
            }
            s_parval.setValue(v);
        }
        if (k.getKeyCode() == KeyEvent.VK_RIGHT && k.getSource().equals(c_params)) {
            int v = s_parval.getValue();

            if (v < parameters_limmax[selectedpar]) {
                ++v;
            }            
            s_parval.setValue(v);
        }
        // Enter starts or stops the monitor when the monitor combo box has focus, and otherwise
        // triggers a write of the parameters.
        if (k.getKeyCode() == KeyEvent.VK_ENTER) {
            if(k.getSource().equals(c_monitor))
                this.mb_startstop.doClick();
            else
                this.b_save.doClick();
        }
    }

    @Override
    public void keyReleased(KeyEvent k) {
    }

    @Override
    public void keyTyped(KeyEvent k) {
    }
    
    /**
     * The monitor controls are checked with independent ifs. From b_read on, the branches form an
     * else-if chain, so one event runs at most one of those branches.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source.equals(this.rab_connect)) {
            ip.connect(this.rat_ip.getText());
        }
        if (source.equals(ch_monlocked)) {
            // The tick state is stored for the current channel only.
            if(ch_monlocked.isSelected())
                locked[c_monitor.getSelectedIndex()] = 1;
            else
                locked[c_monitor.getSelectedIndex()] = 0;
        }
        if (source.equals(ch_autoscale)) {
            if(ch_autoscale.isSelected()){
                cu.autoscalemax = 1;
                cu.autoscale = true;
            }
            else
                cu.autoscale = false;
        }
        if (source.equals(mb_aup)) {
            // Steps up by 100 and stops at 65535, e.g. 65500 becomes 65535 rather than 65600.
            if (cu.valuerange < 65435) {
                cu.valuerange = cu.valuerange + 100;
            } else {
                cu.valuerange = 65535;
            }
            cu.calculateCoef(cu.valuerange);
        }
        if (source.equals(mb_adown)) {
            // Steps down by 100 with a floor of 1, e.g. 150 becomes 50 and 80 becomes 1.
            if (cu.valuerange > 100) {
                cu.valuerange = cu.valuerange - 100;
            } else {
                cu.valuerange = 1;
            }
            cu.calculateCoef(cu.valuerange);
        }
        if (source.equals(mt_maxvalue)) {
            // The typed text is clamped to 1..65535 and written back into the field before use.
            // Text that is not a number puts the current scale back.
            try { Integer.parseInt(mt_maxvalue.getText()); } catch (NumberFormatException nfe) { mt_maxvalue.setText("" + cu.valuerange); }
            // The field is re-read after each correction, so "70000" becomes "65535" and "0"
            // becomes "1" before the value is stored.
            if (Integer.parseInt(mt_maxvalue.getText()) > 65535) {
                mt_maxvalue.setText("65535");
            }
            if (Integer.parseInt(mt_maxvalue.getText()) < 1) {
                mt_maxvalue.setText("1");
            }
            cu.valuerange = Integer.parseInt(mt_maxvalue.getText());
            cu.calculateCoef(cu.valuerange);
        }
        if (source.equals(mb_minaup)) {
            // Same stepping and limits as for valuerange, applied to valuerangemin.
            if (cu.valuerangemin < 65435) {
                cu.valuerangemin = cu.valuerangemin + 100;
            } else {
                cu.valuerangemin = 65535;
            }
            cu.calculateCoef(cu.valuerange);
        }
        if (source.equals(mb_minadown)) {
            if (cu.valuerangemin > 100) {
                cu.valuerangemin = cu.valuerangemin - 100;
            } else {
                cu.valuerangemin = 1;
            }
            cu.calculateCoef(cu.valuerange);
        }
        if (source.equals(mt_minvalue)) {
            // Same text handling as for the upper limit: non-numbers restore valuerangemin, then
            // the value is clamped to 1..65535 and stored.
            try { Integer.parseInt(mt_minvalue.getText()); } catch (NumberFormatException nfe) { mt_minvalue.setText("" + cu.valuerangemin); }
            if (Integer.parseInt(mt_minvalue.getText()) > 65535) {
                mt_minvalue.setText("65535");
            }
            if (Integer.parseInt(mt_minvalue.getText()) < 1) {
                mt_minvalue.setText("1");
            }
            cu.valuerangemin = Integer.parseInt(mt_minvalue.getText());
            cu.calculateCoef(cu.valuerange);
        }
        
        // The && makes checkdongle run only for this button; with the operands swapped, every
        // action would search for the dongle and could show its error.
        if (source.equals(mb_startstop) && checkdongle()) {

            // A first press connects and reads the parameters before monitoring is switched on.
            if (!scom.connected) {
                scom.connect();
                if (scom.connected) {
                    scom.readParams();
                    // Connecting cleared the colours: the selected channel gets one, as on
                    // entering the tab.
                    drawmon[c_monitor.getSelectedIndex()] = cu.getNextColor();
                    currentmon = c_monitor.getSelectedIndex();
                }
            }
            if (scom.connected) {
                setMonitorActive(true);
                // Each press toggles scom.monitor and updates the label to match.
                if (scom.monitor) {
                    scom.monitor = false;
                    mb_startstop.setText("Start");
                } else {
                    scom.monitor = true;
                    mb_startstop.setText("Stop");
                }
            }
        }

        if (source.equals(b_aup)) {
            int v = s_parval.getValue();

            // Setting the slider fires changeListener2, which stores the new value, before parview
            // is updated from parameters below.
            if (v < parameters_limmax[selectedpar]) {
                ++v;
            }
            s_parval.setValue(v);
            if (parviewopened) {
                ((Parameter)parview.parvect.elementAt(selectedpar)).setValue(parameters[selectedpar]);
            }
        }
        
        if (source.equals(b_adown)) {
            int v = s_parval.getValue();

            if (v > parameters_limmin[selectedpar]) {
                --v;
            }
            s_parval.setValue(v);
            if (parviewopened) {
                ((Parameter)parview.parvect.elementAt(selectedpar)).setValue(parameters[selectedpar]);
            }
        }
        
        // Sends the accepted program file by setting scom.goon.
        if (source.equals(eb_ctrl) && checkdongle()) {
            scom.goon = true;
        }
        if (source.equals(eb_select)) {
            loadEpgFile();
        }
        if (source.equals(b_read)) {
            // Colour numbers 0 to 9 are handed back before a fresh read.
            for (int i = 0; i < 10; i++) {
                cu.releaseColor(i);
            }
            
            if (checkdongle()) {
                setCursor(cursor_wait);
                // The read itself is requested through scom.trycon, and the wait cursor shows
                // meanwhile. The large view's write button is enabled whether or not the dongle
                // was found.
                scom.trycon = true;
            }
            parview.b_write.setEnabled(true);
            c_params.requestFocus();
        } else if (source.equals(b_save)) {
            // temp starts one below the minimum, e.g. -1 for a lower limit of 0, so text that
            // fails to parse fails the range check.
            int temp = parameters_limmin[selectedpar] - 1;
            // Text that is not a whole number counts as out of range.
            try { temp = Integer.parseInt(t_value.getText()); } catch (NumberFormatException nfe) { }

            if (temp < parameters_limmin[selectedpar] || temp > parameters_limmax[selectedpar]) {
                t_value.setForeground(Color.red);
                errorText("Parameter error", "Value out of range");
            } else {
                if (checkdongle()) {
                    setCursor(cursor_wait);
                    // scom.save requests the write; the value was already stored in parameters by
                    // the slider listener.
                    scom.save = true;
                }
                c_params.requestFocus();
            }
        } else if (source.equals(b_largeview)) {
            // Opens the large view in non-edit mode with tabs and names built for the current
            // product, and from then on mirrors value changes into it.
            m_saveskn2.setEnabled(false);
            this.parview.setTitle(this.e_name + " v" + this.e_productver);
            parview.generatePartabs();
            parview.showpartexts(e_name, e_productver);//avaa parview
            parview.setEdit(false);                                     //editointcheckboxin alustus
            parview.show();
            parviewopened = true;
        } else if (source.equals(t_value)) {
            // Text that is not a whole number puts the stored value back.
            try { parameters[selectedpar] = Integer.parseInt(t_value.getText()); } catch (NumberFormatException nfe) { t_value.setText("" + parameters[selectedpar]); }
            // The listener is removed so that setting the slider does not overwrite the text.
            // setmodify then stores the slider's value, which the slider keeps within its limits.
            s_parval.removeChangeListener(changeListener2);
            s_parval.setValue(parameters[selectedpar]);
            s_parval.addChangeListener(changeListener2);
            setmodify();

            if (parviewopened) {
                ((Parameter)parview.parvect.elementAt(selectedpar)).setValue(parameters[selectedpar]);
            }

        } else if (source.equals(m_open)) {
            loadFile(); 

        } else if (source.equals(m_save)) {
            // Same range check as Write, then the parameters are saved under the last file name
            // without a dialog.
            int temp = parameters_limmin[selectedpar] - 1;
            // Text that is not a whole number counts as out of range.
            try { temp = Integer.parseInt(t_value.getText()); } catch (NumberFormatException nfe) { }

            if (temp < parameters_limmin[selectedpar] || temp > parameters_limmax[selectedpar]) {
                t_value.setForeground(Color.red);
                errorText("Parameter error", "Value out of range");
            } else {
                fil.saveParams(fil.lastfilename);
            }
        } else if (source.equals(m_saveas)) {
            // Same range check, then saveFile asks for a name.
            int temp = parameters_limmin[selectedpar] - 1;
            // Text that is not a whole number counts as out of range.
            try { temp = Integer.parseInt(t_value.getText()); } catch (NumberFormatException nfe) { }

            if (temp < parameters_limmin[selectedpar] || temp > parameters_limmax[selectedpar]) {
                t_value.setForeground(Color.red);
                errorText("Parameter error", "Value out of range");
            } else {
                saveFile();
            }
        } else if (source.equals(m_print)) {
            print();
        } else if (source.equals(m_editskn)) {
            // no action
        } else if (source.equals(m_quit)) {
            System.exit(0);
        } else if (source.equals(m_vercheck)) {
            new CheckForUpdate(this);
        } else if (source.equals(m_vercheck2)) {
            new CheckForUpdate(this);
        } else if (source.equals(m_open2)) {
            loadFile(); 
        } else if (source.equals(m_save2)) {
            // check_textboxes returns 0 when all large-view fields are in range, otherwise the
            // parameter number that is reported. setvalues copies the fields into the parameters
            // before saving.
            int check = parview.check_textboxes();
            if (check == 0)                     //jos ei virhett‰
            {
                parview.setvalues();
                fil.saveParams(fil.lastfilename);
            } else {
                parview.textWindow("Parameter error", "Value out of range\nParameter: " + check);
            }
        } else if (source.equals(m_saveas2)) {
            int check = parview.check_textboxes();
            if (check == 0)                     //jos ei virhett‰
            {
                parview.setvalues();
                saveFile();
            } else {
                parview.textWindow("Parameter error", "Value out of range\nParameter: " + check);
            }
        } else if (source.equals(m_print2)) {
            print();
        } else if (source.equals(m_editskn2)) {
            // Name editing turns Save on and Upload default off until the names are saved.
            parview.setEdit(true);
            m_saveskn2.setEnabled(true);
            m_upload2.setEnabled(false);
        } else if (source.equals(m_upload2)) {
            // no action
        } else if (source.equals(m_default2)) {
            // The warning names the product with its version only when fil.verskn is set;
            // startRead runs only on Yes.
            String name;
            if(fil.verskn)
                name = e_name + " v" + e_productver;
            else
                name = e_name;
            int check = this.yesNoText("Download default parameter names", "Warning\nDownloading default parameter names overwrites\ncustom made names for " + name + "\n\nContinue?\n\n");
            if(check == JOptionPane.YES_OPTION)
                this.startRead();
            
        } else if (source.equals(m_saveskn2)) {
            // Leaves edit mode, saves the names under e_name and swaps the Save and Upload default
            // states back.
            parview.setEdit(false);
            parview.savePartexts(e_name);
            m_saveskn2.setEnabled(false);
            m_upload2.setEnabled(true);
        } else if (source.equals(m_quit2)) {
            System.exit(0);
        }else if (source.equals(pr_m_open)) {
            this.loadEpgFile();
        }
    }

    /**
     * A combo change fires two item events, one for the item left and one for the item chosen;
     * both branches below tolerate being run twice.
     */
    @Override
    public void itemStateChanged(ItemEvent itemEvent) {

        Object source = itemEvent.getSource();
        if (source.equals(c_params)) {
            int index = c_params.getSelectedIndex();
            // An empty combo reports -1, and selectedpar falls back to 0.
            if (index != -1) {
                selectedpar = index;
                l_range.setText("Range: " + parameters_limmin[index] + "-" + parameters_limmax[index]);
                t_value.setText("" + parameters[index]);

                // The listener is off while limits and value are set, because moving the slider
                // here would otherwise mark the parameter modified just by selecting it.
                s_parval.removeChangeListener(changeListener2);
                s_parval.setMinimum(parameters_limmin[index]);
                s_parval.setMaximum(parameters_limmax[index]);
                s_parval.setValue(parameters[index]);
                s_parval.addChangeListener(changeListener2);
            } else {
                selectedpar = 0;
            }
        }
        if (source.equals(c_monitor)) {
            // By the second event of a change currentmon already equals the selection, so the body
            // runs once per real change.
            if (currentmon != c_monitor.getSelectedIndex()) {
                cu.releasePos = false;
                cu.mousex = cu.width;
                // An unlocked channel gives its colour back and goes to 0; a locked one keeps it.
                if(locked[currentmon] == 0){
                    cu.releaseColor(drawmon[currentmon]);
                    drawmon[currentmon] = 0;
                }
                // The new channel gets a colour unless it kept one from being locked.
                if (drawmon[c_monitor.getSelectedIndex()] == 0) {
                    drawmon[c_monitor.getSelectedIndex()] = cu.getNextColor();
                }
                currentmon = c_monitor.getSelectedIndex();
                if(locked[currentmon] == 0)
                    ch_monlocked.setSelected(false);
                else
                    ch_monlocked.setSelected(true);
                b_moncolor.setColor(cu.colornames[drawmon[currentmon]]);
                b_moncolor.repaint();
            }
        }
    }
    
    void startUpload()
    {
    }
    
    /**
     * The ReadFromWeb object is created with this frame and not kept.
     */
    void startRead(){
        ReadFromWeb sw = new ReadFromWeb(this);
    }

    /**
     * Turns the parameter controls on or off together; turning them off also resets the range
     * text.
     */
    public void enableParamEdit(boolean enable) {
        if (enable == true) {
            c_params.setEnabled(true);
            b_down.setEnabled(true);
            b_up.setEnabled(true);
            s_parval.setEnabled(true);
            t_value.setEditable(true);
            t_filed.setEditable(true);
        } else {
            c_params.setEnabled(false);
            b_down.setEnabled(false);
            b_up.setEnabled(false);
            s_parval.setEnabled(false);
            t_value.setEditable(false);
            t_filed.setEditable(false);
            l_range.setText("Range: - - -");
        }
    }

    /**
     * Enables or disables the interval slider, the channel combo and the curve's enabled flag
     * together.
     */
    public void setMonitorActive(boolean enable) {
        if (enable == true) {
            ms_interval.setEnabled(true);
            c_monitor.setEnabled(true);
            cu.enabled = true;
        } else {
            ms_interval.setEnabled(false);
            c_monitor.setEnabled(false);
            cu.enabled = false;
        }
    }

    /**
     * Replaces the selected label with a starred one, e.g. selectedpar 4 becomes "5 *". The item
     * listener is off so these edits do not run itemStateChanged. The value is copied from the
     * slider last.
     */
    public void setmodify() {
        removeil();
        c_params.removeItemAt(selectedpar);
        c_params.insertItemAt("" + (selectedpar + 1) + " *", selectedpar);
        c_params.setSelectedIndex(selectedpar);
        addil();
        parameters[selectedpar] = s_parval.getValue();
    }

    /**
     * Rebuilds the labels "1".."n" without stars. The item listener is off while items are added,
     * so selections made along the way do not reload the slider.
     */
    public void setParamList() {
        removeil();
        c_params.removeAllItems();
        int i = 1;
        for (int f = 0; f < params8bit; f++) {
            c_params.addItem("" + i++);
        }
        for (int f = 0; f < params16bit; f++) {
            c_params.addItem("" + i++);
        }
        // A product or file with fewer parameters than the old selection starts from its first one.
        if (selectedpar >= params8bit + params16bit) {
            selectedpar = 0;
        }
        c_params.setSelectedIndex(selectedpar);
        addil();
        // The range, text field and slider are loaded from the selected parameter.
        l_range.setText("Range: " + parameters_limmin[selectedpar] + "-" + parameters_limmax[selectedpar]);
        // Loaded directly here because the item listener was off when the selection was set.
        t_value.setText("" + parameters[selectedpar]);

        s_parval.removeChangeListener(changeListener2);
        s_parval.setMinimum(parameters_limmin[selectedpar]);
        s_parval.setMaximum(parameters_limmax[selectedpar]);
        s_parval.setValue(parameters[selectedpar]);
        s_parval.addChangeListener(changeListener2);
    }
    
//--------------------------------------------------------------------------------------------    
    //tarkistaa voidaanko keskustella usbll‰
    public boolean checkdongle() {
        // A dongle found once is remembered. Until then each call searches again and, on failure,
        // shows an error dialog and returns false.
        if (scom.donglefound) {
            return true;
        } else {
            if (scom.findDongle()) {
                scom.donglefound = true;
                return true;
            } else {
                scom.donglefound = false;
                errorText("Error", "EmenTool USB-dongle not found");
                return false;
            }
        }
    }
//--------------------------------------------------------------------------------------------    
    //poistaa comboboxin ItemListenerin 
    public void removeil() {
        // removeil and addil must be called in pairs: adding the listener twice would deliver each
        // event twice.
        c_params.removeItemListener(this);
    }

    public void addil() {
        c_params.addItemListener(this);
    }

    /**
     * The constructor never adds the item listener to c_monitor, so channel changes reach
     * itemStateChanged only after addilm has been called.
     */
    public void removeilm() {
        c_monitor.removeItemListener(this);
    }

    public void addilm() {
        c_monitor.addItemListener(this);
    }
//--------------------------------------------------------------------------------------------
    public void errorText(String title, String text)
    {
        // Shows a modal error dialog over this frame.
        JOptionPane.showMessageDialog(this, text, title, JOptionPane.ERROR_MESSAGE);
    }
    
    public void infoText(String title, String text)
    {
        JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Returns JOptionPane.YES_OPTION or NO_OPTION, or CLOSED_OPTION if the dialog is closed.
     */
    public int yesNoText(String title, String text)
    {
        return JOptionPane.showConfirmDialog(this, text, title, JOptionPane.YES_NO_OPTION);
    }
    //--------------------------------------------------------------------------------------------

    public void print() {

        // printDialog returns false when cancelled, and nothing is printed then. A print failure
        // is only written to standard output.
        boolean ret = job.printDialog();

        if (ret) {
            printp.printpar = true;
            job.setPrintable(printp);

            try {
                job.print();
            } catch (PrinterException e) {
                System.out.println("Can't print " + e.getMessage());
            }
        }
    }
//--------------------------------------------------------------------------------------------

    //avaa parametritiedoston
    public void loadFile() {
        // The path is built from the chooser's directory and the file name, joined with a
        // backslash. loadParams returns 0 for a file that is not a parameter file, which leaves
        // editing off.
        chooser1.setApproveButtonText("Open");
        int returnVal = chooser1.showOpenDialog(this);
        
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            int f = fil.loadParams((chooser1.getCurrentDirectory()).getAbsolutePath() + "\\" + chooser1.getSelectedFile().getName());
          if(f == 0){
            l_filename.setText("");
            enableParamEdit(false);
            JOptionPane.showMessageDialog(this, "Not a parameter file", "File error", JOptionPane.ERROR_MESSAGE);
          } else{ 
            l_filename.setText((chooser1.getCurrentDirectory()).getAbsolutePath() + "\\" + chooser1.getSelectedFile().getName());
            loaded = true;
            m_save.setEnabled(true);   
            m_save2.setEnabled(true);
            // The list and slider are loaded before editing is enabled, so the controls come up
            // with the file's values.
            setParamList();
            b_save.setEnabled(true);
            b_largeview.setEnabled(true);
            enableParamEdit(true);
            m_save.setEnabled(true);
            m_save2.setEnabled(true);
            filemodify = 1;
          }
        }
    }

    //tallentaa parametritiedoston, lisää tarvittaessa .par-päätteen
    public void saveFile() {
        // The file name gets ".par" added unless it already ends with it, with case counted:
        // "motor" becomes "motor.par", and "motor.PAR" becomes "motor.PAR.par".
        String answer = "";
        chooser1.setApproveButtonText("Save");
        int returnVal = chooser1.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            answer = chooser1.getSelectedFile().getName();
            if (!answer.endsWith(".par")) {
                answer = answer + ".par";
            }
            fil.saveParams((chooser1.getCurrentDirectory()).getAbsolutePath() + "\\" + answer);
            m_save.setEnabled(true);    
            m_save2.setEnabled(true);  
            filemodify = 1;
        }
    }

    //avaa ohjelmatiedoston (.epg)
    public void loadEpgFile() {
        // A file must pass three checks in turn: checkepgfile, readHeader and loadBinary. A
        // failure at any step clears the fields, disables PROGRAM and shows an error.
        chooser2.setApproveButtonText("Open");
            
            int returnVal = chooser2.showOpenDialog(this);
            //tiedoston lataus
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                int tmp = fil.checkepgfile(chooser2.getCurrentDirectory().getAbsolutePath() + "\\" + chooser2.getSelectedFile().getName());
                // The file must pass checkepgfile (nonzero), readHeader and loadBinary (== 1) before
                // the PROGRAM button is enabled.
                if(tmp == 0)
                {
                    eb_ctrl.setEnabled(false);
                    et_filename.setText("");
                    et_filed.setText("");
                    JOptionPane.showMessageDialog(this, "Not a program file", "File error", JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    tmp = fil.readHeader(chooser2.getCurrentDirectory().getAbsolutePath() + "\\" + chooser2.getSelectedFile().getName());
                    // The data is loaded here; a file whose checksum does not match is not taken.
                    if(tmp == 1)
                        tmp = fil.loadBinary(chooser2.getCurrentDirectory().getAbsolutePath() + "\\" + chooser2.getSelectedFile().getName());
                                                
                    if(tmp == 1) {
                        // Choosing a different file resets scom.amount to 0; reloading the same
                        // path keeps it.
                        String oldFile = fil.selectedfile;
                        fil.selectedfile = chooser2.getCurrentDirectory().getAbsolutePath() + "\\" + chooser2.getSelectedFile().getName();
                        fil.selectedfileshort = fil.selectedfile;

                        // Paths of 71 characters or more keep only their last 71, e.g. an
                        // 80-character path keeps characters 9 to 79.
                        if(fil.selectedfileshort.length() >= 71)
                            fil.selectedfileshort = fil.selectedfile.substring(fil.selectedfile.length() - 71);
                        
                        et_filename.setText(fil.selectedfileshort);
                    
                        if(!oldFile.equals(fil.selectedfile))
                            scom.amount = 0;
                    
                        eb_ctrl.setEnabled(true);
                        
                        et_filename.setText(fil.selectedfile);
                        
                        et_filed.setText(fil.filedescription);
                    } else {
                        eb_ctrl.setEnabled(false);
                        et_filename.setText("");
                        et_filed.setText("");
                        JOptionPane.showMessageDialog(this, "Not a program file", "File error", JOptionPane.ERROR_MESSAGE);
                    }
                    
                }
            }
        
    }

    /**
     * Calendar months count from 0, hence the +1. Day and month are zero-padded, so day 5 of month
     * 3 gives "05.03." followed by the four-digit year.
     */
    public static String getDate() {
        Calendar regcal = Calendar.getInstance();
        String day;
        String month;
        String year;
        int dd = regcal.get(Calendar.DATE);
        int mm = regcal.get(Calendar.MONTH) + 1;
        int yy = regcal.get(Calendar.YEAR);
        if (dd < 10) {
            day = "0" + dd;
        } else {
            day = "" + dd;
        }
        if (mm < 10) {
            month = "0" + mm;
        } else {
            month = "" + mm;
        }
        year = "" + yy;
        day = day + "." + month + "." + year;
        return day;
    }

    public void clear() {
    }

    /**
     * Every value is stored, but the curve repaints only when drawnow is 1, and the flag is
     * cleared afterwards so the next repaint waits until it is set again.
     */
    public void draw(int adr, int value) {
        cu.setValue(adr, value);
        if (drawnow == 1) {

            cu.repaint();
            drawnow = 0;
        }
    }

    void setg() {
    }

    void repaintti() {
    }
}
