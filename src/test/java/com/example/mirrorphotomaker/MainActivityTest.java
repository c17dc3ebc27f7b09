/*
 * Drives MainActivity under Robolectric, starting it each time with a 200 by 100 photo, red on the
 * left half and blue on the right. The tests click buttons and run the main looper so posted work
 * finishes before each check. They follow the editor's path: the photo opens in the crop view, and
 * Button_save crops it into the composed view beside the tools row. From there the focus-item,
 * effect, crop, save and share buttons are checked through view visibility, shown bitmaps, files
 * in the Cropper folder and started intents.
 */
package com.example.mirrorphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.util.Constant;
import com.ixretro.photofocuseffects.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	// the app's folder, named after the cropper's app_name
	private File folder;

	@Before
	public void open() {
		// Set before setup() so the activity has a photo to open; every test starts from this same
		// picture.
		StartActivity.bit_gallery_camera = photo(200, 100);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work the activity posted to the main looper during creation, such as filling
		// the crop view.
		idle();
		// Both temp.jpg and the screenshots land here, so the tests read files back from this
		// folder.
		folder = new File(Environment.getExternalStorageDirectory(), "Cropper");
	}

	// left half red, right half blue
	static Bitmap photo(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				photo.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
		return photo;
	}

	static void idle() {
		// Robolectric's main looper holds posted tasks until told to run them, so every click is
		// followed by this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap cropShown(android.app.Activity activity) {
		View cropView = activity.findViewById(R.id.CropImageView);
		// The crop library's own ImageView inside the crop view holds the bitmap being cropped.
		return shown(cropView.findViewById(com.edmodo.cropper.R.id.ImageView_image));
	}

	private static Bitmap shown(View image) {
		// The casts assume an ImageView showing a BitmapDrawable; anything else fails with
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private Bitmap crop() {
		click(R.id.Button_save);
		// After Button_save the cropped picture is shown in img_two_h_org, which the later tests
		// treat as the crop result.
		return shown(activity.findViewById(R.id.img_two_h_org));
	}

	@Test
	public void opensWithThePhotoScaledToTheScreenWidthInTheCropView() {
		Bitmap temp = BitmapFactory.decodeFile(new File(folder, "temp.jpg").getPath());
		// 200 by 100 scaled to a 640 width keeps its 2:1 ratio, giving a height of 320.
		assertEquals(640, temp.getWidth());
		assertEquals(320, temp.getHeight());
		Bitmap shown = cropShown(activity);
		assertEquals(640, shown.getWidth());
		assertEquals(320, shown.getHeight());
		// x = 100 of 640 lies in the red half and x = 540 in the blue half.
		assertTrue(Color.red(shown.getPixel(100, 160)) > 200);
		assertTrue(Color.blue(shown.getPixel(540, 160)) > 200);
		assertEquals(View.VISIBLE, visibility(R.id.ll_crop));
		assertEquals(View.GONE, visibility(R.id.ll_tools));
	}

	@Test
	public void rotateButtonsTurnTheImageInTheCropView() {
		click(R.id.Button_rotate_left);
		// A quarter turn swaps width and height; turning back restores 640 by 320.
		assertEquals(320, cropShown(activity).getWidth());
		assertEquals(640, cropShown(activity).getHeight());
		click(R.id.Button_rotate_right);
		assertEquals(640, cropShown(activity).getWidth());
		assertEquals(320, cropShown(activity).getHeight());
	}

	@Test
	public void saveCropsAndShowsTheResultWithTheTools() {
		Bitmap cropped = crop();
		// The default crop window is smaller than the picture in both directions, and its top-left
		// lies in the red half.
		assertTrue(cropped.getWidth() > 0 && cropped.getWidth() < 640);
		assertTrue(cropped.getHeight() > 0 && cropped.getHeight() < 320);
		assertTrue(Color.red(cropped.getPixel(0, 0)) > 200);
		assertEquals(View.GONE, visibility(R.id.ll_crop));
		assertEquals(View.GONE, visibility(R.id.include));
		assertEquals(View.VISIBLE, visibility(R.id.ll_tools));
		assertEquals(View.VISIBLE, visibility(R.id.ll_two_horizontal));
	}

	@Test
	public void cancelClosesTheFirstCropAndLaterReturnsToTheTools() {
		click(R.id.Button_cancel);
		// On the first crop, cancel closes the editor; once a crop has been saved, cancel only
		// returns to the tools.
		assertTrue(activity.isFinishing());

		// Builds a second, fresh activity within the same test, leaving the finished one behind.
		open();
		crop();
		click(R.id.btn_crop);
		click(R.id.Button_cancel);
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, visibility(R.id.ll_crop));
		assertEquals(View.VISIBLE, visibility(R.id.ll_tools));
		assertEquals(View.VISIBLE, visibility(R.id.ll_two_horizontal));
	}

	@Test
	public void focusItemIsLaidOverThePhotoAndFollowsTouch() {
		crop();
		click(R.id.btn_mirror);
		assertEquals(View.VISIBLE, visibility(R.id.include_images));
		click(R.id.btn_mirror);
		assertEquals(View.GONE, visibility(R.id.include_images));
		click(R.id.btn_mirror);
		LinearLayout row = (LinearLayout) activity.findViewById(R.id.ll_images);
		// The focus row holds 32 items; the last one, index 31, must show img_focus_big[31] over
		// the photo.
		assertEquals(32, row.getChildCount());

		row.getChildAt(31).performClick();
		idle();
		ImageView overlay = (ImageView) activity.findViewById(R.id.img_overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(View.GONE, visibility(R.id.include_images));
		assertEquals(Constant.img_focus_big[31],
				shadowOf(overlay.getDrawable()).getCreatedFromResId());

		float[] values = new float[9];
		touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
		touch(overlay, MotionEvent.ACTION_MOVE, 30, 50);
		touch(overlay, MotionEvent.ACTION_UP, 30, 50);
		overlay.getImageMatrix().getValues(values);
		// Dragging from (10, 10) to (30, 50) moves the overlay by 20 and 40.
		assertEquals(20, values[Matrix.MTRANS_X], 0.01);
		assertEquals(40, values[Matrix.MTRANS_Y], 0.01);

		// two fingers 100 pixels apart spread to 200, then the line between them turns
		touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
		// The pointer index shifted into the action marks the second finger, index 1, going down.
		touch(overlay, MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		touch(overlay, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		overlay.getImageMatrix().getValues(values);
		// The scale is taken against the finger gap at ACTION_POINTER_DOWN: 200 / 100 = 2.
		assertEquals(2, values[Matrix.MSCALE_X], 0.01);
		touch(overlay, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
		overlay.getImageMatrix().getValues(values);
		// The gap is back to 100, scale 1, and the line has turned 90 degrees, so cos gives 0 for
		// MSCALE_X and sin gives 1 for MSKEW_Y.
		assertEquals(0, values[Matrix.MSCALE_X], 0.01);
		assertEquals(1, values[Matrix.MSKEW_Y], 0.01);
	}

	private static void touch(View view, int action, float... xy) {
		// The coordinates come in x, y pairs, one pair per pointer, and the pointer ids run 0, 1
		// and so on.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Zero times, meta state, buttons, device, edge flags, source and flags, with precision 1,
		// leave only the action and pointers to matter.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties,
				coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void cropButtonTakesTheComposedViewBackIntoTheCropView() {
		crop();
		View composed = activity.findViewById(R.id.ll_two_horizontal);
		// The composed view's size is read before the crop button hides it, so the crop view can
		// be checked against it.
		int width = composed.getWidth();
		int height = composed.getHeight();
		click(R.id.btn_crop);
		assertEquals(View.VISIBLE, visibility(R.id.ll_crop));
		assertEquals(View.GONE, visibility(R.id.ll_tools));
		assertEquals(View.GONE, visibility(R.id.ll_two_horizontal));
		assertEquals(width, cropShown(activity).getWidth());
		assertEquals(height, cropShown(activity).getHeight());
		click(R.id.Button_rotate_left); // turns the composed picture, not the first photo
		assertEquals(height, cropShown(activity).getWidth());
		assertEquals(width, cropShown(activity).getHeight());
	}

	@Test
	public void saveWritesAScreenshotOfTheComposedView() {
		crop();
		click(R.id.btn_save);
		// Matches Screenshot- plus digits and .jpg; exactly one such file must exist after a
		// single save.
		File[] saved = folder.listFiles((dir, name) -> name.matches("Screenshot-\\d+\\.jpg"));
		assertEquals(1, saved.length);
		Bitmap screenshot = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(activity.findViewById(R.id.ll_two_horizontal).getWidth(), screenshot.getWidth());
		assertEquals("Save Image successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheComposedViewAsJpeg() {
		crop();
		click(R.id.btn_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		File temp = new File(folder, "temp.jpg");
		// Share rewrites temp.jpg with the composed view, since its height now matches that view
		// rather than the 320 of the opening.
		assertEquals(Uri.fromFile(temp), send.getParcelableExtra(Intent.EXTRA_STREAM));
		View composed = activity.findViewById(R.id.ll_two_horizontal);
		assertEquals(composed.getHeight(), BitmapFactory.decodeFile(temp.getPath()).getHeight());
	}

	@Test
	public void optionsMenuHoldsSettings() {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
	}

	@Test
	public void effectsStackOnTheCropResultUntilItemZero() throws InterruptedException {
		Bitmap cropped = crop();
		click(R.id.btn_effect);
		assertEquals(View.VISIBLE, visibility(R.id.include_effects));
		LinearLayout row = (LinearLayout) activity.findViewById(R.id.ll_effects);
		// The effect row holds 31 items; 6, 19, 17 and 21 are used below and 0 restores the crop.
		assertEquals(31, row.getChildCount());

		int red = applyEffect(row, 6).getPixel(0, 0); // red colour filter
		assertTrue(Color.red(red) > 200);
		assertEquals(0, Color.green(red));
		assertEquals(0, Color.blue(red));
		int cyan = applyEffect(row, 19).getPixel(0, 0); // invert, on the red result
		// Effects stack: inverting the red result gives 255 minus its red, with green and blue
		// 255.
		assertEquals(255 - Color.red(red), Color.red(cyan));
		assertEquals(255, Color.green(cyan));
		assertEquals(255, Color.blue(cyan));
		int grey = applyEffect(row, 17).getPixel(0, 0);
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.red(grey), Color.blue(grey));
		// Pixel (0, 0) lies outside the rounded corner, so its alpha is 0.
		assertEquals(0, Color.alpha(applyEffect(row, 21).getPixel(0, 0))); // round corner

		// Item 0 shows the very bitmap the crop produced, not a copy.
		assertSame(cropped, applyEffect(row, 0));
	}

	// taps the item and waits for the effect's thread to hand its result to the shown image
	private Bitmap applyEffect(LinearLayout row, int index) throws InterruptedException {
		ImageView shownImage = (ImageView) activity.findViewById(R.id.img_two_h_org);
		Bitmap before = shown(shownImage);
		row.getChildAt(index).performClick();
		// Polls up to 500 times every 10 ms, about 5 seconds, running the looper each time so a
		// result posted from the effect's thread can be applied.
		for (int i = 0; i < 500 && shown(shownImage) == before; i++) {
			Thread.sleep(10);
			idle();
		}
		// Fails if no new bitmap appeared within the wait.
		assertNotSame(before, shown(shownImage));
		return shown(shownImage);
	}
}
