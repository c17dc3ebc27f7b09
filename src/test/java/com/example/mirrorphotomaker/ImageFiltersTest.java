/*
 * Checks ImageFilters under Robolectric on small solid bitmaps: per-channel effects on a
 * half-transparent pixel, the 3 by 3 convolutions on uniform and one-dot pictures, and the
 * rounded-corner cut.
 */
package com.example.mirrorphotomaker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {
	private final ImageFilters filters = new ImageFilters();

	private static Bitmap picture(int width, int height, int color) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		return picture;
	}

	private static void assertPixel(int expected, Bitmap result, int x, int y) {
		// Comparing hex strings makes a failure print the whole packed ARGB value.
		assertEquals(Integer.toHexString(expected), Integer.toHexString(result.getPixel(x, y)));
	}

	@Test
	public void channelArithmeticKeepsAlphaAndClampsToTheByteRange() {
		Bitmap src = picture(1, 1, Color.argb(128, 200, 100, 10));
		// 200 + 80 = 280 clamps to 255, while 100 and 10 become 180 and 90; alpha 128 passes
		// through.
		assertPixel(Color.argb(128, 255, 180, 90), filters.applyBrightnessEffect(src, 80), 0, 0);
		assertPixel(Color.argb(128, 255, 100, 10), filters.applyBoostEffect(src, 1, 40), 0, 0);
		assertPixel(Color.argb(128, 200, 0, 0), filters.applyColorFilterEffect(src, 255, 0, 0), 0, 0);
		// Each channel drops to a multiple of 64: 200 - 8 = 192, 100 - 36 = 64, 10 - 10 = 0.
		assertPixel(Color.argb(128, 192, 64, 0), filters.applyDecreaseColorDepthEffect(src, 64), 0, 0);
		// Contrast 70 gives a factor of 1.7 squared, 2.89: red (200 - 127.5) × 2.89 + 127.5 ≈ 337
		// clamps to 255, green ≈ 48.0, blue falls below 0.
		assertPixel(Color.argb(128, 255, 48, 0), filters.applyContrastEffect(src, 70), 0, 0);
		assertPixel(Color.argb(128, 55, 155, 245), filters.applyInvertEffect(src), 0, 0);
		assertPixel(Color.argb(128, 0, 100, 10), filters.applyShadingFilter(src, 0xFF00FFFF), 0, 0);
		// grey 119.6, toned by 10 times each weight
		assertPixel(Color.argb(128, 135, 126, 121),
				filters.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12), 0, 0);
		assertPixel(Color.argb(128, 120, 120, 120), filters.applyGreyscaleEffect(src), 0, 0);
		// With gamma 1.8, 64 becomes 255 × (64 / 255)^(1/1.8) ≈ 118, while 0 and 255 stay.
		assertPixel(Color.argb(128, 0, 118, 255), filters.applyGammaEffect(
				picture(1, 1, Color.argb(128, 0, 64, 255)), 1.8, 1.8, 1.8), 0, 0);
		// the input is left as it was
		assertPixel(Color.argb(128, 200, 100, 10), src, 0, 0);
	}

	@Test
	public void convolutionsRepeatTheEdgePixelsOutsideThePicture() {
		Bitmap uniform = picture(4, 3, Color.rgb(100, 150, 200));
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 3; y++) {
				assertPixel(Color.rgb(100, 150, 200), filters.applyGaussianBlurEffect(uniform), x, y);
				assertPixel(Color.rgb(100, 150, 200), filters.applySmoothEffect(uniform, 100), x, y);
				assertPixel(Color.rgb(100, 150, 200), filters.applyMeanRemovalEffect(uniform), x, y);
				// Each kernel's weights add up to its divisor, so a uniform picture comes back
				// unchanged; emboss weights add to 0, leaving only its offset of 127.
				assertPixel(Color.rgb(127, 127, 127), filters.applyEmbossEffect(uniform), x, y);
			}
		}

		Bitmap dot = picture(3, 3, Color.BLACK);
		dot.setPixel(0, 0, Color.rgb(160, 160, 160));
		Bitmap blurred = filters.applyGaussianBlurEffect(dot);
		// the corner stands in for its four missing neighbours: (4 + 2 + 2 + 1) / 16
		assertPixel(Color.rgb(90, 90, 90), blurred, 0, 0);
		// The centre counts the lit corner once: 160 / 16 = 10.
		assertPixel(Color.rgb(10, 10, 10), blurred, 1, 1);
		assertPixel(Color.BLACK, blurred, 2, 2);
		// engrave weighs the pixel up-left of each against the pixel itself
		Bitmap engraved = filters.applyEngraveEffect(dot);
		// At the corner the up-left neighbour is the corner itself, so -2 × 160 + 2 × 160 leaves
		// the offset 95; at the centre -320 + 95 clamps to 0.
		assertPixel(Color.rgb(95, 95, 95), engraved, 0, 0);
		assertPixel(Color.BLACK, engraved, 1, 1);
		assertPixel(Color.rgb(95, 95, 95), engraved, 2, 2);
	}

	@Test
	public void roundCornersAreTransparentOutsideTheRadius() {
		Bitmap rounded = filters.applyRoundCornerEffect(picture(100, 100, Color.RED), 45);
		assertPixel(Color.TRANSPARENT, rounded, 0, 0);
		assertPixel(Color.TRANSPARENT, rounded, 99, 99);
		// With radius 45, (86, 13) lies 32 and 32 from the corner circle's centre, 2048 > 2025, so
		// it is cut; (85, 14) gives 1922 and (50, 0) exactly 2025, so both stay.
		assertPixel(Color.TRANSPARENT, rounded, 86, 13);
		assertPixel(Color.RED, rounded, 85, 14);
		assertPixel(Color.RED, rounded, 50, 0);
		assertPixel(Color.RED, rounded, 0, 50);
	}
}
