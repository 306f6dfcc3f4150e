/*
 * Shows one entry of the shared fra.parameters arrays as a panel with a name field, value field,
 * arrow buttons, slider, range label and modified marker. Every edit path writes
 * fra.parameters[parindex] and then resyncs the field and the sliders. setmod then marks the
 * change and notifies fra.parview. initPar rebuilds the controls from the arrays with the edit
 * listeners detached.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

class Parameter extends JPanel implements ActionListener{
	int vertical_pos,horizontal_pos;
	String pardesc = " ";
	String infotext="";
	Fra fra;
	int parindex=0;
	int last_value=0;
	ChangeListener changeListener_par;
	JTextField t_value = new JTextField(""); //jtextfield value
	JLabel l_parameter = new JLabel("");
	JLabel l_range = new JLabel("",JLabel.RIGHT);
	JLabel l_dots = new JLabel("");
	JPanel pane_par = new JPanel();
	JSlider s_parval = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
	JLabel l_modified = new JLabel("");
	JTextField t_parname=new JTextField("");
	JButton b_more=new JButton("Add infotext");
	BasicArrowButton b_aup=new BasicArrowButton(BasicArrowButton.NORTH);
	BasicArrowButton b_adown=new BasicArrowButton(BasicArrowButton.SOUTH);
	
	TitledBorder par_bor;
	
	public Parameter(Fra _fra,int _h,int _v,int _pari){
		fra=_fra;
		vertical_pos = _v;
		horizontal_pos =_h;
		parindex=_pari;
		pardesc = "#"+(parindex+1);
		last_value=fra.parameters[parindex]; // add parameter label
		l_parameter.setText(pardesc);
		t_parname.setEditable(false);
		l_range.setFont(fra.fo);
		par_bor = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		this.setBorder(par_bor);
		this.setLayout(null);
		// Rows are 70 pixels apart and columns 440, with 40 extra pixels for any column past the
		// first. For example, column 1, row 2 gives x 490 and y 150.
		int vpos=vertical_pos*70;
		vpos=vpos+10;
		int hpos=horizontal_pos*440;
		hpos=hpos+10;
		if(horizontal_pos>0)hpos=hpos+40;
		this.setBounds(hpos, vpos, 460, 60); // add and set size to components
		l_parameter.setBounds(5, 20, 150, 20);
		t_parname.setBounds(28, 20, 287, 20);
		b_more.setBounds(28, 40, 110, 18);
		l_dots.setBounds(170,40, 80, 18);
		l_range.setBounds(235, 40, 80, 20);
		int x = 10;
		int y = 20;
		b_adown.setBounds(x+310, y-12, 25, 20);
		t_value.setBounds(x+350, y-12, 40, 20);
		b_aup.setBounds(x+405, y-12, 25, 20);
		s_parval.setBounds(x+310, y+14, 123, 20);
		l_modified.setBounds(x+435, y-8, 30, 20);
		this.add(l_parameter);
		this.add(t_parname);
		this.add(l_dots);
		this.add(l_range);
		this.add(b_adown);
		this.add(t_value);
		this.add(b_aup);
		this.add(s_parval);
		// b_more is not added here, so the infotext button stays hidden until setEdit(true) adds
		// it.
		this.add(l_modified);
		t_value.addKeyListener(new Keylistener2());
		b_more.addActionListener(this);
		t_parname.addActionListener(this);
		
		//set up tool tip visibility
		ToolTipManager.sharedInstance().setDismissDelay(60000);
		// ToolTipManager is shared, so these delays apply to every tooltip in the application.
		ToolTipManager.sharedInstance().setInitialDelay(500);
		// changeListener_par is still null during this call, so the slider listener is first
		// attached by the addChangeListener below.
		initPar();
		changeListener_par = new ChangeListener(){
				public void stateChanged(final ChangeEvent e){
					setValue(s_parval.getValue());
					t_value.setForeground(Color.black);
					setmod();
				}
		};
		s_parval.addChangeListener(changeListener_par);
}
	
public void clearmod(){
	l_modified.setText("");
}
public void setmod(){
	// last_value starts at the value the panel was built with. For example, with last_value 5 and
	// the slider moved to 7, this shows "*", calls fra.parview.setmodified() and sets last_value
	// to 7. clearmod hides the marker but keeps last_value.
	if (last_value != fra.parameters[parindex]){
		l_modified.setText("*");
		fra.parview.setmodified();
		last_value=fra.parameters[parindex];
	}
}

public void enableEdit(){
	t_value.addActionListener(this);
	b_aup.addActionListener(this);
	b_adown.addActionListener(this);
	s_parval.addChangeListener(changeListener_par);
}

public void disableEdit(){
if(t_value.getActionListeners()!=null)t_value.removeActionListener(this);
if(b_aup.getActionListeners()!=null)b_aup.removeActionListener(this);
if(b_adown.getActionListeners()!=null)b_adown.removeActionListener(this);
s_parval.removeChangeListener(changeListener_par);
}

/**
 * The edit listeners are detached first, so that changing the slider's limits and value here does
 * not fire setValue and setmod as if the user had edited it.
 */
