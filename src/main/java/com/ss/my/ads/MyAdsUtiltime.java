/*
 * Places a bottom banner and a self-showing interstitial into the current Activity's content view,
 * and can make that depend on a threshold date held in the public static year, month and day
 * fields. The date checks compare year first, then month, then day. The date comes either from the
 * device calendar (setMyDate) or from an HTTP response's Date header (setInterDate via
 * getInterDate). All view work is posted to the single static Handler, which binds to the Looper
 * of the thread that first loads this class. The countdown overlay shares wm, params and tv
 * between DaoJiShi, updataSystemActivity and the final removal.
 */
package com.ss.my.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

public class MyAdsUtiltime {

	 private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * 年月日控制广告的加载与否
	 */
	public static int year = 2014;
	/**
	 * Month is 1-based, matching getSystemMONTH and getInterDate, which both add one to
	 * Calendar.MONTH.
	 */
	public static int month = 6;
	public static int day = 14;
	private static WindowManager wm;
	private static WindowManager.LayoutParams params;
	/**
	 * Holds the last date-check result; setMyDate and setInterDate both overwrite it.
	 */
	private static boolean bol_open_ads = true;
	private static TextView tv;
	private static Handler hand = new Handler();
	public static boolean bol_Time = false;
	public static boolean bol_goTime = true;
	/**
	 * 对象
	 */
	public static Activity a;
	// 谷歌插页广告
	private static InterstitialAd mInterstitial;
	/**
	 * Records the Activity the cached interstitial was built for, so that a call with a different
	 * Activity creates a new InterstitialAd.
	 */
	private static Activity mInterstitialActivity;

	/** 设置Activity并显示广告 */
	public static void isAds(Activity activity) {
		// Kept in the shared field a so runIsAds can later show ads in this same Activity.
		a = activity;
		showAD();
	}

