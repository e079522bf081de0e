/*
 * Robolectric tests that pin down MyAdsUtiltime through its static fields and methods: banners
 * added to the activity's content view, an interstitial dialog, a countdown overlay, a
 * working-hours check and a date rule checked against a local HTTP time server. Because the date
 * and activity live in static fields, setUp resets the date before each test and the tests assign
 * the activity themselves. The http.proxyHost and http.proxyPort properties route the class's HTTP
 * request to TimeServer, which answers with the current date.
 */
package com.ss.my.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ss2.zzci.light.MainActivity;

import java.net.ServerSocket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import timeserver.TimeServer;

@RunWith(RobolectricTestRunner.class)
public class MyAdsUtiltimeTest {
	/**
	 * Zero until the first setUp starts TimeServer; later setUps reuse the port for as long as
	 * this static value survives.
	 */
	private static int timeServerPort;
	/**
	 * Captured when the test instance is created; setDate and getInterDateReadsTheTimeServer
	 * measure against this local date.
	 */
	private final LocalDate today = LocalDate.now();

	@Before
	public void setUp() throws Exception {
		// A fixed past date, so unless a test calls setDate the date rule sees a date already
		// reached and ads are allowed.
		MyAdsUtiltime.year = 2014;
		MyAdsUtiltime.month = 6;
		MyAdsUtiltime.day = 14;
		if (timeServerPort == 0) {
			timeServerPort = TimeServer.start();
		}
		// Routes plain HTTP requests in this JVM to the local time server;
		// setInterDateIsFalseWhenTheRequestFails overrides the port, and the next setUp restores
		// it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + timeServerPort);
	}

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static List<AdView> banners(Activity activity) {
		// Runs work posted to the main looper, such as the interstitial's onAdLoaded, before the
		// children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<AdView> banners = new ArrayList<>();
		// Only direct children of android.R.id.content are counted.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				banners.add((AdView) content.getChildAt(i));
			}
		}
		return banners;
	}

	/**
	 * Offsets are added field by field without normalising, so day + 1 on the 31st gives 32 and
	 * month + 1 in December gives 13; MyAdsUtiltime receives these raw values.
	 */
	private void setDate(int addYears, int addMonths, int addDays) {
		MyAdsUtiltime.year = today.getYear() + addYears;
		MyAdsUtiltime.month = today.getMonthValue() + addMonths;
		MyAdsUtiltime.day = today.getDayOfMonth() + addDays;
	}

	@Test
	public void launcherActivityShowsAds() {
		Context context = RuntimeEnvironment.getApplication();
		// Checks that the manifest makes MainActivity the launcher entry point before building it
		// with that intent.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.ss2.zzci.light");
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		List<AdView> banners = banners(activity);
		assertEquals(1, banners.size());
		// setup() drives onCreate, so MainActivity's runIsAds call must add exactly one
		// bottom-gravity banner and show the interstitial dialog.
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banners.get(0).getLayoutParams()).gravity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showAdNeedsAnActivityAndAddsABannerEachCall() {
		Activity activity = activity();
		// With the activity cleared, showAD must add nothing; isAds takes the activity directly
		// and each call adds one more banner.
		MyAdsUtiltime.a = null;
		MyAdsUtiltime.showAD();
		assertEquals(0, banners(activity).size());
		MyAdsUtiltime.isAds(activity);
		assertEquals(1, banners(activity).size());
		MyAdsUtiltime.isAds(activity);
		assertEquals(2, banners(activity).size());
	}

	@Test
	public void interstitialShowsOnTheLatestActivity() {
		// The first activity is destroyed after its interstitial has run, so the dialog from the
		// second isAds call must be built on the second activity, which the dialog's context
		// wraps.
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		MyAdsUtiltime.isAds(first.get());
		shadowOf(Looper.getMainLooper()).idle();
		first.destroy();
		Activity second = activity();
		MyAdsUtiltime.isAds(second);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void runIsAdsShowsAdsFromTheDateOn() {
		// Each row is years, months and days offset from today, then the expected banners: a later
		// year, month or day gives none, while today and last month give one.
		int[][] cases = { { 1, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 1, 0 }, { 0, 0, 0, 1 }, { 0, -1, 0, 1 } };
		for (int[] c : cases) {
			Activity activity = activity();
			MyAdsUtiltime.a = activity;
			setDate(c[0], c[1], c[2]);
			MyAdsUtiltime.runIsAds();
			assertEquals(c[3], banners(activity).size());
		}
	}

	@Test
	public void removeTakesTheBannersOff() {
		Activity activity = activity();
		MyAdsUtiltime.isAds(activity);
		MyAdsUtiltime.isAds(activity);
		// Remove must take off every banner, not only the last one added.
		MyAdsUtiltime.Remove(activity);
		assertEquals(0, banners(activity).size());
	}

	@Test
	public void countdownCountsDownOnTheMainThreadThenHides() throws Exception {
		// An exception on any thread is recorded here rather than lost; the saved handler is
		// restored in finally.
		Throwable[] thrown = new Throwable[1];
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		Activity activity = activity();
		MyAdsUtiltime.DaoJiShi(activity);
		// The countdown view is added through the application's WindowManager rather than the
		// content view, so the last view held there is taken as the countdown.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
				activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
		TextView tv = (TextView) views.get(views.size() - 1);
		assertEquals("5", tv.getText().toString());
		try {
			// Polls for up to 200 × 100 ms, idling the main looper each round so posted text
			// updates run, and stops once the view is GONE.
			for (int i = 0; i < 200 && tv.getVisibility() != View.GONE; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
		assertEquals("0", tv.getText().toString());
		assertEquals(View.GONE, tv.getVisibility());
		assertNull(thrown[0]);
	}

	@Test
	public void workingHoursAndClockFollowTheLocalTime() {
		TimeZone saved = TimeZone.getDefault();
		try {
			for (int hour : new int[] { 3, 15, 20 }) {
				ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
				// Picks a UTC offset that makes the local time hour:30 now: at UTC 10:05 with hour
				// 15, 930 − 605 = 325 minutes, so +05:25; adding 720, taking floorMod 1440 and
				// subtracting 720 keeps the offset within −12:00..+11:59.
				int offset = Math.floorMod(hour * 60 + 30 - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
				ZoneOffset zone = ZoneOffset.ofTotalSeconds(offset * 60);
				TimeZone.setDefault(TimeZone.getTimeZone(zone));
				ZonedDateTime local = utc.withZoneSameInstant(zone);
				// Monday to Friday compare at or below FRIDAY, so only a weekday hour from 9 to 17
				// expects false, judged on the shifted local date.
				boolean weekday = local.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) <= 0;
				assertEquals(!(weekday && hour >= 9 && hour < 18), MyAdsUtiltime.isWeekAndHours());
				assertEquals(hour, MyAdsUtiltime.getSystemTIME());
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void getInterDateReadsTheTimeServer() throws Exception {
		// The server's Date header is UTC; the result is compared with the JVM's local date.
		int[] date = MyAdsUtiltime.getInterDate();
		assertArrayEquals(new int[] { today.getYear(), today.getMonthValue(), today.getDayOfMonth() }, date);
	}

	@Test
	public void setInterDateAppliesTheDateRule() {
		// Rows are years, months and days offset from today, then 1 when true: today and last year
		// pass, and a later year, month or day fails.
		int[][] cases = { { 0, 0, 0, 1 }, { -1, 0, 0, 1 }, { 1, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 1, 0 } };
		for (int[] c : cases) {
			setDate(c[0], c[1], c[2]);
			assertEquals(c[3] == 1, MyAdsUtiltime.setInterDate());
		}
	}

	@Test
	public void setInterDateIsFalseWhenTheRequestFails() throws Exception {
		// Binding port 0 and closing it leaves a port with no listener, so the proxied request
		// fails and setInterDate must return false.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		assertFalse(MyAdsUtiltime.setInterDate());
	}
}
