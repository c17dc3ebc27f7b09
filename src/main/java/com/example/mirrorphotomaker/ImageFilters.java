package com.example.mirrorphotomaker;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The effects of MainActivity's effect row. Each one reads the pixels of src and returns a new
 * bitmap of the same size with the effect applied; src is left as it was. Alpha is kept, except
 * outside the rounded corners.
 */
public class ImageFilters {

	// black filter: pixels darker than mid grey turn black, the rest keep their colour
	public Bitmap applyBlackFilter(Bitmap src) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			if (Color.red(p) + Color.green(p) + Color.blue(p) < 3 * 128)
				pixels[i] = p & 0xFF000000;
		}
		return createBitmap(src, pixels);
	}

	// type 1, 2 or 3 raises red, green or blue by percent
	public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
		double factor = 1 + percent / 100;
		return applyToChannels(src, (channel, value) -> channel == type - 1
				? value * factor : value);
	}

	public Bitmap applyBrightnessEffect(Bitmap src, int value) {
		return applyToChannels(src, (channel, old) -> old + value);
	}

	// each channel keeps the share of 255 that its value gives
	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green,
			double blue) {
		double[] shares = { red, green, blue };
		return applyToChannels(src, (channel, value) -> value * shares[channel] / 255);
	}

	// each channel falls to a multiple of bitOffset
	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
		return applyToChannels(src, (channel, value) -> value - value % bitOffset);
	}

	// value 0 keeps the picture; higher values push channels away from mid grey
	public Bitmap applyContrastEffect(Bitmap src, double value) {
		double contrast = Math.pow((100 + value) / 100, 2);
		return applyToChannels(src, (channel, old) -> (old - 127.5) * contrast
				+ 127.5);
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		return convolute(src, new double[][] { { -1, 0, -1 }, { 0, 4, 0 },
				{ -1, 0, -1 } }, 1, 127);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		return convolute(src, new double[][] { { -2, 0, 0 }, { 0, 2, 0 },
				{ 0, 0, 0 } }, 1, 95);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		return convolute(src, new double[][] { { 1, 2, 1 }, { 2, 4, 2 },
				{ 1, 2, 1 } }, 16, 0);
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		return convolute(src, new double[][] { { -1, -1, -1 }, { -1, 9, -1 },
				{ -1, -1, -1 } }, 1, 0);
	}

	// a blur whose centre pixel weighs value against 1 for each neighbour
	public Bitmap applySmoothEffect(Bitmap src, double value) {
		return convolute(src, new double[][] { { 1, 1, 1 }, { 1, value, 1 },
				{ 1, 1, 1 } }, value + 8, 0);
	}

	// about one pixel in ten gets a speckle of random colour
	public Bitmap applyFleaEffect(Bitmap src) {
		Random random = new Random();
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			if (random.nextInt(10) == 0)
				pixels[i] |= random.nextInt(0x1000000);
		}
		return createBitmap(src, pixels);
	}

	// gamma above 1 lightens a channel, below 1 darkens it; 0 and 255 stay
	public Bitmap applyGammaEffect(Bitmap src, double red, double green,
			double blue) {
		double[] gammas = { red, green, blue };
		return applyToChannels(src, (channel, value) -> 255 * Math.pow(
				value / 255.0, 1 / gammas[channel]));
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			double grey = grey(pixels[i]);
			pixels[i] = argb(Color.alpha(pixels[i]), grey, grey, grey);
		}
		return createBitmap(src, pixels);
	}

	// the hue is multiplied by level, around the colour wheel
	public Bitmap applyHueFilter(Bitmap src, int level) {
		float[] hsv = new float[3];
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			Color.colorToHSV(pixels[i], hsv);
			hsv[0] = hsv[0] * level % 360;
			pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
		}
		return createBitmap(src, pixels);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] ^= 0x00FFFFFF;
		return createBitmap(src, pixels);
	}

	// pixels outside a circle of radius round in each corner become transparent
	public Bitmap applyRoundCornerEffect(Bitmap src, int round) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = getPixels(src);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int dx = Math.max(0, Math.max(round - x, x - (width - 1 - round)));
				int dy = Math.max(0, Math.max(round - y, y - (height - 1 - round)));
				if (dx * dx + dy * dy > round * round)
					pixels[y * width + x] = Color.TRANSPARENT;
			}
		}
		return createBitmap(src, pixels);
	}

	// the saturation is raised by level times itself, up to full
	public Bitmap applySaturationFilter(Bitmap src, int level) {
		float[] hsv = new float[3];
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			Color.colorToHSV(pixels[i], hsv);
			hsv[1] = Math.min(1f, hsv[1] * (1 + level));
			pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
		}
		return createBitmap(src, pixels);
	}

	// the grey of each pixel, toned by depth times each colour's weight
	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red,
			double green, double blue) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			double grey = grey(pixels[i]);
			pixels[i] = argb(Color.alpha(pixels[i]), grey + depth * red, grey
					+ depth * green, grey + depth * blue);
		}
		return createBitmap(src, pixels);
	}

	// only the channels that shadingColor holds are kept
	public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] &= shadingColor;
		return createBitmap(src, pixels);
	}

	// the colours turn by degree around the grey axis (in YIQ space); greys stay
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		double cos = Math.cos(Math.toRadians(degree));
		double sin = Math.sin(Math.toRadians(degree));
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
			double y = grey(p);
			double in = 0.596 * r - 0.274 * g - 0.322 * b;
			double q = 0.211 * r - 0.523 * g + 0.312 * b;
			double in2 = in * cos - q * sin;
			double q2 = in * sin + q * cos;
			pixels[i] = argb(Color.alpha(p), y + 0.956 * in2 + 0.621 * q2, y
					- 0.272 * in2 - 0.647 * q2, y - 1.106 * in2 + 1.703 * q2);
		}
		return createBitmap(src, pixels);
	}

	/**
	 * Each channel becomes the 3 by 3 weighted sum around the pixel, divided by factor, plus
	 * offset. At the picture's edges the nearest edge pixel stands in for those outside.
	 */
	private Bitmap convolute(Bitmap src, double[][] kernel, double factor,
			double offset) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = getPixels(src);
		int[] result = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int ky = 0; ky < 3; ky++) {
					for (int kx = 0; kx < 3; kx++) {
						int sx = Math.min(width - 1, Math.max(0, x + kx - 1));
						int sy = Math.min(height - 1, Math.max(0, y + ky - 1));
						int p = pixels[sy * width + sx];
						r += Color.red(p) * kernel[ky][kx];
						g += Color.green(p) * kernel[ky][kx];
						b += Color.blue(p) * kernel[ky][kx];
					}
				}
				result[y * width + x] = argb(Color.alpha(pixels[y * width + x]),
						r / factor + offset, g / factor + offset, b / factor
								+ offset);
			}
		}
		return createBitmap(src, result);
	}

	// gives a channel's new value from its old one; channel 0 is red, 1 green and 2 blue
	private interface ChannelRule {
		double apply(int channel, int value);
	}

	private Bitmap applyToChannels(Bitmap src, ChannelRule rule) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = argb(Color.alpha(p), rule.apply(0, Color.red(p)),
					rule.apply(1, Color.green(p)), rule.apply(2, Color.blue(p)));
		}
		return createBitmap(src, pixels);
	}

	private double grey(int p) {
		return 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114
				* Color.blue(p);
	}

	// channels are rounded and kept within 0 to 255
	private int argb(int alpha, double red, double green, double blue) {
		return Color.argb(alpha, clamp(red), clamp(green), clamp(blue));
	}

	private int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	private int[] getPixels(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(),
				src.getHeight());
		return pixels;
	}

	private Bitmap createBitmap(Bitmap src, int[] pixels) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(),
				src.getHeight());
		return result;
	}
}
