/*
 * Checks how TFTheme.applyTheme derives its palette from UIManager colors for each theme constant
 * and records the current theme. The UIManager keys the test sets, and the theme itself, are
 * global, so they are reset to null and THEME_NONE after each test.
 */
package com.tf.common.control.laf;

import static org.junit.Assert.*;

import com.tf.common.awt.ColorUtil;

import java.awt.Color;

import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

public class TFThemeTest {
	@After
	public void restore() {
		for (String key : new String[] {"MenuBar.background", "activeCaption",
			"InternalFrame.activeTitleBackground", "Button.select", "ToolBar.background"}) {
			UIManager.put(key, null);
		}
		TFTheme.applyTheme(TFTheme.THEME_NONE);
	}

	@Test
	public void appliesEveryTheme() {
		// Under the blue theme, the base comes from MenuBar.background and the text from
		// activeCaption. The focus color is the caption passed through ColorUtil.adjustHsl with 0,
		// 0.295 and 0.502. Indexes 3, 9 and 10 map to the button color, the base, and the base
		// made darker.
		Color base = new Color(100, 150, 200);
		Color caption = new Color(10, 20, 120);
		UIManager.put("MenuBar.background", base);
		UIManager.put("activeCaption", caption);
		TFTheme.applyTheme(TFTheme.THEME_BLUE);
		assertEquals(TFTheme.THEME_BLUE, TFTheme.getCurrentTheme());
		assertEquals(base, TFTheme.getBaseColor());
		assertEquals(caption, TFTheme.getTextColor());
		assertEquals(ColorUtil.adjustHsl(caption, 0f, 0.295f, 0.502f), TFTheme.getFocusColor());
		assertEquals(TFTheme.getButtonColor(), TFTheme.getColorByIndex(3));
		assertEquals(base, TFTheme.getColorByIndex(9));
		assertEquals(base.darker(), TFTheme.getColorByIndex(10));

		// the silver title bar is swapped for a fixed color
		UIManager.put("InternalFrame.activeTitleBackground", new Color(192, 192, 192));
		TFTheme.applyTheme(TFTheme.THEME_OLIVE);
		assertEquals(new Color(122, 121, 153), TFTheme.getBaseColor());
		assertEquals(TFTheme.THEME_OLIVE, TFTheme.getCurrentTheme());

		UIManager.put("Button.select", Color.PINK);
		// Both button-select themes take the button color as Button.select made brighter.
		for (int theme : new int[] {TFTheme.THEME_BUTTON_SELECT, TFTheme.THEME_BUTTON_SELECT_ALT}) {
			TFTheme.applyTheme(theme);
			assertEquals(theme, TFTheme.getCurrentTheme());
			assertEquals(Color.PINK.brighter(), TFTheme.getButtonColor());
		}

		UIManager.put("ToolBar.background", Color.CYAN);
		for (int theme : new int[] {TFTheme.THEME_TOOLBAR, TFTheme.THEME_TOOLBAR_ALT}) {
			TFTheme.applyTheme(theme);
			assertEquals(theme, TFTheme.getCurrentTheme());
			assertEquals(Color.CYAN, TFTheme.getToolBarColor());
		}
		// Going back to THEME_NONE keeps the toolbar color from before, as the last assertion
		// shows.
		TFTheme.applyTheme(TFTheme.THEME_NONE);
		assertEquals(TFTheme.THEME_NONE, TFTheme.getCurrentTheme());
		assertEquals(Color.CYAN, TFTheme.getToolBarColor());
	}
}
