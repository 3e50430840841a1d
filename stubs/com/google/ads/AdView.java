// Stands in for the ad SDK's AdView, which no registry here serves: a plain placeholder banner of the
// size's dimensions. loadAd only logs the request and goes to no network.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public static final String TAG = "Ads";

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinWidth(Math.round(size.width * density));
		setMinHeight(Math.round(size.height * density));
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "ad requested, keywords: " + request.keywords);
	}

	public void destroy() {
		// The stand-in holds no web view, so there is nothing to free.
	}
}
