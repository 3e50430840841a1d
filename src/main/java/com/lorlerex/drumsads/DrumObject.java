/*
 * A drum pad sprite with a resting frame and a struck frame, a home position (x0, y0) and a
 * per-tick velocity. GameView sets the home, shifts x away from it, then calls startAnimation so
 * that update() ticks slide the pad back home. isTouched swaps to the struck frame and plays the
 * pad's sound, and update() counts ticks and swaps back.
 */
package com.lorlerex.drumsads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrumObject {
	protected float x;
	protected float y;

	protected float x0;
	protected float y0;

	protected float width; //width of the object
	protected float height; //height of the object

	protected boolean visible = true;

	protected float speedX = 0; //x-axis speed
	protected float speedY = 0; //y-axis speed

	protected Paint paint = null;

	protected Bitmap[] frames = null;
	private int frameIndex = 0;
	private boolean isTouchDown = false;
	/**
	 * Number of update() ticks the struck frame stays shown before resetFrame runs.
	 */
	private int effectTimeCounterLimit = 5;
	private int effectTimeCounter = 0;

	int sound;


	/**
	 * Size is taken from frame1 alone, so frame1 must not be null.
	 */
	public DrumObject(Paint paint, Bitmap frame1, Bitmap frame2)
	{
		x = 0;
		y = 0;
		x0 = 0;
		y0 = 0;
		width = 0;
		height = 0;
		this.speedX = 0;
		this.speedY = 0;
		this.paint = null;
		this.frames = null;

		frames = new Bitmap[2];
		frames[0] = frame1;
		frames[1] = frame2;
		this.paint = paint;
	    this.x = 0;
	    this.y = 0;
		this.width = this.frames[0].getWidth();
		this.height = this.frames[0].getHeight();
	}

	public DrumObject(Paint paint, Bitmap frame1, Bitmap frame2, int effectTimeCounterLimit, int soundId)
	{
		this(paint, frame1, frame2);
		this.effectTimeCounterLimit = effectTimeCounterLimit;
		this.sound = soundId;
	}

	public DrumObject(Paint paint, Bitmap[] frames)
	{
		this(paint, frames, 0, 0);
	}

	public DrumObject(Paint paint, Bitmap[] frames, float x, float y)
	{
		this.paint = paint;
	    this.x = x;
	    this.y = y;
		this.frames = frames;
		this.width = frames[0].getWidth();
		this.height = frames[0].getHeight();
	}

	public void moveTo(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public boolean isTouched(float x, float y) {
		return isTouched(x, y, false);
	}

	/**
	 * A hit is a circle of radius width/2 around the bitmap centre. For a 200-wide, 200-tall pad
	 * at (0,0), a touch at (150,150) is about 70.7 from (100,100), so it counts. A pad that is
	 * still moving never reports a hit. Each press returns true only once, and a release returns
	 * true only while a press is pending.
	 */
	public boolean isTouched(float x, float y, boolean down) {
		if (this.speedX!=0 || this.speedY!=0)
			return false;

		double pointDistance = Math.sqrt((x - (this.x+width/2))*(x - (this.x+width/2)) + (y - (this.y+height/2))*(y - (this.y+height/2)));

		double radius = width / 2.0;

		if (pointDistance <= radius)
		{
			if (down)
			{
				if (!isTouchDown)
				{
					isTouchDown = true;
					setFrame2();
					playSound();

					return true;
				}
			}
			else
			{
				if (isTouchDown)
				{
					isTouchDown = false;
					return true;
				}
			}
		}

		return false;
	}

	public void setFrame2()
	{
		frameIndex = 1;
		effectTimeCounter = 0;
	}

	/**
	 * Also clears isTouchDown, so once the struck frame times out, a later lift over this pad
	 * makes isTouched return false.
	 */
	public void resetFrame()
	{
		frameIndex = 0;
		isTouchDown = false;
	}

	public void startAnimation(int stepCount)
	{
		// Speed is chosen so that stepCount ticks cover the gap: x=-100, x0=100 and stepCount 10
		// give speedX 20.
		speedX = (x0 - x)/stepCount;
		speedY = (y0 - y)/stepCount;
	}

	public boolean update() {
		x += speedX;
		y += speedY;

		if (frameIndex != 0)
		{
			effectTimeCounter++;
			if (effectTimeCounter == effectTimeCounterLimit)
			{
				resetFrame();
				effectTimeCounter = 0;
			}
		}

		// Snaps on the tick that lands within one step of home. In the example above, x reaches
		// 100 on tick 10 and |0|<20 holds, so the pad is pinned and false is returned. A pad at
		// rest has speedX 0, so this test never passes and update keeps returning true.
		if (Math.abs(x0 - x) < Math.abs(speedX))
		{
			x = x0;
			y = y0;
			speedX = 0;
			speedY = 0;

			return false;
		}

		return true;
	}

	public void draw(Canvas canvas) {
		if (visible)
			canvas.drawBitmap(frames[frameIndex], x, y, paint);
	}

	public void playSound()
	{
		GameView.sounds.play(sound, 1, 1, 1, 0, 1);
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public float getX0() {
		return x0;
	}

	public void setX0(float x0) {
		// Also moves the pad to its home, and initializeAnimation then offsets it from there.
		this.x = x0;
		this.x0 = x0;
	}

	public float getY0() {
		return y0;
	}

	public void setY0(float y0) {
		this.y = y0;
		this.y0 = y0;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}



	public Bitmap getImage() {
		return frames[frameIndex];
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}
}
