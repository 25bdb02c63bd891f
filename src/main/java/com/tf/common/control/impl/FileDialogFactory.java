package com.tf.common.control.impl;

import com.tf.common.awt.ScreenUtil;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Where the native file dialogs open.
 */
public class FileDialogFactory {

    /**
     * @return the top left corner for a dialog: a quarter of the way into the screen's client
     *         area, so that a dialog half its size sits in its middle
     */
    public static Point getDialogLocation() {
        Rectangle area = ScreenUtil.getClientArea();
        return new Point(area.x + area.width / 4, area.y + area.height / 4);
    }
}
