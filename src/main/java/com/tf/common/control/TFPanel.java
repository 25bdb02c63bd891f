/*
 * Paints a panel whose background is a gradient between two theme colors, each looked up by index
 * from TFTheme. The setters store the colors and a paint style, and paintComponent hands them to
 * GradientUtil over the whole panel.
 */
package com.tf.common.control;

import com.tf.common.awt.GradientUtil;
import com.tf.common.control.laf.TFTheme;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class TFPanel extends JPanel {
	private static final long serialVersionUID = -5277872050966882087L;
	
	public static final int STYLE_1 = 1; 
	public static final int STYLE_2 = 2; 
	public static final int STYLE_3 = 3; 
	public static final int STYLE_4 = 4; 
	public static final int STYLE_5 = 5; 
	public static final int STYLE_6 = 6; 
	public static final int STYLE_7 = 7; 
	public static final int STYLE_8 = 8; 
	public static final int STYLE_9 = 9; 
	public static final int STYLE_10 = 10; 
	
	public static final int DEFAULT_STYLE = STYLE_1; 
	public static final int ALT_STYLE_3 = STYLE_3; 
	
	private Color startColor		= null;
	private Color endColor			= null;
	
	private int spareValue = 0;
	
	private int paintStyle = DEFAULT_STYLE;
	
	/**
	 * Start and end get the same theme color, so the gradient fill comes out as one solid color.
	 */
	public void setThemeColor( int index )
	{
		startColor = TFTheme.getColorByIndex( index );
		endColor = TFTheme.getColorByIndex( index );
		
		setBackground( startColor );
	}
	
	public void setThemeColors( int start, int end )
	{
		startColor = TFTheme.getColorByIndex( start );
		endColor = TFTheme.getColorByIndex( end );
		
		setBackground( startColor );
	}
	
	/**
	 * The style only takes effect on the next paint; no repaint is requested here.
	 */
	public void setPaintStyle( int style )
	{
		paintStyle = style;
	}
	
	public Color getStartColor()
	{
		return startColor;
	}
	
	public Color getEndColor()
	{
		return endColor;
	}

	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		
		// Skipped until a setter has stored both colors; note the end color is passed before the
		// start color.
		if (startColor != null && endColor != null)
			GradientUtil.fillGradientRect(paintStyle, g, 0, 0, getWidth(), getHeight(), endColor, startColor);
	}
}
