package com.example.mirrorphotomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixretro.photofocuseffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command of the README: starts the app under Robolectric as Android's launcher would,
 * through the launcher intent that the manifest declares, and prints what its first screen offers.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Activity start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		System.out.println("Started " + launch.getComponent().flattenToShortString()
				+ ", offering: " + ((TextView) start.findViewById(R.id.img_gallery)).getText()
				+ ", " + ((TextView) start.findViewById(R.id.img_camera)).getText());
	}
}
