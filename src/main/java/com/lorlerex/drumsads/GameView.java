/*
 * A full-screen drum kit view that builds nine DrumObject pads sharing one Paint and the static
 * SoundPool. On each layout pass it places the pads as fractions of its own size and slides all
 * but the pedal in from the sides. A Handler loop runs every 40 ms while state is GAME, advancing
 * the pads and redrawing; onDraw paints the kick bitmap first and then the pads in array order.
 * Touches go to the pads from the last array entry to the first, so the pad drawn on top gets the
 * hit.
 */
package com.lorlerex.drumsads;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class GameView extends LinearLayout {

	private static final int INVALID_POINTER_ID = -1;
	private float mPosX;
	private float mPosY;

	private float mLastTouchX;
	private float mLastTouchY;
	private int mActivePointerId = INVALID_POINTER_ID;

	DrumObject hiTom;
	DrumObject midTom;
	DrumObject lowTom;
	DrumObject snare;
	DrumObject hiHat;
	DrumObject pedal;
	DrumObject ride;
	DrumObject rightCrash;
	DrumObject crash;

	DrumObject[] drumsCollection;

	private Main parentActivity;

	public static final int GAME=0, PAUSE=1, END_GAME=2, END_GAME_FINAL=3;
	public volatile int state;

	public static final int TAP_EFFECT_DURATION = 400;
	static final int FRAMES_PER_SEC = 25;
	/**
	 * 40 ms between ticks, so a limit of 10 ticks shows the struck frame for 400 ms and the
	 * pedal's limit of 3 for 120 ms.
	 */
	private long period = 1000/FRAMES_PER_SEC;

	private int screenWidth = 0;
	private int screenHeight = 0;

	Bitmap kick;

	/**
	 * Static, so DrumObject.playSound can reach it without holding a GameView.
	 */
	public static SoundPool sounds;
	int hiHatM;
	int hiTomM;
	int midTomM;
	int lowTomM;
	int snareM;
	int crashM;
	int rideM;
	int rightCrashM;
	int pedalM;
	private int pickSound;
	private int looseSound;

	public MediaPlayer bgMusic;

	private Handler mHandler;

	private Context mContex;
	private Paint paint;

	/**
	 * Sounds are loaded and paint is created before initializeDrumsCollection because each
	 * DrumObject captures its sound id and Paint when it is built. setWillNotDraw(false) is needed
	 * for this LinearLayout's onDraw to run.
	 */
	public GameView(Context context, AttributeSet attr)
	{
		super(context, attr);

		screenHeight = 0;
		screenWidth = 0;
		initializeSounds(context);

		mHandler = new Handler();

		mContex = context;

		setWillNotDraw(false);

		paint = new Paint();

		initializeDrumsCollection();

		kick = getImage(R.drawable.kick);
	}

	private void initializeSounds(Context context)
	{
		// A pool left by an earlier GameView is released and replaced, so no ids from it carry
		// over; up to 10 streams can play at once.
		if (sounds == null)
			sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		else
		{
			sounds.release();
			sounds = null;
			sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		}

		crashM = sounds.load(context, R.raw.crash_1, 1);
		rightCrashM = sounds.load(context, R.raw.crash_2, 1);
		hiHatM = sounds.load(context, R.raw.hihat, 1);
		hiTomM = sounds.load(context, R.raw.tom_hi, 1);
		midTomM = sounds.load(context, R.raw.tom_mid, 1);
		lowTomM = sounds.load(context, R.raw.tom_low, 1);
		pedalM = sounds.load(context, R.raw.bass, 1);
		snareM = sounds.load(context, R.raw.snare, 1);
		rideM = sounds.load(context, R.raw.ride, 1);
	}

	private void initializeDrumsCollection()
	{
		// Array order matters twice: onDraw paints index 0 first, and onTouchEvent scans from
		// index 8 down, so later pads sit on top and win touches where pads overlap.
		drumsCollection = new DrumObject[9];

		crash = new DrumObject(paint, getImage(R.drawable.crash1), getImage(R.drawable.crash2), 10, crashM);
		rightCrash = new DrumObject(paint, getImage(R.drawable.right_crash1), getImage(R.drawable.right_crash2), 10, rightCrashM);
		hiHat = new DrumObject(paint, getImage(R.drawable.hi_hat1), getImage(R.drawable.hi_hat2), 10, hiHatM);
		hiTom = new DrumObject(paint, getImage(R.drawable.hi_tom1), getImage(R.drawable.hi_tom2), 10, hiTomM);
		midTom = new DrumObject(paint, getImage(R.drawable.mid_tom1), getImage(R.drawable.mid_tom2), 10, midTomM);
		lowTom = new DrumObject(paint, getImage(R.drawable.low_tom1), getImage(R.drawable.low_tom2), 10, lowTomM);
		pedal = new DrumObject(paint, getImage(R.drawable.pedal1), getImage(R.drawable.pedal2), 3, pedalM);
		snare = new DrumObject(paint, getImage(R.drawable.snare1), getImage(R.drawable.snare2), 10, snareM);
		ride = new DrumObject(paint, getImage(R.drawable.ride1), getImage(R.drawable.ride2), 10, rideM);

		drumsCollection[0] = hiTom;
		drumsCollection[1] = midTom;
		drumsCollection[2] = lowTom;
		drumsCollection[3] = snare;
		drumsCollection[4] = hiHat;
		drumsCollection[5] = pedal;
		drumsCollection[6] = ride;
		drumsCollection[7] = crash;
		drumsCollection[8] = rightCrash;
	}

	private void placeDrums()
	{
		// Home positions are fractions of the view size; on an 800×480 view the ride's home is
		// x=600, y≈134.
		crash.setX0(screenWidth * -0.0575f);
		crash.setY0(screenHeight * -0.225f);

		rightCrash.setX0(screenWidth * 0.675f);
		rightCrash.setY0(screenHeight * -0.225f);

		hiHat.setX0(screenWidth * -0.04f);
		// Reads crash's y after setY0 has set it to crash's home, so crash must be placed first;
		// the hi-hat starts 95% of the crash height below the crash top.
		hiHat.setY0(crash.getY()+crash.getHeight()*0.95f);

		ride.setX0(screenWidth*0.75f);
		ride.setY0(screenHeight * 0.27917f);

		hiTom.setX0(screenWidth*0.185f);
		hiTom.setY0(screenHeight*0.096f);

		snare.setX0(screenWidth*0.1125f);
		snare.setY0(screenHeight*0.516f);

		midTom.setX0(screenWidth*0.5375f);
		midTom.setY0(screenHeight*0.07292f);

		lowTom.setX0(screenWidth*0.56875f);
		lowTom.setY0(screenHeight*0.47917f);

		// Centred horizontally, just under the kick bitmap that onDraw paints at the top; the
		// pedal is never animated, so it stays at home.
		pedal.setX0((screenWidth-pedal.getWidth())/2);
		pedal.setY0(kick.getHeight());
	}

	private void initializeAnimation()
	{
		// Pushes each pad sideways from the home that setX0 just set, by a multiple of its own
		// width that grows by half a width per pad: left-hand pads go left and right-hand pads go
		// right.
		hiTom.setX(hiTom.getX()-2*hiTom.getWidth());
		snare.setX(snare.getX()-2.5f*snare.getWidth());
		midTom.setX(midTom.getX()+3*midTom.getWidth());
		lowTom.setX(lowTom.getX()+3.5f*lowTom.getWidth());
		hiHat.setX(hiHat.getX()-4*hiHat.getWidth());
		crash.setX(crash.getX()-4.5f*crash.getWidth());
		ride.setX(ride.getX()+5*ride.getWidth());
		rightCrash.setX(rightCrash.getX()+5.5f*rightCrash.getWidth());
	}

	private void startAnimation()
	{
		initializeAnimation();
		// Step counts grow by 10 per pad, so at 40 ms per tick the high tom arrives after 0.4 s
		// and the right crash after 3.2 s; isTouched ignores each pad until it stops.
		hiTom.startAnimation(10);
		midTom.startAnimation(20);
		lowTom.startAnimation(30);
		snare.startAnimation(40);
		hiHat.startAnimation(50);
		crash.startAnimation(60);
		ride.startAnimation(70);
		rightCrash.startAnimation(80);
	}

	public void setParentActivity(Main parentActivity)
	{
		this.parentActivity = parentActivity;
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs on every layout pass, so each relayout places the pads again and restarts the
        // slide-in; parentActivity must be set before the first layout.
        initialize();
        FeatureInfo[] fInfo = parentActivity.getPackageManager().getSystemAvailableFeatures();

        for (FeatureInfo info : fInfo) {}
    }

	public Bitmap getImage(int resId)
	{
		return BitmapFactory.decodeResource(mContex.getResources(), resId);
	}

	private void initialize()
	{
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();

		placeDrums();
		invalidate();
		startAnimation();
	}

	public void halt()
	{
		stopUpdateTimer();
		if (bgMusic!=null && bgMusic.isPlaying())
		{
			bgMusic.stop();
			// A stopped MediaPlayer must be prepared again before it can restart, so it is
			// prepared again in the background.
			bgMusic.prepareAsync();
		}
	}

	public void resume()
	{
		startUpdateTimer();
	}

	private void update()
	{
		for (DrumObject drum : drumsCollection)
			drum.update();
	}

	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(kick, (screenWidth-kick.getWidth())/2, 0, paint);

		for (DrumObject drum : drumsCollection)
			drum.draw(canvas);
	}

	public void playSound(int index)
	{
		sounds.play(index, 1, 1, 1, 0, 1);
	}


	public void playSound(int index, boolean loop)
	{
		// A loop count of -1 repeats until stopped, and 0 plays once.
		if (loop)
			sounds.play(index, 1, 1, 1, -1, 1);
		else
			sounds.play(index, 1, 1, 1, 0, 1);
	}

	private boolean isClicked(DrumObject image, float x, float y)
	{
		return x>=image.getX() && x<=image.getX()+image.getWidth() && y>=image.getY() && y<=image.getY()+image.getHeight() && image.isVisible();
	}

	protected void startUpdateTimer()
	{
		// Removing any queued tick first stops repeated resume calls from starting a second loop.
		mHandler.removeCallbacks(mUpdateTimeTask);
		state = GAME;
		mHandler.postDelayed(mUpdateTimeTask, period);
	}

	protected void stopUpdateTimer()
	{
		state = PAUSE;
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
            update();
            invalidate();
            // The task posts itself again only while state is GAME; if stopUpdateTimer sets PAUSE
            // during a tick, this check ends the loop.
            if (state == GAME)
            	mHandler.postDelayed(mUpdateTimeTask, period);
            else
            	mHandler.removeCallbacks(mUpdateTimeTask);
	       }
    };

	private boolean isObjectClicked(DrumObject o, float x, float y)
	{
		return o.getX() <= x && o.getX()+o.getWidth() >= x &&
			   o.getY() <= y && o.getY()+o.getHeight() >= y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK)
        {
        	case MotionEvent.ACTION_DOWN:
            {
        		for (int i=drumsCollection.length-1; i >= 0; i--)
                {
                	// isTouched returns false for a pad that is already held, so the scan moves on
                	// to the pads beneath it and stops at the first pad that takes the press.
                	if (drumsCollection[i].isTouched(ev.getX(), ev.getY(), true))
                		break;
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            {
                for (int i=drumsCollection.length-1; i >= 0; i--)
                {
                	// The release goes to the topmost pad under the lifted finger that still has a
                	// pending press; lifting anywhere else releases nothing.
                	if (drumsCollection[i].isTouched(ev.getX(), ev.getY()))
                		break;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            {
                final int pointerCount = ev.getPointerCount();

                // Only the finger that just went down is tested; held fingers keep their drums.
                for (int i=0; i<pointerCount; i++)
                {
                    if (i != ev.getActionIndex())
                        continue;

                    int x = (int) ev.getX(i);
                    int y = (int) ev.getY(i);

                    for (int j=drumsCollection.length-1; j >= 0; j--)
                    {
                    	if (drumsCollection[j].isTouched(x, y, true))
                    		break;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            {
                final int pointerCount = ev.getPointerCount();

                for (int i=0; i<pointerCount; i++)
                {
                    if (i != ev.getActionIndex())
                        continue;

                    int x = (int) ev.getX(i);
                    int y = (int) ev.getY(i);

                    for (int j=drumsCollection.length-1; j >= 0; j--)
                    {
                    	if (drumsCollection[j].isTouched(x, y))
                    		break;
                    }
                }

                break;

            }
        }

        // Returning true for every action keeps the view receiving the rest of each gesture.
        return true;
    }

	public void releaseSounds() {
		sounds.release();
	}
}
