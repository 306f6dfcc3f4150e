/*
 * Builds the installer's fixed-size window with a status label and one button; the first click
 * starts the EmentoolLiteInstall thread, which then reports progress through setText and relabels
 * the button, and any later click exits the program.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class Fra extends JFrame implements ActionListener
	{
	JLabel l_status = new JLabel("Connect EM-268 to USB-port and then click \"install\"");	
	JPanel pane = new JPanel();
	JButton b_ctrl;
	EmentoolLiteInstall ei;
	Container con;
	BufferedImage img;

	public Fra(EmentoolLiteInstall ei)
		{
		this.ei = ei;
		setBounds(200,200,350,150);
		setTitle("Ementool lite Installer v1.4");
		setResizable(false);
		addWindowListener(new Quit());
		con = getContentPane();
		// Null layout, so every component is placed only by the setBounds calls below.
		con.setLayout(null);		
		b_ctrl = new JButton("Install");
		b_ctrl.setBounds(120,80,100,20);
		pane.setBounds(20,20,307,50);
		pane.setBorder(BorderFactory.createTitledBorder("Status"));
		pane.add(l_status);
		con.add(pane);
		con.add(b_ctrl);
		b_ctrl.addActionListener(this);

		try//in case the Windows Look&Feel is not available
			{
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			SwingUtilities.updateComponentTreeUI(con);
			}
			catch(Exception e){};//ignore

		show();
		}

	void setText(String s)
		{
		l_status.setText(s);
		}

	public void actionPerformed(ActionEvent ae)
		{		
		// Only the label "Install" starts the thread, so ei.start runs once; "Cancel" and the "OK"
		// set by the installer both exit.
		if(ae.getSource().equals(b_ctrl))
			if(this.b_ctrl.getText().equals("Install"))
				{
				b_ctrl.setText("Cancel");
				ei.start();
				}
			else System.exit(0);
		}
	}
