package com.lorlerex.drumsads;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.FeatureInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The part of a device that Robolectric leaves out: the splash music's data and a system feature. */
class Host {
	static void prepare() {
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.lorlerex.drumsads/" + R.raw.splash),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		FeatureInfo touch = new FeatureInfo();
		touch.name = "android.hardware.touchscreen";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(touch);
	}
}
