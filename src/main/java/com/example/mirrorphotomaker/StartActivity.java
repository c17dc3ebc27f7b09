/*
 * Lets the user choose a photo from the gallery or take one with the camera, then hands it to
 * MainActivity through the static bit_gallery_camera field. onClick starts one of two requests.
 * onActivityResult turns the answer into a Bitmap: the camera's extra is used as is, and a gallery
 * Uri is decoded by readImage. It then either shows a toast or stores the bitmap and starts the
 * editor. Each onCreate also counts the opening and may show a rating prompt whose answers are
 * kept in Settings.
 */
package com.example.mirrorphotomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.example.util.Constant;
import com.example.util.Settings;
import com.ixretro.photofocuseffects.R;

import java.io.IOException;
import java.io.InputStream;

public class StartActivity extends Activity implements View.OnClickListener {
	// The picked image, read by MainActivity when it opens.
	public static Bitmap bit_gallery_camera;

	/**
	 * Request codes that let onActivityResult tell which of the two pickers answered.
	 */
	private static final int PICK_GALLERY = 1;
	private static final int PICK_CAMERA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);

		findViewById(R.id.img_gallery).setOnClickListener(this);
		findViewById(R.id.img_camera).setOnClickListener(this);

		showRateDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_gallery:
			Intent gallery = new Intent(Intent.ACTION_PICK);
			gallery.setType("image/*");
			startActivityForResult(gallery, PICK_GALLERY);
			break;
		case R.id.img_camera:
			// The camera gives back a bitmap in the "data" extra of its result.
			startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_CAMERA);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap picked = null;
		// A cancelled pick, or a result with no intent, leaves picked null and ends in the toast.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == PICK_CAMERA) {
				picked = data.getParcelableExtra("data");
			} else if (requestCode == PICK_GALLERY && data.getData() != null) {
				picked = readImage(data.getData());
			}
		}
		// readImage's null, for bytes that don't decode or a stream that fails to open, reaches
		// this same toast.
		if (picked == null) {
			Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Stored before startActivity so the editor finds the bitmap when it is created.
		bit_gallery_camera = picked;
		startActivity(new Intent(this, MainActivity.class));
	}

	private Bitmap readImage(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			// decodeStream returns null rather than throwing when the bytes are no image; a
			// missing file makes openInputStream throw FileNotFoundException, which the catch
			// turns into null.
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			return image;
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Counts each opening. The rating is asked for on the LAUNCH_UNTIL_PROMPT-th opening and every
	 * SHOW_UNTIL_PROMPT openings after it, until the user rates or says no thanks.
	 */
	private void showRateDialog() {
		final Settings settings = Settings.getInstance(this);
		// counter is the count before this opening is added; the prompt shows when it equals
		// LAUNCH_UNTIL_PROMPT plus a multiple of SHOW_UNTIL_PROMPT, so with 2 and 5 the counts 2,
		// 7 and 12 prompt.
		int counter = settings.getAppOpenCounter();
		settings.setAppOpenCounter(counter + 1);
		if (settings.getNoThanks() || counter < Constant.LAUNCH_UNTIL_PROMPT
				|| (counter - Constant.LAUNCH_UNTIL_PROMPT)
						% Constant.SHOW_UNTIL_PROMPT != 0)
			return;

		new AlertDialog.Builder(this)
				.setTitle("Rate this app")
				.setMessage("If you enjoy the app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rating sets the same flag as No thanks, so either ends the prompt for
						// good; Later has no listener and only closes the dialog.
						settings.setNoThanks(true);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + getPackageName())));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No thanks",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								settings.setNoThanks(true);
							}
						}).show();
	}
}
