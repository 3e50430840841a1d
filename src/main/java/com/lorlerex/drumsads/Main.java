/*
 * The activity that hosts the drum view. It goes full screen, plays a splash track, and 3.5 s
 * later hides the splash, shows the game view and requests a banner ad. It starts the view's
 * update loop on resume, stops it and finishes on pause, and frees the sounds and the splash
 * player on stop.
 */
package com.lorlerex.drumsads;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Main extends Activity {

	public static final String TAG = "Drums";
	GameView gameView;
	private Handler mHandler;
	MediaPlayer splashMusic;
	AdView adView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Inflate our UI from its XML layout description.
        setContentView(R.layout.main);

        gameView = findViewById(R.id.game_view);
        // This has to happen before the view's first layout, because onLayout reads the activity.
        gameView.setParentActivity(this);

        splashMusic = MediaPlayer.create(this, R.raw.splash);

        mHandler = new Handler();
        mHandler.postDelayed(mEndSplashTask, 3500);

        splashMusic.start();

        // Create an ad.
        AdSize bannerType = AdSize.BANNER;
        Display d = getWindowManager().getDefaultDisplay();
        // Displays wider than 900 pixels get the larger IAB banner instead of the standard one.
        if (d.getWidth()>900)
        	bannerType = AdSize.IAB_BANNER;

        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        adView = new AdView(this, bannerType, "YOUR_ADMOB_PUBLISHER_ID");
        adView.setLayoutParams(p);
        FrameLayout v = findViewById(R.id.main);
        // Added as the last child, so the ad sits over the existing content, centred at the top
        // edge.
        v.addView(adView);
    }

	@Override
	protected void onResume() {
		super.onResume();

		// This also runs right after onCreate, so the update loop ticks while the splash is still
		// showing.
		gameView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.halt();
		// Pausing finishes the activity, so it does not outlive being backgrounded. The system then
		// runs onStop once, which releases the shared SoundPool and the splash player.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();

    	gameView.releaseSounds();
    	splashMusic.release();

    	finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes the splash task if it is still queued, so it never touches the views of a
		// destroyed activity.
		mHandler.removeCallbacks(mEndSplashTask);
		adView.destroy();
	}

	Runnable mEndSplashTask = new Runnable() {
		public void run() {
            findViewById(R.id.splash).setVisibility(View.GONE);
            findViewById(R.id.game_view).setVisibility(View.VISIBLE);

            // Initiate a generic request to load it with an ad.
            AdRequest request = new AdRequest();
            request.addKeyword("music");
            request.addKeyword("drums");
            adView.loadAd(request);
	       }
    };
}