public void initPar(){
	disableEdit();
	s_parval.setMinimum(fra.parameters_limmin[parindex]);
	s_parval.setMaximum(fra.parameters_limmax[parindex]);
	t_value.setText(""+fra.parameters[parindex]);
	s_parval.setValue(fra.parameters[parindex]);
	l_range.setText(fra.parameters_limmin[parindex]+"-"+fra.parameters_limmax[parindex]);
	t_value.setForeground(Color.black);
	enableEdit();
}

/**
 * Setting a slider to the value it already holds fires no change event, so the call from the
 * slider's own listener does not recurse. fra.s_parval follows only while this parameter is the
 * selected one.
 */
public void setValue(int _val){
	fra.parameters[parindex]= _val;
	t_value.setText(""+fra.parameters[parindex]);
	s_parval.setValue(fra.parameters[parindex]);
	if(fra.selectedpar==parindex)fra.s_parval.setValue(_val);
}

public void setParname(final String _s,final String _s2){ //set parameter name
	// _s2 must not be null. An empty _s2 stores infotext as null and clears the tooltips.
	// Otherwise the tooltips wrap it in <html> so that its "<br>" tags render as line breaks.
	if(_s2.length()>0){
		infotext=_s2;
		t_parname.setToolTipText("<html>"+_s2+"</html>");
		l_dots.setToolTipText("<html>"+_s2+"</html>");
		t_parname.setText(_s);
		b_more.setText("Edit infotext");
		l_dots.setText("...");
	}else{
		t_parname.setText(_s);
		infotext=null;
		t_parname.setToolTipText(null);
		l_dots.setToolTipText(null);
		b_more.setText("Add infotext");
		l_dots.setText("");
	}
}

public void setEdit(boolean _b){
	t_parname.setEditable(_b);
	if(_b)showMoreButton();
	else hideMoreButton();
	
}

public void showMoreButton(){
	add(b_more);
	repaint();
}

public void hideMoreButton(){
	remove(b_more);
	repaint();
}

public void actionPerformed (final ActionEvent e){
		if(e.getSource().equals(t_value)) {
			// Text that is not a whole number puts the stored value back. Values outside the range
			// are clamped to its nearest end before storing.
			try { Integer.parseInt(t_value.getText()); } catch (NumberFormatException nfe) { t_value.setText(""+fra.parameters[parindex]); }
			if (Integer.parseInt(t_value.getText())<fra.parameters_limmin[parindex])t_value.setText(""+fra.parameters_limmin[parindex]);
			else if (Integer.parseInt(t_value.getText())>fra.parameters_limmax[parindex])t_value.setText(""+fra.parameters_limmax[parindex]);
			fra.parameters[parindex]=Integer.parseInt(t_value.getText());
			s_parval.setValue(fra.parameters[parindex]);
			t_value.setForeground(Color.black);
			setmod();
		}
		// An arrow pressed at the edge of the range leaves the value unchanged, so the setmod that
		// follows does nothing. For example, with limits 0-100 and value 100, up keeps 100.
		if(e.getSource().equals(b_aup)){if(fra.parameters[parindex]+1<=fra.parameters_limmax[parindex])setValue(fra.parameters[parindex]+1);t_value.setForeground(Color.black);setmod();}
		if(e.getSource().equals(b_adown)){if(fra.parameters[parindex]-1>=fra.parameters_limmin[parindex])setValue(fra.parameters[parindex]-1);t_value.setForeground(Color.black);setmod();}
		// The editor is modal, so this returns only after it has closed and, on Save, updated
		// infotext and the labels.
		if(e.getSource().equals(b_more)){new InfoTextEditor(this);}
		if(e.getSource().equals(t_parname))fra.parview.requestNextFocus(parindex);
	}
}
