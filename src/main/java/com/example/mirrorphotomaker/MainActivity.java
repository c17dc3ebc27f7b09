/*
 * Takes a bitmap handed over by StartActivity, scales it, writes it to a temporary JPEG and loads
 * that file into a crop view; once the crop is accepted, the result becomes the edited picture.
 * The user can then drag, pinch-zoom and rotate a focus overlay on top of it, chain colour filters
 * that run on a worker thread, save the composed view, share it, or crop the composed view again.
 * saveBitmap records the file it wrote in filePath, and performCrop and initShareIntent read that
 * path, so each of them must come after the save that produced the file. final_bitmap always holds
 * the picture the next filter will work on, while tmp_final_bitmap keeps the plain cropped picture
 * so the first effect can restore it.
 */
package com.example.mirrorphotomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.example.util.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixretro.photofocuseffects.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Acts as the click listener for every button and as the touch listener for the overlay image,
 * telling them apart by view id in onClick.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Shown while an effect thread runs and dismissed on the UI thread once its result is
	 * displayed.
	 */
	ProgressDialog progress;
	LinearLayout ll_images, ll_effects;
	ImageFilters imgFilter;
	/**
	 * final_bitmap is the current picture and the input to the next effect; tmp_final_bitmap is
	 * the cropped picture before any effect, used by effect 0.
	 */
	Bitmap final_bitmap, tmp_final_bitmap;
	/**
	 * Scratch slot that an effect thread writes its result into before handing that result to the
	 * UI thread.
	 */
	Bitmap thePic = null;
	ImageView selected_image;
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;

	// crop section
	CropImageView cropImageView;
	/**
	 * Decoded from filePath each time performCrop runs and given to the crop view.
	 */
	Bitmap bitmap;

	int screen_width, screen_height;
	/**
	 * Taken from StartActivity's static field in onCreate and set to null once a crop is accepted.
	 */
	Bitmap bm_gallery_camera = null;
	ImageView overlayImg, orgImg;
	/**
	 * Source that the rotate buttons turn; each rotation replaces it, so turns add up.
	 */
	Bitmap bm_gallery_camera_tmp = null; // bitmap of crop section
	Bitmap bm_original = null; // bitmap after crop section
	/**
	 * Stays true until btn_crop is used; Button_cancel then decides between closing the activity
	 * and returning to the editing panels.
	 */
	boolean selected = true; // for identify

	int focusIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		progress = new ProgressDialog(this);
		progress.setMessage("Please wait...");
		orgImg = (ImageView) findViewById(R.id.img_two_h_org);

		overlayImg = (ImageView) findViewById(R.id.img_overlay);

		overlayImg.setOnTouchListener(this);
		findViewById(R.id.Button_cancel).setOnClickListener(this);
		findViewById(R.id.Button_save).setOnClickListener(this);

		findViewById(R.id.btn_mirror).setOnClickListener(this);
		findViewById(R.id.btn_crop).setOnClickListener(this);
		findViewById(R.id.btn_effect).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.Button_rotate_left).setOnClickListener(this);
		findViewById(R.id.Button_rotate_right).setOnClickListener(this);

		// crop section
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// StartActivity must have set this before the activity starts, because getResizeBitmap
		// reads its width and height right away.
		bm_gallery_camera = StartActivity.bit_gallery_camera;

		bm_gallery_camera_tmp = getResizeBitmap(bm_gallery_camera);
		// Writes temp.jpg and points filePath at it, and performCrop then decodes that same file,
		// so this save has to come first.
		saveBitmap(bm_gallery_camera_tmp, true);
		// temp.jpg for display in crop view when app opens.

		performCrop();

		imgFilter = new ImageFilters();

		ll_effects = (LinearLayout) findViewById(R.id.ll_effects);
		ll_images = (LinearLayout) findViewById(R.id.ll_images);

		fillUpImages();
		fillUpEffects();

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
		adRequestBuilder = new AdRequest.Builder();
		mInterstitialAd.loadAd(adRequestBuilder.build());
		// The listener shows the interstitial as soon as a load finishes, so the first ad appears
		// without any user action.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mInterstitialAd.show();

			}

			@Override
			public void onAdClosed() {
			}
		});
	}

	/**
	 * Adds one thumbnail per entry of img_focus_small, tagging each with its index; a tap shows
	 * img_focus_big at the same index as the overlay, so that array must be at least as long.
	 */
	private void fillUpImages() {
		for (int i = 0; i < Constant.img_focus_small.length; i++) {
			View lst_item_view = getLayoutInflater().inflate(
					R.layout.list_item_image_horizontalview, null);
			lst_item_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag was set to the loop index as an Integer, so toString followed by
					// parseInt gets the index back.
					int position = Integer.parseInt(v.getTag().toString());
					overlayImg.setImageResource(Constant.img_focus_big[position]);
					overlayImg.setVisibility(View.VISIBLE);
					findViewById(R.id.include_images).setVisibility(View.GONE);
				}
			});
			ImageView img_image = (ImageView) lst_item_view
					.findViewById(R.id.img_image);
			img_image.setImageResource(Constant.img_focus_small[i]);
			lst_item_view.setTag(i);
			ll_images.addView(lst_item_view);
		}
	}

	/**
	 * Builds the effect strip the same way, passing each thumbnail's index straight to
	 * applyEffects.
	 */
	private void fillUpEffects() {
		for (int i = 0; i < Constant.img_effects.length; i++) {
			View lst_item_view = getLayoutInflater().inflate(
					R.layout.list_item_image_horizontalview, null);
			lst_item_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					applyEffects(position);
				}
			});
			ImageView img_image = (ImageView) lst_item_view
					.findViewById(R.id.img_image);
			img_image.setImageResource(Constant.img_effects[i]);
			lst_item_view.setTag(i);
			ll_effects.addView(lst_item_view);
		}
	}

	/**
	 * Runs the chosen filter off the UI thread, showing the progress dialog through runOnUiThread,
	 * then publishes the result back on the UI thread.
	 */
	private void applyEffects(final int index) {

		new Thread() {
			@Override
			public void run() {
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.show();
					}
				});

				// Indexes 0 to 30 each pick one filter with fixed arguments, and every filter
				// reads final_bitmap, which was replaced by the last result; tapping 5 and then 17
				// gives a greyscale copy of the brightened picture, and tapping 0 goes back to the
				// unfiltered crop.
				if (index == 0)
					thePic = tmp_final_bitmap; // Without effect image
				else if (index == 1)
					thePic = imgFilter.applyBlackFilter(final_bitmap);
				else if (index == 2)
					thePic = imgFilter.applyBoostEffect(final_bitmap, 1, 40);
				else if (index == 3)
					thePic = imgFilter.applyBoostEffect(final_bitmap, 1, 30);
				else if (index == 4)
					thePic = imgFilter.applyBoostEffect(final_bitmap, 1, 67);
				else if (index == 5)
					thePic = imgFilter.applyBrightnessEffect(final_bitmap, 80);
				else if (index == 6)
					thePic = imgFilter.applyColorFilterEffect(final_bitmap, 255,
							0, 0);
				else if (index == 7)
					thePic = imgFilter.applyColorFilterEffect(final_bitmap, 0,
							255, 0);
				else if (index == 8)
					thePic = imgFilter.applyColorFilterEffect(final_bitmap, 0,
							0, 255);
				else if (index == 9)
					thePic = imgFilter.applyDecreaseColorDepthEffect(
							final_bitmap, 64);
				else if (index == 10)
					thePic = imgFilter.applyDecreaseColorDepthEffect(
							final_bitmap, 32);
				else if (index == 11)
					thePic = imgFilter.applyContrastEffect(final_bitmap, 70);
				else if (index == 12)
					thePic = imgFilter.applyEmbossEffect(final_bitmap);
				else if (index == 13)
					thePic = imgFilter.applyEngraveEffect(final_bitmap);
				else if (index == 14)
					thePic = imgFilter.applyFleaEffect(final_bitmap);
				else if (index == 15)
					thePic = imgFilter.applyGammaEffect(final_bitmap, 1.8, 1.8,
							1.8);
				else if (index == 16)
					thePic = imgFilter.applyGaussianBlurEffect(final_bitmap);
				else if (index == 17)
					thePic = imgFilter.applyGreyscaleEffect(final_bitmap);
				else if (index == 18)
					thePic = imgFilter.applyHueFilter(final_bitmap, 2);
				else if (index == 19)
					thePic = imgFilter.applyInvertEffect(final_bitmap);
				else if (index == 20)
					thePic = imgFilter.applyMeanRemovalEffect(final_bitmap);
				else if (index == 21)
					thePic = imgFilter.applyRoundCornerEffect(final_bitmap, 45);
				else if (index == 22)
					thePic = imgFilter.applySaturationFilter(final_bitmap, 1);
				else if (index == 23)
					thePic = imgFilter.applySepiaToningEffect(final_bitmap, 10,
							1.5, 0.6, 0.12);
				else if (index == 24)
					thePic = imgFilter.applySepiaToningEffect(final_bitmap, 10,
							0.88, 2.45, 1.43);
				else if (index == 25)
					thePic = imgFilter.applySepiaToningEffect(final_bitmap, 10,
							1.2, 0.87, 2.1);
				else if (index == 26)
					thePic = imgFilter.applySmoothEffect(final_bitmap, 100);
				else if (index == 27)
					thePic = imgFilter.applyShadingFilter(final_bitmap, 0xFF00FFFF);
				else if (index == 28)
					thePic = imgFilter
							.applyShadingFilter(final_bitmap, 0xFFFFFF00);
				else if (index == 29)
					thePic = imgFilter
							.applyShadingFilter(final_bitmap, 0xFF00FF00);
				else if (index == 30)
					thePic = imgFilter.applyTintEffect(final_bitmap, 100);
				// Copied into a final local so the UI runnable below can capture this thread's own
				// result.
				final Bitmap result = thePic;

				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The result becomes the input for the next effect. Each thread hands on
						// the result it made, not whatever another tap's thread left in thePic.
						// thePic is cleared so only final_bitmap keeps it.
						final_bitmap = result;
						orgImg.setImageBitmap(final_bitmap);
						thePic = null;

						System.gc();
						progress.dismiss();
					}
				});
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Returns the edited picture if one exists, otherwise a capture of the composed view.
	 */
	private Bitmap takeCurrentBitmap() {
		Bitmap bit;
		if (final_bitmap != null) {
			bit = final_bitmap;
		} else {
			bit = takeScreenshot();
		}
		return bit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Accepting the crop hides the crop panel, shows the tools and the image area, and hides
		// the overlay.
		case R.id.Button_save: {// crop section
			findViewById(R.id.ll_crop).setVisibility(View.GONE);
			findViewById(R.id.ll_tools).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_two_horizontal).setVisibility(View.VISIBLE);
			findViewById(R.id.include).setVisibility(View.GONE);
			overlayImg.setVisibility(View.GONE);

			bm_original = cropImageView.getCroppedImage();
			final_bitmap = bm_original;
			orgImg.setImageBitmap(final_bitmap);

			mInterstitialAd.loadAd(adRequestBuilder.build());
			mInterstitialAd.show();
			// Stored before any effect can run, so effect 0 always goes back to this exact cropped
			// picture.
			tmp_final_bitmap = final_bitmap;
			bm_gallery_camera = null; // for select new a image section will
										// apply.
			System.gc();
		}
			break;
		// Turns the crop source by -90 degrees and rewrites temp.jpg, then reloads the crop view
		// from that file; an 800x600 source becomes 600x800.
		case R.id.Button_rotate_left: {
			Matrix matrix = new Matrix();
			matrix.postRotate(-90);

			// rotating bitmap
			Bitmap rotatedBitmap = Bitmap.createBitmap(bm_gallery_camera_tmp,
					0, 0, bm_gallery_camera_tmp.getWidth(),
					bm_gallery_camera_tmp.getHeight(), matrix, true);
			// save to temp file
			bm_gallery_camera_tmp = rotatedBitmap;
			saveBitmap(rotatedBitmap, true);
			// call for crop
			performCrop();
		}
			break;
		case R.id.Button_rotate_right: {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// rotating bitmap
			Bitmap rotatedBitmap = Bitmap.createBitmap(bm_gallery_camera_tmp,
					0, 0, bm_gallery_camera_tmp.getWidth(),
					bm_gallery_camera_tmp.getHeight(), matrix, true);
			bm_gallery_camera_tmp = rotatedBitmap;
			// save to temp file
			saveBitmap(rotatedBitmap, true);
			// call for crop
			performCrop();
		}
			break;
		// Before btn_crop has been used, cancel closes the activity; after that it only brings the
		// editing panels back and leaves the edited picture as it was.
		case R.id.Button_cancel: {
			if (selected) {
				finish();
				break;
			}
			if (!selected) {
				findViewById(R.id.ll_crop).setVisibility(View.GONE);
				findViewById(R.id.ll_tools).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_two_horizontal).setVisibility(
						View.VISIBLE);
			}
		}
			break;
		// Toggles the focus-image picker and always hides the effect strip, so at most one of the
		// two panels is open.
		case R.id.btn_mirror:
			findViewById(R.id.include_effects).setVisibility(View.GONE);

			if (findViewById(R.id.include_images).getVisibility() == View.GONE) {
				findViewById(R.id.include_images).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.include_images).setVisibility(View.GONE);
			}
			break;
		// Captures the composed view, picture plus overlay, and makes it the new crop and rotate
		// source.
		case R.id.btn_crop:
			findViewById(R.id.ll_tools).setVisibility(View.GONE);
			findViewById(R.id.ll_two_horizontal).setVisibility(View.GONE);

			Bitmap bitmap_temp = takeScreenshot();
			bm_gallery_camera_tmp = bitmap_temp; // the rotate buttons turn this picture now
			// Saved under a random Screenshot name, so filePath points there and performCrop loads
			// this capture rather than temp.jpg.
			saveBitmap(bitmap_temp, false);
			performCrop();
			selected = false;
			break;
		case R.id.btn_effect:
			findViewById(R.id.include_images).setVisibility(View.GONE);

			if (findViewById(R.id.include_effects).getVisibility() == View.GONE) {
				findViewById(R.id.include_effects).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.include_effects).setVisibility(View.GONE);
			}
			break;
		// Saves the drawing cache of the composed layout as a Screenshot file, which also shows
		// the success toast.
		case R.id.btn_save:
			RelativeLayout rl_bitmap = (RelativeLayout) findViewById(R.id.ll_two_horizontal);
			rl_bitmap.setDrawingCacheEnabled(true);
			Bitmap temp = rl_bitmap.getDrawingCache();

			saveBitmap(temp, false);

			break;
		case R.id.btn_share:
			Bitmap tmp = takeScreenshot();
			// Writes the capture to temp.jpg first, because initShareIntent attaches whatever file
			// filePath names.
			saveBitmap(tmp, true);
			// call share intent
			initShareIntent("PhotoFocusEditor app");
			break;

		default:
			break;
		}

	}

	/**
	 * Draws bmp1 onto a new bitmap of its own size and config, then draws all of bmp2 centred on
	 * posX, posY; with posX 100 and bmp2 width 50, it spans x 75 to 125.
	 */
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);

		int left = (int) (posX - bmp2.getWidth() / 2);
		int top = (int) (posY - bmp2.getHeight() / 2);
		int right = (int) (posX + bmp2.getWidth() / 2);
		int bottom = (int) (posY + bmp2.getHeight() / 2);

		Rect dst = new Rect(left, top, right, bottom);
		Rect src = new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight());
		canvas.drawBitmap(bmp2, src, dst, null);
		return bmOverlay;
	}

	float posX, posY;

	// scale the image so its shorter side matches the screen width
	public Bitmap getResizeBitmap(Bitmap imgScale) {

		// Reads the screen size again on every call, so screen_width is current before it is used.
		getScreenSize();

		int width = screen_width;

		float scale;
		// Scales so the shorter side equals the screen width; with a 1080-wide screen and a
		// 4000x3000 image, the scale is 1080/3000 = 0.36, giving 1440x1080.
		if (imgScale.getWidth() >= imgScale.getHeight()) {
			scale = (float) width / imgScale.getHeight();
		} else {
			scale = (float) width / imgScale.getWidth();
		}

		Bitmap img = Bitmap.createScaledBitmap(imgScale,
				(int) (imgScale.getWidth() * scale),
				(int) (imgScale.getHeight() * scale), true);
		return img;
	}

	@SuppressLint("NewApi")
	private void getScreenSize() {
		// Fills screen_width and screen_height in pixels from the default display.
		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		screen_width = size.x;
		screen_height = size.y;
	}

	// share
	private void initShareIntent(String _text) {
		// Sends the file at filePath as image/jpeg through a chooser, so a save must have run just
		// before.
		final Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, _text);
		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(filePath)));
		shareIntent.setType("image/jpeg");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "send"));
	}

	/**
	 * The drawing cache is copied with createBitmap before caching is switched off, so the
	 * returned bitmap does not depend on the cache.
	 */
	public Bitmap takeScreenshot() {
		View rootView = findViewById(R.id.ll_two_horizontal);
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache(true);
		Bitmap b = Bitmap.createBitmap(rootView.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);
		return b;
	}

	/**
	 * Absolute path of the file most recently chosen by saveBitmap; empty until the first save.
	 */
	String filePath = "";

	/**
	 * A temp save always overwrites temp.jpg; any other save picks Screenshot-n.jpg with n from 0
	 * to 9999, so two saves can reuse a name and overwrite each other.
	 */
	public void saveBitmap(Bitmap bitmap, boolean saveTemp) {
		File myDir = getBasePath();
		String fname;
		if (saveTemp) {
			fname = "temp.jpg";
		} else {
			Random generator = new Random();
			int n = generator.nextInt(10000);
			fname = "Screenshot-" + n + ".jpg";
		}
		File imagePath = new File(myDir, fname);
		// Set before the write is attempted, so filePath changes even when the write then fails
		// and only a log entry is left.
		filePath = imagePath.getAbsolutePath();
		try {
			FileOutputStream fos = new FileOutputStream(imagePath);
			// Quality 100 keeps the most detail JPEG allows, at the cost of larger files.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			if (!saveTemp) {
				Toast.makeText(this, "Save Image successfully",
						Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
	}

	/**
	 * get base path where this app will create folder.
	 */

	private File getBasePath() {
		// Uses a folder on external storage named after the app_name string from the cropper
		// library's resources; mkdirs changes nothing if the folder already exists.
		String root = Environment.getExternalStorageDirectory().toString();
		String folder = getString(com.edmodo.cropper.R.string.app_name);
		File myDir = new File(root + "/" + folder + "/");
		myDir.mkdirs();
		return myDir;
	}

	/**
	 * not used
	 */
	private void deleteTempFile() {
		try {
			// Removes temp.jpg and ignores any exception raised while doing so.
			File imagePath = new File(getBasePath(), "temp.jpg");
			imagePath.delete();
		} catch (Exception e) {
		}
	}

	private void performCrop() {
		// Shows the crop panel and loads it from filePath, so it shows whichever file the last
		// saveBitmap call wrote.
		findViewById(R.id.ll_crop).setVisibility(View.VISIBLE);
		bitmap = BitmapFactory.decodeFile(Uri.fromFile(new File(filePath))
				.getPath());
		cropImageView.setImageBitmap(bitmap);
	}

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * matrix is the overlay's live transform; savedMatrix is a snapshot taken when a gesture
	 * starts, so each move is worked out from that start instead of adding up small steps.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	// Remember some things for zooming
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float startRotation = 0f;
	private float newRot = 0f;
	private float[] lastEvent = null;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView img_select = (ImageView) v;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the finger left on screen does not drag again
			// until a new ACTION_DOWN arrives.
			mode = NONE;
			lastEvent = null;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Two fingers closer than 10 pixels would give an unstable scale ratio, so zoom mode
			// is entered only above that distance.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}

			// A non-null lastEvent marks a two-finger gesture in progress; startRotation is the angle
			// of the finger line when it began.
			lastEvent = new float[4];
			lastEvent[0] = event.getX(0);
			lastEvent[1] = event.getX(1);
			lastEvent[2] = event.getY(0);
			lastEvent[3] = event.getY(1);
			startRotation = rotation(event);
			break;

		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			lastEvent = null;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Starts again from the snapshot and moves by the total offset since the touch
				// began; from (100,100) to (130,90), that is a move of (30,-10).
				matrix.set(savedMatrix);
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				matrix.postTranslate(dx, dy);
			}

			else if (mode == ZOOM) {
				float newDist = spacing(event);

				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// A ratio to the spacing at gesture start; fingers going from 200 to 300
					// pixels apart scale the overlay by 1.5 about their starting midpoint.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				if (lastEvent != null && event.getPointerCount() == 2) {
					newRot = rotation(event);
					float r = newRot - startRotation;
					// Turns by the change in finger-line angle since the gesture began, about the
					// centre of the view rather than the finger midpoint.
					matrix.postRotate(r, img_select.getWidth() / 2,
							img_select.getHeight() / 2);
				}
			}
			break;
		}

		img_select.setImageMatrix(matrix);

		// Returning true consumes the event so the view keeps getting the rest of the gesture.
		return true;
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private float spacing(MotionEvent event) {
		// Straight-line distance between pointers 0 and 1; points (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Stores the midpoint of pointers 0 and 1 into the given point.
		point.set(x / 2, y / 2);
	}

	/**
	 * Calculate the degree to be rotated by.
	 * 
	 * @param event
	 * @return Degrees
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 gives the angle of the line from pointer 1 to pointer 0, from -180 to 180 degrees
		// once converted; a difference of (10,10) gives 45.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

}
