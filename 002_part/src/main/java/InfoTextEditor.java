/*
 * Edits a Parameter's infotext in a modal text area. Stored text uses "<br>" as its line
 * separator. setInfoText turns each one into a newline for editing, and Save runs convertText to
 * turn the newlines back. It then writes par.infotext and updates the parameter's button label,
 * tooltips and dots label.
 */
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class InfoTextEditor extends JDialog implements ActionListener{
	Parameter par;
	JTextArea ta_textBox=new JTextArea();
	JScrollPane sp_textarea=new JScrollPane(ta_textBox);
	JButton b_done=new JButton("Save");
	JButton b_clear=new JButton("Clear");
	public InfoTextEditor(Parameter _par){
		par=_par;
		setLayout(null);
		sp_textarea.setBounds(5,5,690,410);
		b_done.setBounds(10,425,70,20);
		b_clear.setBounds(90,425,70,20);
		add(sp_textarea);add(b_done);add(b_clear);
		setBounds(par.fra.parview.getX(),par.fra.parview.getY(),700,485);
		b_clear.addActionListener(this);
		b_done.addActionListener(this);
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		// setModal(true) replaces the document modality set just above with the default modality,
		// so the other windows of the application are blocked. show() then blocks until the dialog
		// closes.
		setModal(true);
		setIconImage(Toolkit.getDefaultToolkit().getImage(par.fra.parlite.getClass().getResource("logo.png")));
		setResizable(false);
		setTitle("Infotext editor");
		// Closing, also through Save, releases the dialog; each Add or Edit makes a new one.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		sp_textarea.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sp_textarea.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		setInfoText(par.infotext);
		show();
	}
	
public void actionPerformed (ActionEvent e){
		if(e.getSource().equals(b_clear)) {
			ta_textBox.setText("");
		}
		if(e.getSource().equals(b_done)) {
			par.infotext=convertText(ta_textBox.getText());
			// An empty text area converts to "" and takes this branch, which clears the tooltips.
			// Otherwise the text is wrapped in <html> so that each "<br>" renders as a line break.
			if (par.infotext==null || par.infotext=="" || par.infotext.length()==0){
				par.b_more.setText("Add infotext");
				par.t_parname.setToolTipText(null);
				par.l_dots.setToolTipText(null);
				par.l_dots.setText("");
			}else{
				par.b_more.setText("Edit infotext");
				par.t_parname.setToolTipText("<html>"+par.infotext+"</html>");
				par.l_dots.setToolTipText("<html>"+par.infotext+"</html>");
				par.t_parname.setText(par.t_parname.getText());
				par.l_dots.setText("...");
			}

			WindowEvent wev = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);
		}
	}

public void setInfoText(final String _s){
	ta_textBox.setText("");
	String s=_s;
	if (s!=null){
	int a=s.indexOf("<br>");
	// Each "<br>" is cut out and replaced by a newline, so "a<br><br>b" shows as a, an empty line,
	// then b. A null string leaves the box empty.
	while(a>=0){
		ta_textBox.append(s.substring(0, a));
		s=s.substring(a+4);
		a=s.indexOf("<br>");
		ta_textBox.append("\n");
	}
	ta_textBox.append(s);
	}
}

public String convertText(final String _s){
	String ret = "";
	String s =_s;
	if (s!=null){
		int a=s.indexOf("\n");
		while(a>-1){
		ret = ret + s.substring(0, a);
		ret = ret + "<br>";
		s=s.substring(a+1);
		a=s.indexOf("\n");
	}
		ret = ret + s;
	
	return ret;}
	return null;
}
}
