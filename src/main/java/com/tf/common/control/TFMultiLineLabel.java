package com.tf.common.control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.tf.common.awt.GraphicsHelper;

/**
 * only support vertical text.
 */
public class TFMultiLineLabel extends JPanel {
	/** for serialization */
	private static final long serialVersionUID = 3253208046032734270L;
	
	/** text */
	String text;
	/** size */
	Dimension contentSize;
	
	/** constructor */
	public TFMultiLineLabel() {
		this(null);
		// this(null) adds no labels; a single blank line gives the height of one line.
		setText(" ");
	}
	/** constructor */
	public TFMultiLineLabel(String text) {
		super();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setText(text);
	}
	
	/** set text which delimited by \n */
	public void setText(String text) {
		removeAll();
		contentSize = new Dimension();
		
		this.text = text;
		// Null text adds no labels and leaves an empty content size.
		if(this.text == null) {
			return;
		}
		// StringTokenizer drops empty tokens, so "a\n\nb" makes two labels, not three.
		StringTokenizer tokens = new StringTokenizer(this.text, "\n");
		int tokenSize = tokens.countTokens();
		
		int maxWidth = 0;
		int maxHeight = 0;
		
		JLabel label = null;
		while(tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			label = new JLabel(token);
			label.setFont(getFont());
			label.setAlignmentX(LEFT_ALIGNMENT);
			add(label);
			
			maxWidth = Math.max(maxWidth, label.getPreferredSize().width);
		}
		if(label == null) {	// case of 'String is empty'
			label = new JLabel(" ");
		}
		
		// assume each label size is equal
		maxHeight = (label.getPreferredSize().height * tokenSize);
		
		contentSize = new Dimension(maxWidth, maxHeight);
		invalidate();
		revalidate();
		repaint();
	}
	
	/** get text which delimited by \n */
	public String getText() {
		return text;
	}
	
	/** get preferred size */
	public Dimension getPreferredSize() {
		if(isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		return contentSize;
	}
	
	/** paint children */
	protected void paintChildren(Graphics g) {
		super.paintChildren(GraphicsHelper.prepare(g));
	}
}
