/*
 * Launcher activity that hands itself to MyAdsUtiltime as its shared activity, then starts the ad
 * check.
 */
package com.ss2.zzci.light;

import android.app.Activity;
import android.os.Bundle;

import com.ss.my.ads.MyAdsUtiltime;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAdsUtiltime.a = this;
		MyAdsUtiltime.runIsAds();
	}
}
