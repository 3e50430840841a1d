/*
 * Checks Main on landscape displays: the splash hands over to the game between 3300 and 3600 ms,
 * and the banner's size and position follow the display width. The AdView here only logs each
 * loadAd request under AdView.TAG, so the number of log entries is the number of ad requests.
 */
package com.lorlerex.drumsads;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.google.ads.AdView;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainTest {
	@Before
	public void host() {
		Host.prepare();
	}

	@Test
	public void splashPlaysThenGivesWayToTheGameAndAnAd() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.splash).getVisibility());
		assertEquals(View.INVISIBLE, main.gameView.getVisibility());
		assertTrue(main.splashMusic.isPlaying());

		ShadowLooper.idleMainLooper(3300, MILLISECONDS);
		assertEquals(View.VISIBLE, main.findViewById(R.id.splash).getVisibility());
		assertTrue(ShadowLog.getLogsForTag(AdView.TAG).isEmpty());

		ShadowLooper.idleMainLooper(300, MILLISECONDS);
		assertEquals(View.GONE, main.findViewById(R.id.splash).getVisibility());
		assertEquals(View.VISIBLE, main.gameView.getVisibility());
		List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag(AdView.TAG);
		assertEquals(1, ads.size());
		// The keywords keep their insertion order, music before drums.
		assertTrue(ads.get(0).msg.contains("[music, drums]"));
	}

	@Test
	public void bannerSitsAtTheTopCentre() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(320, main.adView.getWidth());
		assertEquals(50, main.adView.getHeight());
		// (800 - 320) / 2 = 240 centres the banner on the 800-wide display, where a width of 320
		// means dp and pixels agree.
		assertEquals(240, main.adView.getLeft());
		assertEquals(0, main.adView.getTop());
	}

	@Test
	@Config(qualifiers = "w1024dp-h600dp-land")
	public void wideDisplayGetsTheIabBanner() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// At 1024 dp wide the larger 468 x 60 size is used instead of 320 x 50.
		assertEquals(468, main.adView.getWidth());
		assertEquals(60, main.adView.getHeight());
	}
}
