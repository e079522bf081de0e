// Stand-in for the Google Mobile Ads SDK's AdSize (an ad service, not rebuilt here).
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);
	final int heightDp;

	AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
