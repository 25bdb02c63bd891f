package com.tf.common.manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows a component in a modal message dialog over the manager's active applet and waits until it
 * is closed.
 */
public class ComponentTask implements Runnable {
    private final AppletManager manager;
    private final Component component;
    private final int dialogType;
    private final Color background;

    /**
     * dialogType is a JOptionPane message type.
     */
    public ComponentTask(AppletManager manager, Component c, int dialogType) {
        this(manager, c, dialogType, null);
    }

    /**
     * bgColor is an RGB value for the dialog's background.
     */
    public ComponentTask(AppletManager manager, Component c, int dialogType, int bgColor) {
        this(manager, c, dialogType, new Color(bgColor));
    }

    private ComponentTask(AppletManager manager, Component c, int dialogType, Color background) {
        this.manager = manager;
        this.component = c;
        this.dialogType = dialogType;
        this.background = background;
    }

    public void run() {
        JOptionPane pane = new JOptionPane(component, dialogType);
        JDialog dialog = pane.createDialog(manager.getActiveApplet(), null);
        if (background != null) {
            setBackground(dialog.getContentPane(), background);
        }
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Colours the container and the option pane's panels inside it.
     */
    private static void setBackground(Container c, Color background) {
        c.setBackground(background);
        for (Component child : c.getComponents()) {
            if (child instanceof JPanel || child instanceof JOptionPane) {
                setBackground((Container) child, background);
            }
        }
    }
}
