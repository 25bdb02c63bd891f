/*
 * Unit tests pinning ColorUtil's colour adjustments. They check exact results for typical factors,
 * hue factors that scale and wrap around, hue factors of zero or less treated as 1, and the alpha
 * being dropped. They also check that a factor outside 0..1 returns the same Color instance, and
 * that a null colour returns null.
 */
package com.tf.common.awt;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class ColorUtilTest
{
	@Test
	public void adjustsLightnessSaturationAndHue()
	{
		// Red has lightness 0.5, so a factor of 0.5 moving it halfway toward 1 gives lightness
		// 0.75, which is (255, 128, 128).
		assertEquals(new Color(255, 128, 128), ColorUtil.adjustHsl(Color.RED, 1f, 1f, 0.5f));
		assertEquals(new Color(128, 128, 128), ColorUtil.saturateAndLighten(Color.RED, 0f, 0f));
		assertEquals(new Color(128, 128, 128), ColorUtil.lighten(Color.BLACK, 0.5f));
		assertEquals(new Color(128, 128, 128), ColorUtil.darkenHsl(Color.RED, 0f, 0f, 0f));
		// Halving each channel of 255 gives 127.5, which is expected to round to 128.
		assertEquals(new Color(128, 0, 0), ColorUtil.darken(Color.RED, 0.5f));
		assertEquals(Color.BLACK, ColorUtil.darken(Color.WHITE, 1f));
		// the alpha is dropped
		assertEquals(255, ColorUtil.lighten(new Color(255, 0, 0, 100), 0f).getAlpha());
	}

	@Test
	public void hueFactorScalesAndWraps()
	{
		// green has hue 1/3: doubled it is blue, times four it wraps back to green
		assertEquals(Color.BLUE, ColorUtil.adjustHsl(Color.GREEN, 2f, 1f, 0f));
		assertEquals(Color.GREEN, ColorUtil.adjustHsl(Color.GREEN, 4f, 1f, 0f));
		// zero or less is taken as 1, not as hue 0 (red)
		assertEquals(Color.GREEN, ColorUtil.adjustHsl(Color.GREEN, 0f, 1f, 0f));
		assertEquals(Color.GREEN, ColorUtil.adjustHsl(Color.GREEN, -2f, 1f, 0f));
	}

	@Test
	public void outOfRangeFactorOrNullColorIsReturnedUnchanged()
	{
		Color c = new Color(10, 20, 30, 40);
		// These values sit just outside the 0..1 range in which each method acts.
		for (float f : new float[] {-0.1f, 1.1f})
		{
			assertSame(c, ColorUtil.adjustHsl(c, 1f, 1f, f));
			assertSame(c, ColorUtil.saturateAndLighten(c, 100f, f));
			assertSame(c, ColorUtil.lighten(c, f));
			assertSame(c, ColorUtil.darkenHsl(c, 0f, 1f, f));
			assertSame(c, ColorUtil.darken(c, f));
		}
		assertNull(ColorUtil.adjustHsl(null, 1f, 1f, 0.5f));
		assertNull(ColorUtil.saturateAndLighten(null, 1f, 0.5f));
		assertNull(ColorUtil.lighten(null, 0.5f));
		assertNull(ColorUtil.darkenHsl(null, 0f, 1f, 0.5f));
		assertNull(ColorUtil.darken(null, 0.5f));
	}
}
