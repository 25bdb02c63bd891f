package com.tf.common.awt;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * A gradient painting utility class
 * 
 */
public class GradientUtil
{
    /** Horizontal fill direction */
    public static final int HORIZONTAL = 1;
    /** Vertical fill direction */
    public static final int VERTICAL = 3;

    /**
     * Fills the declared rectangular area with a gradient between the specified colors.
     * The filling direction can be either horizontal or vertical.
     * 
     * @param direction The filling direction : 
     * <code>GradientUtil.HORIZONTAL</code> or <code>GradientUtil.VERTICAL</code>
     * @param g The <code>Graphics</code> object used for filling the gradient
     * @param x The X coordinate of the area to be filled
     * @param y The Y coordinate of the area to be filled
     * @param w The width of the area to be filled
     * @param h The height of the area to be filled
     * @param c1 The gradient starting color
     * @param c2 The gradient ending color
     */
    public static void fillGradientRect(int direction, Graphics g, int x, int y, int w, int h, 
        Color c1, Color c2)
    {
        // The cast needs a Graphics2D; a plain Graphics throws ClassCastException.
        Graphics2D g2 = (Graphics2D)g;

        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;

        // Any other direction value leaves both gradient points at (0, 0).
        switch (direction)
        {
            // Left to right along the vertical middle, with c1 at the left edge.
            case HORIZONTAL:
                x1 = x;
                y1 = y + h / 2;
                x2 = x + w;
                y2 = y1;
                break;
            // Bottom to top along the horizontal middle, with c1 at the bottom edge and c2 at the
            // top.
            case VERTICAL:
                x1 = x + w / 2;
                y1 = y + h;
                x2 = x1;
                y2 = y;
        }

        // The caller's paint is saved and restored so the gradient does not carry into later
        // drawing on this Graphics.
        Paint p = g2.getPaint();
        g2.setPaint(new GradientPaint(x1, y1, c1, x2, y2, c2));
        g2.fillRect(x, y, w, h);
        g2.setPaint(p);
    }
}
