/*
 * Exercises StartActivity under Robolectric: the launcher entry, both pickers feeding
 * MainActivity, the paths where no image comes back, and the rating prompt across many openings.
 * pick clicks a button, keeps the request it started, answers it through the shadow activity and
 * returns whatever was started next, so null means the editor never started. Settings' static
 * store is cleared before each test and the dialog shadow before each opening, so neither counts
 * nor dialogs carry over.
 */
package com.example.mirrorphotomaker;

import static com.example.mirrorphotomaker.MainActivityTest.cropShown;
import static com.example.mirrorphotomaker.MainActivityTest.idle;
import static com.example.mirrorphotomaker.MainActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.util.Settings;
import com.ixretro.photofocuseffects.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void forgetTheLastTestsSettings() throws ReflectiveOperationException {
		// Settings keeps the first Context that it is given, which belongs to an earlier test.
		Field store = Settings.class.getDeclaredField("store");
		store.setAccessible(true);
		// The field is static, so set takes null as its target object.
		store.set(null, null);
	}

	private StartActivity open() {
		// After the reset, getLatestAlertDialog is null unless this opening showed a prompt.
		ShadowAlertDialog.reset();
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/**
	 * The request intent made by the latest pick, kept so tests can check its action and type.
	 */
	private Intent request;

	// hands the result back for the request that the button made, and returns what starts next
	private Intent pick(StartActivity start, int button, int resultCode, Intent result) {
		start.findViewById(button).performClick();
		// The first started activity after the click is the picker request.
		request = shadowOf(start).getNextStartedActivity();
		shadowOf(start).receiveResult(request, resultCode, result);
		// After the result, the next started activity is the editor, or null when the pick was
		// refused.
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void launcherShowsGalleryAndCamera() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest's launcher entry must point to StartActivity.
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		assertEquals("Gallery", ((TextView) start.findViewById(R.id.img_gallery)).getText());
		assertEquals("Camera", ((TextView) start.findViewById(R.id.img_camera)).getText());
	}

	@Test
	public void galleryImageOpensTheEditorWithIt() throws IOException {
		StartActivity start = open();
		File file = new File(start.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// The same 200 by 100 photo the editor tests use, written as a JPEG so the gallery path
		// must decode it.
		photo(200, 100).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		Intent editor = pick(start, R.id.img_gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals("image/*", request.getType());
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
		idle();
		// The decoded photo reaches the editor and is scaled to 640 by 320, as when it is set
		// directly.
		assertEquals(640, cropShown(main).getWidth());
		assertEquals(320, cropShown(main).getHeight());
	}

	@Test
	public void cameraBitmapOpensTheEditorWithIt() {
		StartActivity start = open();
		Bitmap taken = photo(100, 300);
		Intent editor = pick(start, R.id.img_camera, Activity.RESULT_OK,
				new Intent().putExtra("data", taken));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		// The camera's bitmap is stored as the very same object, without decoding.
		assertSame(taken, StartActivity.bit_gallery_camera);
	}

	@Test
	public void cancelledOrUnreadablePickStartsNothing() throws IOException {
		StartActivity start = open();
		// A cancelled pick with no intent starts nothing and shows the toast.
		assertNull(pick(start, R.id.img_gallery, Activity.RESULT_CANCELED, null));
		assertEquals("No image selected", ShadowToast.getTextOfLatestToast());

		// as on a device, data that is no image decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File text = new File(start.getCacheDir(), "note.txt");
		new FileOutputStream(text).close();
		// The empty file opens but decodes to null.
		assertNull(pick(start, R.id.img_gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(text))));
		// The missing file fails to open, and readImage turns that into null too.
		assertNull(pick(start, R.id.img_gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(start.getCacheDir(), "gone.jpg")))));
	}

	@Test
	public void ratePromptShowsOnTheSecondOpenAndEveryFifthAfterUntilRated() {
		// Constant.LAUNCH_UNTIL_PROMPT is 2 and SHOW_UNTIL_PROMPT is 5
		for (int opening = 1; opening <= 7; opening++) {
			StartActivity start = open();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			if (opening == 2) {
				// Later closes the prompt without setting the flag, so it comes back five openings
				// on, at opening 7.
				prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // Later
				idle();
			} else if (opening == 7) {
				prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Rate
				idle();
				Intent store = shadowOf(start).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, store.getAction());
				assertEquals(Uri.parse("market://details?id=com.ixretro.photofocuseffects"),
						store.getData());
			} else {
				// Openings 1 and 3 to 6 show no prompt.
				assertNull(prompt);
			}
		}
		// Opening 12 would be the next prompt after 7, so its absence shows that Rate ended the
		// prompts.
		for (int opening = 8; opening <= 12; opening++) {
			open();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void noThanksStopsThePrompt() {
		open();
		open();
		// No thanks on the second opening; the openings up to 12 include 7 and 12, which would
		// otherwise prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		for (int opening = 3; opening <= 12; opening++) {
			open();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
