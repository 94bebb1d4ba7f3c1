/*
 * Drives ActWelcome and ActMain under Robolectric against the local stub server, which setUp
 * starts and tearDown stops for each test. It checks the first-start agreement dialog, the splash
 * and protocol pages, the storage folders, ActMain's tab switching, its back and menu keys, and
 * its broadcast handling. Each test acts on a view or key event and then idles the main looper or
 * polls with TestHost.waitFor, because the app does its requests on background threads and posts
 * the answers back to the main thread. Static helpers read the fragment in ActWelcome's content
 * area, build a fully set-up ActMain, and return the activity shown in the current tab.
 */
package com.briterix.musicbox;

import static com.briterix.musicbox.TestHost.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.briterix.musicbox.fragments.FragDiaFeedback;
import com.briterix.musicbox.fragments.FragDiaSetBell;
import com.briterix.musicbox.fragments.FragProtocol;
import com.briterix.musicbox.fragments.FragSplash;
import com.briterix.musicbox.net.NetStateManager;
import com.briterix.musicbox.net.NetworkType;
import com.cmsc.cmmusic.common.MusicApiClient;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import unnamed.BellBean;

/** Issue 4: the start (protocol, splash) and the main screen (tabs, dialogs, back and menu keys). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * failedSplashRequestToastsAndEntersMain stops this server and starts a new one, so the field
	 * holds the latest server for tearDown to stop.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		// startStubs also writes the server's base URL into the app's default preferences under
		// "server", so the app under test sends its requests here.
		server = TestHost.startStubs();
	}

	@After
	public void tearDown() {
		server.stop();
	}


	private static Fragment content(ActWelcome welcome) {
		// ActWelcome swaps its pages as fragments in llyContent, so this returns null until the
		// first page is attached.
		return welcome.getSupportFragmentManager().findFragmentById(R.id.llyContent);
	}

	private static ActMain startMain() {
		// setup() runs create, start, post-create, resume and visible, so the tab host and its
		// first tab exist when this returns.
		return Robolectric.buildActivity(ActMain.class).setup().get();
	}

	private static Object currentTab(ActMain main) {
		// Tabs are activities embedded by the local activity manager, and this returns the one for
		// the checked radio button.
		return main.getActivityManager().getCurrentActivity();
	}

	@Test
	public void firstStartAgreeingMarksFirstUseDoneAndFetchesSplash() throws Exception {
		// No first-use mark has been written yet, so the welcome screen opens the agreement dialog
		// at once.
		ActWelcome welcome = Robolectric.setupActivity(ActWelcome.class);
		AlertDialog protocol = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(protocol.isShowing());
		protocol.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main thread, so the first-use flag has been updated
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MusicApiClient.isFirstUse(welcome));
		// The member level query ends with 28707, which fetches the splash.
		waitFor(() -> content(welcome) instanceof FragSplash);
	}

	@Test
	public void firstStartDecliningShowsTipAndEntersMain() {
		// Declining leaves first use pending, shows a tip whose text mentions privacy, and starts
		// ActMain directly.
		ActWelcome welcome = Robolectric.setupActivity(ActWelcome.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MusicApiClient.isFirstUse(welcome));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("隐私"));
		// getNextStartedActivity returns the intent that ActWelcome passed to startActivity.
		assertEquals(ActMain.class.getName(), shadowOf(welcome).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void laterStartShowsSplashProtocolAndEntersMainFromIt() throws Exception {
		// Marking first use done skips the agreement dialog, so the welcome screen requests the
		// splash right away.
		MusicApiClient.markFirstUseDone(RuntimeEnvironment.getApplication());
		ActWelcome welcome = Robolectric.setupActivity(ActWelcome.class);
		waitFor(() -> content(welcome) instanceof FragSplash);
		// The protocol link on the splash swaps in FragProtocol, and that page's enter button then
		// leaves for ActMain.
		content(welcome).getView().findViewById(R.id.txvProtocol).performClick();
		waitFor(() -> content(welcome) instanceof FragProtocol);
		content(welcome).getView().findViewById(R.id.btnEnter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActMain.class.getName(), shadowOf(welcome).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void backOnSplashEntersAsGuest() throws Exception {
		MusicApiClient.markFirstUseDone(RuntimeEnvironment.getApplication());
		ActWelcome welcome = Robolectric.setupActivity(ActWelcome.class);
		waitFor(() -> content(welcome) instanceof FragSplash);
		// onKeyDown is called directly: on the splash, back shows the guest notice and starts the
		// next activity without waiting for the splash to end.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertEquals("以游客身份进入", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void failedSplashRequestToastsAndEntersMain() throws Exception {
		MusicApiClient.markFirstUseDone(RuntimeEnvironment.getApplication());
		// With the server stopped the splash request fails, so the test waits for the next
		// activity to start rather than for a fragment.
		server.stop();
		ActWelcome welcome = Robolectric.setupActivity(ActWelcome.class);
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals("网络异常，检查网络状况", ShadowToast.getTextOfLatestToast());
		// A new server replaces the stopped one, so tearDown still has a running server to stop.
		server = TestHost.startStubs();
	}

	@Test
	public void applicationStartMakesTheStorageFolders() {
		// The folders are made when the application starts, which Robolectric does before each
		// test, so no activity is built here.
		File bells = new File(Environment.getExternalStorageDirectory(), "bells");
		assertTrue(new File(bells, "music").isDirectory());
		assertTrue(new File(bells, "cache/.nomedia").exists());
		assertTrue(new File(bells, "tmp").isDirectory());
	}

	@Test
	public void tabsShowTheirActivityWithTheButtonsTagOnce() throws Exception {
		ActMain main = startMain();
		// Home is the tab that ActMain shows first. Checking a radio button then switches the tab
		// at once, so no idle is needed before each check.
		assertTrue(currentTab(main) instanceof ActHome);
		((RadioButton) main.findViewById(R.id.radio_search)).setChecked(true);
		assertTrue(currentTab(main) instanceof ActSearch);
		((RadioButton) main.findViewById(R.id.radio_store)).setChecked(true);
		assertTrue(currentTab(main) instanceof ActStore);

		// A Bundle tag on the sort button carries a topic's JSON, here with an empty list, and its
		// name. The sort tab reads the tag, clears it so it is used only once, and opens a sub
		// page, which leaves atRootPage false.
		Bundle topic = new Bundle();
		topic.putString("jsonData", "{\"status\":\"success\",\"datalists\":[]}");
		topic.putString("topicName", "春日恋曲");
		RadioButton sort = (RadioButton) main.findViewById(R.id.radio_sort);
		sort.setTag(topic);
		sort.setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(sort.getTag());
		assertFalse(((ActSort) currentTab(main)).atRootPage);
	}

	@Test
	public void applicationHandlerOpensTheSetDialogUnderItsType() {
		ActMain main = startMain();
		BellBean bean = new BellBean();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		bundle.putString("type", "set");
		((SoftApplication) main.getApplication()).getHandler().obtainMessage(28695, bundle)
				.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("set") instanceof FragDiaSetBell);
	}

	@Test
	public void backReturnsSortSubPageToRootThenAsksToExit() {
		ActMain main = startMain();
		Bundle topic = new Bundle();
		topic.putString("jsonData", "{\"status\":\"success\",\"datalists\":[]}");
		RadioButton sort = (RadioButton) main.findViewById(R.id.radio_sort);
		sort.setTag(topic);
		sort.setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		// The first back is taken by the sort tab to return from its sub page, so no exit dialog
		// appears yet. The second back, at the root page, shows the dialog tagged "exit".
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(((ActSort) currentTab(main)).atRootPage);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("exit"));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("exit"));
	}

	@Test
	public void menuShowsAboutWhoseLeftButtonOpensFeedback() {
		ActMain main = startMain();
		// The menu key shows the dialog tagged "about". Its left button then opens the dialog
		// tagged "feedback".
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment about = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("about");
		about.getDialog().findViewById(R.id.btnLeft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("feedback") instanceof FragDiaFeedback);
	}

	@Test
	public void localMusicUpdateWhenNoMusicWasFoundKeepsTheStore() {
		ActMain main = startMain();
		((RadioButton) main.findViewById(R.id.radio_store)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		// The media store here has no music, so the local page holds no list.
		main.sendBroadcast(new Intent("com.update.native.music"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(currentTab(main) instanceof ActStore);
	}

	@Test
	public void connectivityChangeReachesTheManifestReceiver() {
		Context app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		NetStateManager.currentNetState = null;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NetworkType.Mobile, NetStateManager.currentNetState);
	}
}
