// Stand-in for the Google Mobile Ads SDK's AdView (an ad service, not rebuilt here):
// after loadAd it shows a plain grey placeholder of the banner's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here; the SDK needs an ad unit ID.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		setHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}
}