	/**
	 * 显示广告
	 */
	public static void showAD() {
		if (a != null) {
			System.out.println(" start Google play services ads");

			// 横幅广告------------------------------------------------------------------------------------------------
			AdView adView = new AdView(a);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			adView.setEnabled(true);
			adView.setVisibility(View.VISIBLE);
			// 将广告内容添加到原activity的底部
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			                FrameLayout.LayoutParams.MATCH_PARENT,
			                FrameLayout.LayoutParams.WRAP_CONTENT);

			params.gravity = Gravity.BOTTOM;

			// addContentView layers the banner over the existing layout inside
			// android.R.id.content, which is where Remove later looks for AdView children.
			a.addContentView(adView, params);
			// 横幅广告------------------------------------------------------------------------------------------------
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			// 插页广告------------------------------------------------------------------------------------------------
			// 激活广告并设置参数
			if (mInterstitial == null || mInterstitialActivity != a) {
				mInterstitial = new InterstitialAd(a);
				mInterstitialActivity = a;
				mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			}

			// The listener is replaced on each call and shows the interstitial as soon as loading
			// finishes.
			mInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					System.out.println("Show Interstitial");
					if (mInterstitial.isLoaded()) {

						mInterstitial.show();
					}
				}
			});
			// 插页广告------------------------------------------------------------------------------------------------
			System.out.println("Loading Interstitial...");
			mInterstitial.loadAd(new AdRequest.Builder().build());
			System.out.println(" load over Google play services ads");
		}
	}

	public static void Remove(final Activity a) {
		hand.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup content = a.findViewById(android.R.id.content);
				// Walks from the last child down so that removing index i does not shift the
				// children still to be checked.
				for (int i = content.getChildCount() - 1; i >= 0; i--) {
					if (content.getChildAt(i) instanceof AdView) {
						content.removeViewAt(i);
					}
				}
			}
		});
	}

	static void MyClose() {
		hand.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	static void MyOpen() {
		hand.post(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	/**
	 * Returns true when the device date is on or after the threshold; month and day only break
	 * ties. For example, any later year gives true whatever the month, while the threshold month
	 * with an earlier day gives false.
	 */
	private static boolean setMyDate() {
		// 当前年
		if ((getSystemYEAR()) >= year) {
			if ((getSystemYEAR()) == year) {
				// 当前月份
				if (getSystemMONTH() >= month) {
					if (getSystemMONTH() == month) {
						// 当前日
						if (getSystemDAY() >= day) {
							bol_open_ads = true;
						} else {
							bol_open_ads = false;
						}
					} else {
						bol_open_ads = true;
					}
				} else {
					bol_open_ads = false;
				}
			} else {
				bol_open_ads = true;
			}
		} else {
			bol_open_ads = false;
		}
		return bol_open_ads;
	}

	/**
	 * Uses the same on-or-after comparison as setMyDate, on the network date. If getInterDate
	 * throws, datei stays null, the result is false, and bol_open_ads keeps its previous value.
	 */
	static boolean setInterDate() {
		boolean openAds = false;
		int[] datei = null;
		try {
			datei = getInterDate();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(datei != null){
			System.out.println(datei[0]);
			// 网络年
			if ((datei[0]) >= year) {
				if ((datei[0]) == year) {
					// 网络月份
					if (datei[1] >= month) {
						if (datei[1] == month) {
							// 网络日
							if (datei[2] >= day) {
								bol_open_ads = true;
							} else {
								bol_open_ads = false;
							}
						} else {
							bol_open_ads = true;
						}
					} else {
						bol_open_ads = false;
					}
				} else {
					bol_open_ads = true;
				}
			} else {
				bol_open_ads = false;
			}
			openAds = bol_open_ads;
		}
		return openAds;
	}

	/**
	 * 显示倒计时悬浮窗
	 */
	public static void DaoJiShi(Activity a) {
		wm = (WindowManager) a.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY; // 系统覆盖层类型,重要
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 0.8f;
		params.x = 0;
		params.y = -100;
		tv = new TextView(a);
		tv.setText("5");
		tv.setTextSize(30);
		wm.addView(tv, params);
		// The counter starts at 5 and the loop runs while cont >= 0, so six updates (5 down to 0)
		// are posted two seconds apart, and the first one repeats the initial "5".
		new Thread(new Runnable() {
			int cont = 5;

			@Override
			public void run() {
				while (cont >= 0) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The worker thread only posts values; the TextView and WindowManager are
					// touched inside hand's Runnable.
					MyAdsUtiltime.updataSystemActivity(cont);
					cont--;
				}
				// Posted through hand like the text updates, since the overlay belongs to its thread.
				hand.post(new Runnable() {
					@Override
					public void run() {
						tv.setVisibility(View.GONE);
						wm.removeView(tv);
					}
				});

			}
		}).start();
	}

	/**
	 * 在主线程中按日期判断并显示广告
	 */
	public static void runIsAds() {
		// Posting moves the date check and showAD, which add views, onto hand's thread whatever
		// thread the caller is on.
		hand.post(new Runnable() {
			@Override
			public void run() {
				if (setMyDate()) {
					showAD();
				}
			}
		});

	}

	public static void updataSystemActivity(final int cont) {
		hand.post(new Runnable() {

			@Override
			public void run() {
				tv.setText("" + cont);
				// Re-applying the unchanged params re-lays out the overlay, so its WRAP_CONTENT
				// size follows the new text.
				wm.updateViewLayout(tv, params); // 刷新显示
				System.out.println(cont);
			}

		});
	}

	public static int getSystemMONTH() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so adding one gives 1 to 12 for comparison with the month
		// field.
		return month + 1;
	}

	public static int getSystemTIME() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public static int getSystemYEAR() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}

	public static int getSystemDAY() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns false only on weekdays from hour 9 up to but not including 18. For example,
	 * Wednesday at 17 gives false, while Wednesday at 18 or any Saturday gives true.
	 */
	public static boolean isWeekAndHours() {
		boolean bol = true;
		int weekN = getWeekOfDate();
		if (weekN != 7 && weekN != 6) {
			int hoursN = getHours();
			if (hoursN >= 9 && hoursN < 18) {
				bol = false;
			}
		}
		return bol;
	}

	private static int getHours() {
		Date dt = new Date();
		// Hour of day from 0 to 23 in the default time zone.
		int hours = dt.getHours();
		return hours;
	}

	private static int getWeekOfDate() {
		Date dt = new Date();
		// 0代表周日，1代表周一...
		// DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday; after subtracting one, this table maps
		// Sunday to 7 and Monday to 1, so 6 and 7 mean the weekend.
		int week[] = { 7, 1, 2, 3, 4, 5, 6 };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 to 7, so w falls between 0 and 6. For example, Sunday (1)
		// becomes 0 and maps to 7.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return week[w];

	}

	public static int[] getInterDate() throws IOException {
		URL url = new URL("http://www.bjtime.cn"); // 取得资源对象
		URLConnection uc = url.openConnection(); // 生成连接对象
		uc.connect(); // 发出连接
		// Only the response's Date header is used; getDate returns 0 when that header is absent,
		// and the resulting calendar then lands on the epoch.
		long ld = uc.getDate(); // 取得网站日期时间
		((HttpURLConnection) uc).disconnect();
		Date date = new Date(ld); // 转换为标准时间对象
		Calendar calendar = Calendar.getInstance(); // 得到日历日期对象
		calendar.setTime(date); // 给日历设置时间
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return new int[] { year, month, day };
	}

}
