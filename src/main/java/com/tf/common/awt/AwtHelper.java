package com.tf.common.awt;

/**
 * The AWT helper handed out by ScreenUtil.
 */
public class AwtHelper
{
}
