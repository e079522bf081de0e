// Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt here):
// loadAd reports onAdLoaded on the main thread; show() puts a plain full-screen placeholder up.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always loads here; the SDK can fail and call onAdFailedToLoad.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		TextView view = new TextView(context);
		view.setBackgroundColor(Color.DKGRAY);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setText("Ad");
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(view);
		dialog.show();
	}
}
