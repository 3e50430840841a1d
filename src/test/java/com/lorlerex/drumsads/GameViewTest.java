/*
 * Runs the whole Main activity on an 800 x 480 landscape display and plays it through synthetic
 * touch events sent to its GameView, advancing the main looper by hand. Host.prepare must run
 * before the activity is built. Time is counted in 40 ms ticks, the step these assertions assume
 * for the game's animation. Playbacks are read from the shadow of the static GameView.sounds pool.
 */
package com.lorlerex.drumsads;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameViewTest {
	private static final int TICK = 40;

	private ActivityController<Main> controller;
	private Main main;
	private GameView game;

	@Before
	public void start() {
		Host.prepare();
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		game = main.gameView;
	}

	private ShadowSoundPool sounds() {
		return shadowOf(GameView.sounds);
	}

	/**
	 * Takes x, y pairs, one per pointer, and gives each pointer an id equal to its index; each
	 * event carries every finger still down, as a real multi-touch event does.
	 */
	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		PointerProperties[] ids = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new PointerProperties();
			ids[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void press(DrumObject drum) {
		touch(MotionEvent.ACTION_DOWN, centreX(drum), centreY(drum));
	}

	private static float centreX(DrumObject drum) {
		return drum.getX() + drum.getWidth() / 2;
	}

	private static float centreY(DrumObject drum) {
		return drum.getY() + drum.getHeight() / 2;
	}

	@Test
	public void drumsSlideInAndRestAtTheirPlaces() {
		for (DrumObject drum : game.drumsCollection) {
			if (drum == game.pedal)
				assertEquals(0, drum.getSpeedX(), 0);
			else
				assertNotEquals(drum.getX0(), drum.getX(), 1);
		}
		// After 200 ms the hi tom's centre is on screen, yet a press on it stays silent while the
		// drums slide.
		ShadowLooper.idleMainLooper(5 * TICK, MILLISECONDS);
		assertTrue(centreX(game.hiTom) > 0);
		press(game.hiTom);
		assertTrue(sounds().getResourcePlaybacks(R.raw.tom_hi).isEmpty());

		// That makes 80 ticks in all, 3200 ms, by which time every drum has stopped at its rest
		// point.
		ShadowLooper.idleMainLooper(75 * TICK, MILLISECONDS);
		for (DrumObject drum : game.drumsCollection) {
			assertEquals(0, drum.getSpeedX(), 0);
			assertEquals(drum.getX0(), drum.getX(), 0);
			assertEquals(drum.getY0(), drum.getY(), 0);
		}
		// Rest points scale with the display: the snare sits at 800 x 0.1125 = 90 and 480 x 0.516
		// = 247.68, the pedal is centred at x 400, and the pedal's top equals the kick's height.
		assertEquals(800 * 0.1125f, game.snare.getX(), 0.01);
		assertEquals(480 * 0.516f, game.snare.getY(), 0.01);
		assertEquals(400, centreX(game.pedal), 0.5);
		assertEquals(game.kick.getHeight(), game.pedal.getY(), 0);
	}

	@Test
	public void pressPlaysTheDrumAndShowsItsHitFrameForItsTime() {
		ShadowLooper.idleMainLooper(4000, MILLISECONDS);
		touch(MotionEvent.ACTION_DOWN, 400, 460);
		// Nothing under (400, 460) sounds; the loop walks every raw id from bass to tom_mid.
		for (int sample = R.raw.bass; sample <= R.raw.tom_mid; sample++)
			assertTrue(sounds().getResourcePlaybacks(sample).isEmpty());
		touch(MotionEvent.ACTION_UP, 400, 460);

		DrumObject[] drums = {game.snare, game.pedal};
		int[] samples = {R.raw.snare, R.raw.bass};
		// Hit frame lengths in ticks: 10 x 40 = 400 ms for the snare and 3 x 40 = 120 ms for the
		// pedal.
		int[] hitTicks = {10, 3};
		for (int d = 0; d < drums.length; d++) {
			DrumObject drum = drums[d];
			press(drum);
			// A second down while the hit frame shows must not play the sample again.
			press(drum);
			assertEquals(1, sounds().getResourcePlaybacks(samples[d]).size());
			assertSame(drum.frames[1], drum.getImage());

			// One tick short of the hit length the hit frame still shows; the next tick restores
			// frame 0, and only after that does a press play again.
			ShadowLooper.idleMainLooper((hitTicks[d] - 1) * TICK, MILLISECONDS);
			assertSame(drum.frames[1], drum.getImage());
			ShadowLooper.idleMainLooper(TICK, MILLISECONDS);
			assertSame(drum.frames[0], drum.getImage());

			press(drum);
			assertEquals(2, sounds().getResourcePlaybacks(samples[d]).size());
		}
	}

	@Test
	public void secondFingerPlaysAnotherDrum() {
		ShadowLooper.idleMainLooper(4000, MILLISECONDS);
		press(game.snare);
		// Pointer 1 lands on the low tom while pointer 0, still on the snare, is reported again;
		// only the new pointer may sound.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				centreX(game.snare), centreY(game.snare), centreX(game.lowTom), centreY(game.lowTom));
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.snare).size());
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.tom_low).size());

		// Both fingers hold on past the hit frames; a third finger plays only its own drum.
		ShadowLooper.idleMainLooper(10 * TICK, MILLISECONDS);
		touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				centreX(game.snare), centreY(game.snare), centreX(game.lowTom), centreY(game.lowTom),
				centreX(game.hiTom), centreY(game.hiTom));
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.snare).size());
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.tom_low).size());
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.tom_hi).size());
	}

	@Test
	public void pauseStopsTheTickReleasesAndFinishes() {
		ShadowLooper.idleMainLooper(4000, MILLISECONDS);
		press(game.snare);
		// Pausing stops the tick, so 800 ms later the snare still shows its hit frame and the
		// activity is finishing; stopping it then puts the splash player in END.
		controller.pause();

		ShadowLooper.idleMainLooper(20 * TICK, MILLISECONDS);
		assertSame(game.snare.frames[1], game.snare.getImage());
		assertTrue(main.isFinishing());
		controller.stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.splashMusic).getState());
	}
}
