package com.tf.common.awt;

/**
 * Converts colors between RGB and HSL. Every channel is a fraction from 0 to 1.
 */
public class ColorConverter
{
	/**
	 * Converts an RGB color to HSL.
	 * @param r the red channel
	 * @param g the green channel
	 * @param b the blue channel
	 * @return hue, saturation and lightness
	 */
	public static float[] rgbToHsl(float r, float g, float b)
	{
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float h = 0f;
		float s = 0f;
		float l = (max + min) / 2f;

		// A gray has no hue and no saturation.
		if (max != min)
		{
			float d = max - min;
			s = (l > 0.5f) ? d / (2f - max - min) : d / (max + min);

			if (max == r)
			{
				h = (g - b) / d + ((g < b) ? 6f : 0f);
			}
			else if (max == g)
			{
				h = (b - r) / d + 2f;
			}
			else
			{
				h = (r - g) / d + 4f;
			}
			h /= 6f;
		}

		return new float[] {h, s, l};
	}

	/**
	 * Converts an HSL color to RGB. The hue wraps around, so 1.25 is the same as 0.25;
	 * saturation, lightness and the results are kept between 0 and 1.
	 * @param h the hue
	 * @param s the saturation
	 * @param l the lightness
	 * @return red, green and blue
	 */
	public static float[] hslToRgb(float h, float s, float l)
	{
		h = h - (float) Math.floor(h);
		s = clamp(s);
		l = clamp(l);

		if (s == 0f)
		{
			return new float[] {l, l, l};
		}

		float q = (l < 0.5f) ? l * (1f + s) : l + s - l * s;
		float p = 2f * l - q;

		return new float[] {
			clamp(hueToRgb(p, q, h + 1f / 3f)),
			clamp(hueToRgb(p, q, h)),
			clamp(hueToRgb(p, q, h - 1f / 3f))};
	}

	private static float hueToRgb(float p, float q, float t)
	{
		if (t < 0f)
		{
			t += 1f;
		}
		if (t > 1f)
		{
			t -= 1f;
		}

		if (t < 1f / 6f)
		{
			return p + (q - p) * 6f * t;
		}
		if (t < 1f / 2f)
		{
			return q;
		}
		if (t < 2f / 3f)
		{
			return p + (q - p) * (2f / 3f - t) * 6f;
		}
		return p;
	}

	private static float clamp(float value)
	{
		return Math.max(0f, Math.min(1f, value));
	}
}
