/*
 * Shows a fixed-size warning dialog about overwriting custom parameter names, with Cancel and
 * Download buttons, placed at the top-left corner of fra.parview. Both layouts are null, so every
 * component is placed by absolute bounds. The labels are positioned relative to pa_text rather
 * than to the dialog.
 */
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DefaultSknDialog extends JDialog implements ActionListener{
	Fra fra;
	JButton b_download=new JButton("Download");
	JButton b_cancel = new JButton("Cancel");
	JLabel l_downloadText1 = new JLabel("Warning");
	JLabel l_downloadText2 = new JLabel("Downloading default parameter names");
	JLabel l_downloadText3 = new JLabel("overwrites custom made names");
	JPanel pa_text = new JPanel();
	public DefaultSknDialog(Fra _fra){
		fra=_fra;
		setLayout(null);
		setIconImage(Toolkit.getDefaultToolkit().getImage(fra.parlite.getClass().getResource("logo.png")));
		setResizable(false);
		setTitle("Default parameter names");
		// Document modality blocks the other windows of the same document while the dialog is
		// open. Because the dialog is modal, show() below does not return until it is hidden, so
		// the constructor waits for the user.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setBounds(fra.parview.getX(),fra.parview.getY(),350,230);
		pa_text.setLayout(null);
		pa_text.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder()));
		l_downloadText1.setFont(new Font("Helvetica",Font.PLAIN,12));
		l_downloadText2.setFont(new Font("Helvetica",Font.PLAIN,12));
		l_downloadText3.setFont(new Font("Helvetica",Font.PLAIN,12));
		pa_text.setBounds(20,20,300,100);
		l_downloadText1.setBounds(20,20,250,20);
		l_downloadText2.setBounds(20,40,250,20);
		l_downloadText3.setBounds(20,60,250,20);
		b_cancel.setBounds(50,150,100,20);
		b_download.setBounds(190,150,100,20);
		b_cancel.addActionListener(this);
		b_download.addActionListener(this);
		add(b_cancel);
		add(b_download);
		pa_text.add(l_downloadText1);
		pa_text.add(l_downloadText2);
		pa_text.add(l_downloadText3);
		add(pa_text);
		
		
		show();
		
	}

	/**
	 * Both buttons post the same window-closing event, so either one ends the dialog through the
	 * normal close handling. With no close operation set, the Swing default hides the dialog
	 * rather than disposing it.
	 */
	public void actionPerformed (ActionEvent e){
		if(e.getSource().equals(b_cancel)) {
			WindowEvent wev = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);	
		}
		if(e.getSource().equals(b_download)) {
			WindowEvent wev = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);	
		}
	}
}
