package com.tf.common.awt;

import java.awt.Color;

/**
 * A color utility class
 */
public class ColorUtil
{
	/**
	 * Scales the hue and saturation of the specified color and lightens it.
	 * A hue factor of zero or less is treated as 1.
	 * @param color the RGB color to adjust
	 * @param hueFactor multiplies the hue
	 * @param saturationFactor multiplies the saturation
	 * @param lightnessFactor the lighten change, between 0 and 1.0; otherwise the color is returned unchanged
	 */
	public static Color adjustHsl(Color color, float hueFactor, float saturationFactor, 
		float lightnessFactor)
	{
		if (color == null)
		{
			return color;
		}

		// A lightness factor outside 0 to 1 leaves the color untouched instead of being clamped.
		if ((lightnessFactor < 0.0f) || (lightnessFactor > 1.0f))
		{
			return color;
		}

		if (hueFactor <= 0.0f)
		{
			hueFactor = 1.0f;
		}

		// The HSL conversion takes channels as fractions, so each 0-255 component is divided by
		// 255.
		float[] hsl = ColorConverter.rgbToHsl(color.getRed() / 255f, color.getGreen() / 255f, 
			color.getBlue() / 255f);

		// Lightening moves L toward 1 by a fraction of the remaining gap: L 0.4 with factor 0.5
		// gives 0.4 + 0.6 * 0.5 = 0.7, and factor 1 always gives L 1.
		float[] rgb = ColorConverter.hslToRgb(
			hsl[0] * hueFactor,
			hsl[1] * saturationFactor,
			hsl[2] + (1 - hsl[2]) * lightnessFactor);

		// The three-float Color constructor makes an opaque color, so any alpha of the input is
		// dropped.
		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * Saturates and lightens the specified color.
	 * @param color the RGB color to adjust
	 * @param hue the new saturation, on a scale of 0 to 255
	 * @param lightenFactor the lighten change
	 */
	public static Color saturateAndLighten(Color color, float hue, float lightenFactor)
	{
		if (color == null)
		{
			return color;
		}

		if ((lightenFactor < 0.0f) || (lightenFactor > 1.0f))
		{
			return color;
		}

		float[] hsl = ColorConverter.rgbToHsl(color.getRed() / 255f, color.getGreen() / 255f,
			color.getBlue() / 255f);

		// Saturation is replaced, not scaled: hue 255 gives 1.0 and 128 about 0.5. Hue is kept and
		// L is lightened as in adjustHsl.
		float [] rgb = ColorConverter.hslToRgb(
			hsl[0],
			hue / 255f,
			hsl[2] + (1 - hsl[2]) * lightenFactor);

		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * Lightens the specified color.
	 * @param color the RGB color to lighten
	 * @param factor the change in lightness of the color
	 */
	public static Color lighten(Color color, float factor)
	{
		if (color == null)
		{
			return color;
		}

		if ((factor < 0.0f) || (factor > 1.0f))
		{
			return color;
		}

		float[] hsl = ColorConverter.rgbToHsl(
			color.getRed() / 255f,
			color.getGreen() / 255f,
			color.getBlue() / 255f);

		float[] rgb = ColorConverter.hslToRgb(
			hsl[0],
			hsl[1],
			hsl[2] + (1 - hsl[2]) * factor);

		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * Darkens the specified color. The L value of the resulting HSL is decreased by
     * lighten times L. If lighten is outside 0 to 1.0, the color is returned unchanged.
	 * @param color the RGB color to use for generating the darkened color
     * @param hue unused
	 * @param factor multiplies the saturation of the color
	 * @param lighten the fraction of the L value to remove
	 */
	public static Color darkenHsl(Color color, float hue, float factor, float lighten)
	{
        if (color == null)
        {
        	return color;
        }

        if ((lighten < 0.0f) || (lighten > 1.0f))
        {
        	return color;
        }

		float[] hsl = ColorConverter.rgbToHsl(color.getRed() / 255f, color.getGreen() / 255f,
			color.getBlue() / 255f);

		// L shrinks by a fraction of itself: L 0.6 with lighten 0.25 gives 0.6 - 0.15 = 0.45, and
		// lighten 1 gives L 0.
		float[] rgb = ColorConverter.hslToRgb(
			hsl[0],
			hsl[1] * factor,
			hsl[2] - (hsl[2] * lighten));

        return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * Darkens the specified color. The L value of the resulting HSL is decreased by lighten
     * times L. If lighten is outside 0 to 1.0, the color is returned unchanged.
	 * @param color the RGB color to use for generating the darkened color
	 * @param lighten the fraction of the L value to remove
	 */
	public static Color darken(Color color, float lighten)
	{
        if (color == null) 
        {
        	return color;
        }

        if ((lighten < 0.0f) || (lighten > 1.0f))
        {
        	return color;
        }

        float[] hsl = ColorConverter.rgbToHsl(color.getRed() / 255f, color.getGreen() / 255f, 
			color.getBlue() / 255f);

        // Same lightness reduction as darkenHsl, but saturation is kept.
        float[] rgb = ColorConverter.hslToRgb(
			hsl[0], 
			hsl[1], 
			hsl[2] - (hsl[2] * lighten));

        return new Color(rgb[0], rgb[1], rgb[2]);
	}
}
