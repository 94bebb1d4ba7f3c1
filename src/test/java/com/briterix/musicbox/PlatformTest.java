/*
 * Exercises sign-in at first start, the buy-and-set dialog, opening the special member, the
 * feedback mail, the platform info search, a token scanner and the SMS init counter against the
 * local stub server. The app and the SDK keep process-wide state in statics: AppState,
 * SmsInitializer's connectivity manager, CounterRegistry's counters and StubData.paid. setUp and
 * tearDown therefore reset these for each test, using reflection for the private fields. Results
 * come back from background work as handler message codes or toasts, so tests poll with waitFor
 * until the expected code or text appears.
 */
package com.briterix.musicbox;

import static com.briterix.musicbox.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubData;
import stubs.StubServer;
import unnamed.AppState;
import unnamed.BellBean;
import unnamed.CounterRegistry;
import unnamed.SmsInitializer;
import unnamed.ToastUtil;

/** Issue 6: sign-in at start, buy and set, the special member and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	/**
	 * insertSim gives this subscriber id to the telephony shadow, so the sign-in finds a SIM.
	 */
	private static final String CHINA_MOBILE_IMSI = "460001234567890";
	private Application app;
	private StubServer server;

	@Before
	public void setUp() {
		server = TestHost.startStubs();
		app = RuntimeEnvironment.getApplication();
		// Process-wide state of the app and the SDK, left over from other tests.
		AppState.reset();
		// The dirty flag is cleared directly as well as through reset(), so every test starts with
		// isDirty false, which is outside platform mode.
		ReflectionHelpers.setStaticField(AppState.class, "dirty", false);
		// This static is cleared so a value cached by an earlier test does not carry into this
		// one.
		ReflectionHelpers.setStaticField(SmsInitializer.class, "connectivityManager", null);
		// initCount counts SMS inits within the current cycle. The counter test raises it to 3 to
		// reach the limit.
		counters().put("initCount", 0);
	}

	@After
	public void tearDown() {
		// The stub server reads paid as a static. Leaving it true would make the orders in later
		// tests succeed.
		StubData.paid = false;
		server.stop();
	}

	private static Map counters() {
		// counters is a private static map read through reflection. The raw type lets put take
		// Integer values without casts.
		return ReflectionHelpers.getStaticField(CounterRegistry.class, "counters");
	}

	private void insertSim() {
		// Without this call no subscriber id is set, which the sign-in treats as the no-SIM case.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId(CHINA_MOBILE_IMSI);
	}

	private void signInAtFirstStart() throws Exception {
		ActWelcome welcome = Robolectric.setupActivity(ActWelcome.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// 28707 follows the sign-in either way and fetches the splash.
		waitFor(() -> welcome.getSupportFragmentManager().findFragmentById(R.id.llyContent) != null);
	}

	/** Opens the buy-and-set dialog from the ring button of a song row on the home tab. */
	private ActMain openBuySetDialog() throws Exception {
		AppState.markDirty();
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		Activity home = main.getActivityManager().getCurrentActivity();
		// The home tab fills its song rows from the server in the background, so the ring button
		// exists only after that answer has been posted.
		waitFor(() -> home.findViewById(R.id.btnRing) != null);
		home.findViewById(R.id.btnRing).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("buyset") != null);
		return main;
	}

	private static void confirm(ActMain main, int... rows) {
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("buyset");
		// Each given row is clicked to toggle its option before confirming. With no rows, the
		// dialog is confirmed as it opened.
		for (int row : rows)
			dialog.getDialog().findViewById(row).performClick();
		dialog.getDialog().findViewById(R.id.btnConfirm).performClick();
	}

	@Test
	public void signInWithSimEntersPlatformModeWithMemberLevel() throws Exception {
		insertSim();
		signInAtFirstStart();
		// A SIM plus a reachable server turns platform mode on and sets the member position to 1.
		assertTrue(AppState.isDirty());
		assertEquals(1, AppState.getInstance().getPosition());
	}

	@Test
	public void signInWithoutSimOrNetworkStaysOutOfPlatformMode() throws Exception {
		signInAtFirstStart();
		// Without insertSim no subscriber id is set, so sign-in leaves platform mode off.
		assertFalse(AppState.isDirty());
	}

	@Test
	public void buyingRingbackUnpaidSaysItFailed() throws Exception {
		ActMain main = openBuySetDialog();
		// With paid false the stub answers the order as unpaid, and the dialog reports the failure
		// in a toast.
		confirm(main, R.id.rlyCrbtBell);
		waitFor(() -> "很抱歉，彩铃设置失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyingRingbackPaidOpensServiceThenOrdersAgainAndSetsIt() throws Exception {
		StubData.paid = true; // the order answers 301001 until the paid crbt/open
		ActMain main = openBuySetDialog();
		confirm(main, R.id.rlyCrbtBell);
		waitFor(() -> "彩铃设置成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openingSpecialMemberPaidThenBuys() throws Exception {
		StubData.paid = true;
		ActMain main = openBuySetDialog();
		// Also checking the special member row makes the confirm open the member as well.
		// Afterwards the position reads 3 and both success toasts have been shown.
		confirm(main, R.id.rlyCrbtBell, R.id.rlyOpenSepcial);
		waitFor(() -> "彩铃设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("恭喜！特级会员开通成功!马上享受特级权限！"));
		assertEquals(3, AppState.getInstance().getPosition());
	}

	@Test
	public void feedbackIsMailedToTheSmtpSetting() throws Exception {
		// dynamicPort lets GreenMail bind a free port, and the smtp setting below names that port.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			// The app reads host:port from the "smtp" preference when it sends feedback.
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("smtp", "127.0.0.1:" + mail.getSmtp().getPort()).commit();
			ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
			main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_MENU));
			shadowOf(Looper.getMainLooper()).idle();
			((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("about"))
					.getDialog().findViewById(R.id.btnLeft).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			DialogFragment feedback = (DialogFragment) main.getSupportFragmentManager()
					.findFragmentByTag("feedback");
			// The first commit has empty content, so it is refused with the feedbackNotion toast
			// and sends nothing. The second commit, after text is entered, sends the mail.
			feedback.getDialog().findViewById(R.id.btnCommit).performClick();
			assertEquals(main.getString(R.string.feedbackNotion), ShadowToast.getTextOfLatestToast());
			((EditText) feedback.getDialog().findViewById(R.id.etContent)).setText("铃声很好听");
			feedback.getDialog().findViewById(R.id.btnCommit).performClick();
			// The mail is sent in the background, so this waits up to ten seconds for one message
			// to arrive.
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			MimeMessage message = mail.getReceivedMessages()[0];
			assertEquals(main.getString(R.string.feedbackTitle), message.getSubject());
			// trim drops line endings that the mail transport may add around the plain-text body.
			assertEquals("铃声很好听", ((String) message.getContent()).trim());
		} finally {
			mail.stop();
		}
	}

	@Test
	public void songWithoutPlatformInfoGets28693() throws Exception {
		BellBean bean = new BellBean();
		// The stub has no platform info for this music id, so searchMusicInfo posts 28693 to the
		// given handler.
		bean.musicId = "000000000000";
		AtomicBoolean noInfo = new AtomicBoolean();
		// The handler runs on the main looper, which waitFor idles, so the callback runs on the
		// test thread between polls.
		ToastUtil.searchMusicInfo(app, new Handler(Looper.getMainLooper(), msg -> {
			noInfo.set(msg.what == 28693);
			return true;
		}), bean, 9);
		waitFor(noInfo::get);
	}

	@Test
	public void quotedTokenKeepsItsEscapedBackslashAndQuote() throws Exception {
		// TokenScanner is loaded by name and called through reflection. After Java unescaping, the
		// input is the quoted token a\\b\"c, and nextToken must turn each escaped backslash and
		// escaped quote into a single character: a\b"c.
		Object scanner = ReflectionHelpers.callConstructor(Class.forName("unnamed.TokenScanner"),
				ReflectionHelpers.ClassParameter.from(String.class, "\"a\\\\b\\\"c\""));
		assertEquals("a\\b\"c", ReflectionHelpers.callInstanceMethod(scanner, "nextToken"));
	}

	@Test
	public void smsInitCounterAllowsThreeIn24HoursThenStartsANewCycle() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is given to the connectivity shadow, so the member level query
		// can reach the point where it decides whether to send the init SMS.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		// Three inits already done in this cycle is the allowed maximum.
		counters().put("initCount", 3);
		// This clears earlier SMS records, so the null check below sees only messages sent by this
		// test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// The cycle began 23 hours ago, still inside the 24-hour window, so a fourth init is
		// refused: no SMS is sent and platform mode stays off.
		long hour = 60 * 60 * 1000L;
		app.getSharedPreferences(app.getApplicationInfo().name, 0).edit()
				.putLong("CYCLE_BEGIN_TIME", System.currentTimeMillis() - 23 * hour).commit();
		queryMemberLevel();
		assertFalse(AppState.isDirty());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// At 25 hours the cycle has lapsed. The counter restarts at 1, one SMS goes to the number
		// checked below, and platform mode turns on.
		app.getSharedPreferences(app.getApplicationInfo().name, 0).edit()
				.putLong("CYCLE_BEGIN_TIME", System.currentTimeMillis() - 25 * hour).commit();
		queryMemberLevel();
		assertEquals("1060000000",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(1, counters().get("initCount"));
		assertTrue(AppState.isDirty());
	}

	private void queryMemberLevel() throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		// Each message overwrites done, so a later message with a code other than 28707 sets it
		// back to false and waiting continues.
		ToastUtil.queryMemberLevel(app, new Handler(Looper.getMainLooper(), msg -> {
			done.set(msg.what == 28707);
			return true;
		}));
		waitFor(done::get);
	}
}
