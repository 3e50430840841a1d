/*
 * Checks one DrumObject on its own, using a 100 x 60 bitmap for both frames: the circular hit
 * test, the pairing of down and up touches, and that the slide animation ends exactly on the rest
 * point.
 */
package com.lorlerex.drumsads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrumObjectTest {
	private DrumObject drum;

	@Before
	public void drum() {
		GameView.sounds = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		Bitmap frame = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		drum = new DrumObject(new Paint(), frame, frame, 10, 1);
	}

	@Test
	public void hitAreaIsACircleOfHalfTheWidth() {
		// With radius 50 around the centre (50, 30), (5, 5) lies about 51.5 away and is outside,
		// (50, 75) lies 45 away, and (100, 30) lies exactly 50 away and still counts.
		assertFalse(drum.isTouched(5, 5, true));
		assertTrue(drum.isTouched(50, 75, true));
		drum.resetFrame();
		assertTrue(drum.isTouched(100, 30, true));
	}

	@Test
	public void upReportsOnlyADrumThatTookTheDown() {
		assertFalse(drum.isTouched(50, 30));
		assertTrue(drum.isTouched(50, 30, true));
		assertTrue(drum.isTouched(50, 30));
		assertFalse(drum.isTouched(50, 30));
	}

	@Test
	public void arrivalSnapsToTheRestPoint() {
		drum.setX0(0);
		drum.setY0(10);
		drum.setX(-100);
		drum.setY(0);
		// Over seven ticks, the first six report the drum still moving and the seventh reports
		// arrival.
		drum.startAnimation(7);
		for (int tick = 1; tick < 7; tick++)
			assertTrue(drum.update());
		assertFalse(drum.update());
		assertEquals(0, drum.getX(), 0);
		assertEquals(10, drum.getY(), 0);
		assertEquals(0, drum.getSpeedY(), 0);
	}
}
