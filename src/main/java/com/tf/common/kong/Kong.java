package com.tf.common.kong;

import javax.swing.JApplet;

/**
 * The editor applet that a host applet holds.
 */
public class Kong extends JApplet {
}
