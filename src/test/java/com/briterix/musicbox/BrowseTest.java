/*
 * Robolectric tests that build ActMain against a StubServer started for each test, switch tabs by
 * checking their radio buttons, and poll with TestHost.waitFor until lists reach row counts worked
 * out from StubData. Helpers reach into fragments' private fields through ReflectionHelpers, count
 * list rows without headers, and send a pull-up touch gesture. Some tests point the "server"
 * preference at a failing address or path before a request, then point it back at the server's
 * baseUrl so that the next request succeeds. State carried in AppState is reset once per test, so
 * a test that builds two main screens sees the first one's lists.
 */
package com.briterix.musicbox;

import static com.briterix.musicbox.TestHost.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briterix.musicbox.fragments.FragItemList;
import com.briterix.musicbox.net.HttpRequester;
import com.briterix.musicbox.ui.CustomGallery;
import com.briterix.musicbox.ui.PullToRefreshListView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubData;
import stubs.StubServer;
import unnamed.AppState;

/** Issue 3: the home, sort and search tabs inside ActMain against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Started fresh in setUp and stopped in tearDown; its baseUrl is what tests restore the
	 * "server" preference to.
	 */
	private StubServer server;
	/**
	 * Set only by startMain; the helpers that read tabs and views go through it.
	 */
	private ActMain main;
	/**
	 * Kept so a test can drive the activity's lifecycle after setup, as
	 * aReplyAfterTheTopicListWasLeftIsTaken does with pause, stop and destroy.
	 */
	private ActivityController<ActMain> controller;

	@Before
	public void setUp() {
		// AppState is reset before anything else runs, so lists left by an earlier test do not
		// count towards this test's rows.
		AppState.reset();
		// Applied here as well as in HostDevice.onSetupApplicationState.
		TestHost.hostQuirk();
		// The server must be running before startMain, because the tabs send their first requests
		// as soon as they are created.
		server = TestHost.startStubs();
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so each test starts its own server.
		server.stop();
	}


	private void startMain() {
		// setup() takes the activity through create, start, resume and visible, so its tabs exist
		// once this returns.
		controller = Robolectric.buildActivity(ActMain.class).setup();
		main = controller.get();
	}

	private Object tab(Class<?> c) {
		// Tab activities are looked up by their class's full name in ActMain's activity manager;
		// callers cast the result.
		return main.getActivityManager().getActivity(c.getName());
	}

	private void checkTab(int id) {
		((RadioButton) main.findViewById(id)).setChecked(true);
		// Checking the button only posts the tab switch; idling the main looper runs it, so the
		// tab's views can be queried straight after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rows(ListView list) {
		// The adapter's count includes header views, which are subtracted: a count of 21 with one
		// header gives 20 rows. While no adapter is set this gives 0, so waitFor keeps polling.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static ListView list(Object fragment) {
		// The song list sits inside a PullToRefreshListView; its inner ListView is the one that
		// holds the adapter.
		return ((PullToRefreshListView) ((Fragment) fragment).getView().findViewById(R.id.lsvBells)).getListView();
	}

	/** The rows of the song list that the sort or search tab shows, or -1 while it shows none. */
	private static int contentRows(BaseActivity tab) {
		Fragment f = tab.getSupportFragmentManager().findFragmentById(R.id.llyContent);
		// -1 keeps "no song list yet", such as the sort grid still showing, apart from a song list
		// that has 0 rows.
		return f instanceof FragItemList ? rows(list(f)) : -1;
	}

	/** How many rows the first page of songs with field key holding value (or, for "keyword", name or artist) has. */
	private static int firstPage(String key, String value) {
		// The expected count comes from StubData rather than a fixed number. Field values are
		// comma lists wrapped in commas, so that topic t1 matches ",t1,t3," but not ",t10,".
		int n = 0;
		for (java.util.Map<String, String> s : StubData.songs()) {
			if (key.equals("keyword") ? s.get("name").contains(value) || s.get("artist").contains(value)
					: ("," + s.get(key) + ",").contains("," + value + ",")) n++;
		}
		// Capped at 20, the page size the other tests also expect: 20 rows first, 40 after one
		// pull.
		return Math.min(n, 20);
	}

	/** Scrolled to the end, a finger pulled up by 300 px over the list. */
	private static void pull(PullToRefreshListView view) {
		// Selects the last row, so that the list is scrolled to its end before the drag starts.
		view.getListView().setSelection(view.getListView().getCount() - 1);
		// Lets the scroll finish before the touch events arrive.
		shadowOf(Looper.getMainLooper()).idle();
		// All three events share one down time, t; they are stamped t, t+50 and t+60 ms.
		long t = SystemClock.uptimeMillis();
		// Down at y=400 and then a move and an up at y=100 make the 300 px upward drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** The sort tab's list shows the songs of the topic at position i of list under its name. */
	private void assertTopicShown(android.widget.AdapterView<?> list, int i) {
		// The gallery's items and the topic list's items are both HttpRequester objects, each
		// carrying its topic's id and name.
		HttpRequester topic = (HttpRequester) list.getAdapter().getItem(i);
		// The view argument is null; only the position is used to pick the topic.
		list.performItemClick(null, i, 0);
		// A tapped topic switches ActMain to the sort tab, so the test waits for the sort radio
		// button to be checked.
		waitFor(() -> ((RadioButton) main.findViewById(R.id.radio_sort)).isChecked());
		ActSort sort = (ActSort) tab(ActSort.class);
		// Waits until the sort tab has left its root page and its song list holds the topic's
		// first page.
		waitFor(() -> !sort.atRootPage && contentRows(sort) == firstPage("topics", topic.topicId));
		// The sort tab's title shows the topic's name.
		assertEquals(topic.name, ((TextView) sort.findViewById(R.id.txvSortTitle)).getText().toString());
		// Back from a topic's songs returns to the home tab.
		sort.findViewById(R.id.imbBack).performClick();
		// The back click only posts the return to home; idling runs it before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
	}

	@Test
	public void homeShowsHotLatestAndTopicsAndATopicOpensInSort() {
		startMain();
		ActHome home = (ActHome) tab(ActHome.class);
		// The three home pages are private fields of ActHome, so they are read by reflection.
		Object hot = ReflectionHelpers.getField(home, "hotFragment");
		waitFor(() -> rows(list(hot)) == 20);
		CustomGallery gallery = ReflectionHelpers.getField(hot, "gallery");
		// The gallery shows the three topics from the catalog.
		waitFor(() -> gallery.getAdapter().getCount() == 3);
		String image = ((HttpRequester) gallery.getAdapter().getItem(0)).url;
		// The first image counts as loaded once its URL is a key in AppState's bitmap cache.
		waitFor(() -> AppState.getInstance().getBitmapCache().get(image) != null);
		gallery.setSelection(2);
		// The page indicator's private currentPage follows the gallery's selection to 2.
		waitFor(() -> (int) ReflectionHelpers.getField(ReflectionHelpers.getField(hot, "pageIndicator"),
				"currentPage") == 2);
		// The latest page loads its first 20 rows even though the ViewPager has not shown it.
		waitFor(() -> rows(list(ReflectionHelpers.getField(home, "latestFragment"))) == 20);
		// Gallery item 1 opens its topic; assertTopicShown ends back on the home tab, so the
		// ViewPager below is still on screen.
		assertTopicShown(gallery, 1);

		((ViewPager) home.findViewById(R.id.vipHome)).setCurrentItem(2);
		// The topic page is the third page of vipHome, so it is reached with setCurrentItem(2).
		Object topic = ReflectionHelpers.getField(home, "topicFragment");
		// The topic fragment has no view until the ViewPager creates its page, so the view is
		// checked before its rows.
		waitFor(() -> ((Fragment) topic).getView() != null && rows(list(topic)) == 4);
		// Position 3 is the last of the four topics.
		assertTopicShown(list(topic), 3);
	}

	@Test
	public void pullingLoadsPagesUntilAShortPage() {
		startMain();
		Object hot = ReflectionHelpers.getField(tab(ActHome.class), "hotFragment");
		// The first page has 20 rows; each pull should add the next page.
		waitFor(() -> rows(list(hot)) == 20);
		PullToRefreshListView pullView = (PullToRefreshListView) ((Fragment) hot).getView()
				.findViewById(R.id.lsvBells);
		pull(pullView);
		// A pull at the end of the list loads the second page: 20 + 20 = 40 rows.
		waitFor(() -> rows(list(hot)) == 40);
		pull(pullView);
		// After the second pull the list holds every song StubData has, so that page was the last.
		waitFor(() -> rows(list(hot)) == StubData.songs().size());
		// The short page ended paging: a further pull sends nothing.
		pull(pullView);
		// Real time passes for any request to go out and come back, then the looper delivers what
		// came back; the row count must not change.
		SystemClock.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StubData.songs().size(), rows(list(hot)));
	}

	@Test
	public void failedRequestShowsEmptyLayoutWhoseButtonAsksAgain() throws Exception {
		// The preference is written before startMain, so the first requests already go to an
		// address where no StubServer listens; commit writes it at once.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server", "http://127.0.0.1:1").commit();
		startMain();
		Object hot = ReflectionHelpers.getField(tab(ActHome.class), "hotFragment");
		View root = ((Fragment) hot).getView();
		// A failed request shows refresh_layout in place of the list.
		waitFor(() -> root.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);
		// The server is restored before the retry, so the refresh button's request reaches the
		// running server.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server", server.baseUrl()).commit();
		root.findViewById(R.id.refresh_button).performClick();
		waitFor(() -> rows(list(hot)) == 20);
		// After the retry the song list is shown again.
		assertEquals(View.VISIBLE, root.findViewById(R.id.lsvBells).getVisibility());
		// The topics, asked for while none were held, show once.
		settle();
		// Exactly three topics; a second delivery of the topics would give more.
		assertEquals(3, ((CustomGallery) ReflectionHelpers.getField(hot, "gallery")).getAdapter().getCount());
	}

	/** Lets replies still on their way arrive and be handled. */
	private static void settle() throws InterruptedException {
		// Replies come in on other threads in real time, so the test sleeps first, then idles the
		// main looper to run what they posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewMainScreenListsEachSongAndTopicOnce() throws Exception {
		// No reset runs between the two rounds, so the second round runs over the lists the first
		// round left in AppState.
		for (int i = 0; i < 2; i++) {
			// The second main screen starts over the lists the first left in AppState.
			startMain();
			ActHome home = (ActHome) tab(ActHome.class);
			((ViewPager) home.findViewById(R.id.vipHome)).setCurrentItem(2);
			Object hot = ReflectionHelpers.getField(home, "hotFragment");
			Object latest = ReflectionHelpers.getField(home, "latestFragment");
			Object topic = ReflectionHelpers.getField(home, "topicFragment");
			// Waits on the private page counters of the hot and latest pages, and on the topic
			// page having been created.
			waitFor(() -> (int) ReflectionHelpers.getField(hot, "currentPage") == 2
					&& (int) ReflectionHelpers.getField(latest, "page") == 2 && ((Fragment) topic).getView() != null);
			// Lets late replies land, so that duplicates would show in the counts below.
			settle();
			// Exactly one page of each list and four topics, in both rounds.
			assertEquals(20, rows(list(hot)));
			assertEquals(20, rows(list(latest)));
			assertEquals(4, rows(list(topic)));
		}
	}

	@Test
	public void aLatestPageThatFailsWithoutAnExceptionCanBePulledAgain() {
		// The latest page is the second page of vipHome.
		startMain();
		ActHome home = (ActHome) tab(ActHome.class);
		((ViewPager) home.findViewById(R.id.vipHome)).setCurrentItem(1);
		Object latest = ReflectionHelpers.getField(home, "latestFragment");
		waitFor(() -> rows(list(latest)) == 20);
		PullToRefreshListView pullView = (PullToRefreshListView) ((Fragment) latest).getView()
				.findViewById(R.id.lsvBells);
		// A server that answers the page with an empty body.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server", server.baseUrl() + "/none").commit();
		// With "/none" added to the base URL, the pull's page comes back with an empty body.
		pull(pullView);
		// The empty reply is reported with the noMoreData toast.
		waitFor(() -> main.getString(R.string.noMoreData).equals(ShadowToast.getTextOfLatestToast()));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server", server.baseUrl()).commit();
		// Because that failure did not end paging, this pull loads the second page: 20 + 20 = 40
		// rows.
		pull(pullView);
		waitFor(() -> rows(list(latest)) == 40);
	}

	/** The sort tab showing topic t1 from a reply that held no songs, and a pull on its list. */
	private Fragment pullEmptyTopicList() {
		startMain();
		// The topic's reply is a fail status with no songs, so the list starts empty.
		Bundle topic = new Bundle();
		topic.putString("jsonData", "{\"status\":\"fail\"}");
		topic.putString("dataType", "1");
		topic.putString("topicId", "t1");
		// The Bundle is put on radio_sort's tag before the button is checked, so the sort tab
		// opens on topic t1 with that reply.
		main.findViewById(R.id.radio_sort).setTag(topic);
		checkTab(R.id.radio_sort);
		// The fragment in llyContent is the topic's song list.
		Fragment f = ((ActSort) tab(ActSort.class)).getSupportFragmentManager().findFragmentById(R.id.llyContent);
		// The pull on the empty list asks for the topic's songs.
		pull((PullToRefreshListView) f.getView().findViewById(R.id.lsvBells));
		return f;
	}

	@Test
	public void songsPulledIntoAnEmptyTopicListAreShown() {
		Fragment f = pullEmptyTopicList();
		// The pulled songs are shown on the list that started empty.
		waitFor(() -> rows(list(f)) == firstPage("topics", "t1"));
	}

	@Test
	public void aReplyAfterTheTopicListWasLeftIsTaken() {
		Fragment f = pullEmptyTopicList();
		// The main screen is torn down while the pull's reply is still on its way.
		controller.pause().stop().destroy();
		// The fragment no longer has an activity.
		assertTrue(f.getActivity() == null);
		// The fragment's private songs Vector still fills with the reply.
		waitFor(() -> ((java.util.Vector<?>) ReflectionHelpers.getField(f, "songs")).size() == firstPage("topics", "t1"));
	}

	@Test
	public void sortGridListsACategoryAndBackReturnsToTheGrid() {
		startMain();
		checkTab(R.id.radio_sort);
		ActSort sort = (ActSort) tab(ActSort.class);
		GridView grid = ReflectionHelpers.getField(
				sort.getSupportFragmentManager().findFragmentById(R.id.llyContent), "gridView");
		// The catalog has eight categories.
		waitFor(() -> grid.getAdapter().getCount() == 8);
		// Position 3 is the fourth category, c4.
		grid.performItemClick(null, 3, 0);
		// The category's song list replaces the grid, and it holds that category's first page.
		waitFor(() -> !sort.atRootPage && contentRows(sort) == firstPage("category", "c4"));
		sort.findViewById(R.id.imbBack).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back returns the sort tab to its root, with the FragSort grid in llyContent.
		assertTrue(sort.atRootPage);
		assertTrue(sort.getSupportFragmentManager().findFragmentById(R.id.llyContent)
				instanceof com.briterix.musicbox.fragments.FragSort);
	}

	@Test
	public void sortGridTakesMoreThanEightCategories() throws Exception {
		// catalog() is private, so it is called by reflection; the test needs the JSONArray it
		// returns to be the one the server sends.
		JSONArray categories = ((JSONObject) ReflectionHelpers.callStaticMethod(StubData.class, "catalog"))
				.getJSONArray("categories");
		// Appending a copy of the first category makes nine.
		categories.put(categories.getJSONObject(0));
		try {
			startMain();
			checkTab(R.id.radio_sort);
			GridView grid = ReflectionHelpers.getField(((ActSort) tab(ActSort.class))
					.getSupportFragmentManager().findFragmentById(R.id.llyContent), "gridView");
			// The grid takes all nine entries.
			waitFor(() -> grid.getAdapter().getCount() == 9);
			// Builds the ninth cell outright; an exception here fails the test.
			grid.getAdapter().getView(8, null, grid);
		} finally {
			// Removes the added entry, even after a failure, so later tests see eight categories.
			categories.remove(8);
		}
	}

	@Test
	public void searchByKeywordTypedOrTappedAndBack() {
		startMain();
		checkTab(R.id.radio_search);
		ActSearch search = (ActSearch) tab(ActSearch.class);
		ListView keywords = (ListView) search.findViewById(R.id.lsvHotSearchList);
		// Ten hot keywords are listed.
		waitFor(() -> keywords.getAdapter().getCount() == 10);
		// Asking for the hot keywords again still leaves ten, not twenty.
		search.findViewById(R.id.tvHotSearch).performClick();
		waitFor(() -> keywords.getAdapter().getCount() == 10);
		View row = keywords.getAdapter().getView(0, null, keywords);
		// Ranks count from 1.
		assertEquals("1", ((TextView) row.findViewById(R.id.hotRank)).getText().toString());

		// A tapped keyword.
		String word = ((com.cmsc.cmmusic.common.SdkUtil) keywords.getAdapter().getItem(0)).word;
		// A tapped keyword searches for that word.
		keywords.performItemClick(null, 0, 0);
		// Results replace the keyword list and hold the first page of songs whose name or artist
		// contains the word.
		waitFor(() -> !search.keywordsShown && contentRows(search) == firstPage("keyword", word));
		search.findViewById(R.id.imbBack).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back shows the keyword list again.
		assertTrue(search.keywordsShown);

		// A typed keyword, sent with Enter.
		EditText edit = (EditText) search.findViewById(R.id.edtSearch);
		edit.setText(word);
		// A single Enter key-down is enough to send the search.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> !search.keywordsShown && contentRows(search) == firstPage("keyword", word));
	}

	@Test
	public void emptyKeywordShowsHintAndTheByteLimitHolds() {
		startMain();
		checkTab(R.id.radio_search);
		ActSearch search = (ActSearch) tab(ActSearch.class);
		EditText edit = (EditText) search.findViewById(R.id.edtSearch);
		// The search button with an empty field sends nothing: a hint toast shows and the keyword
		// list stays.
		search.findViewById(R.id.btnSeach).performClick();
		assertEquals(search.getString(R.string.hintSearch), ShadowToast.getTextOfLatestToast());
		assertTrue(search.keywordsShown);
		// 31 bytes on the keywords page: 15 Chinese characters (30 bytes) pass, 16 are refused.
		edit.setText("一二三四五六七八九十一二三四五");
		// Fifteen characters are kept whole.
		assertEquals(15, edit.length());
		edit.setText("一二三四五六七八九十一二三四五六");
		// Sixteen characters are refused entirely rather than cut, which leaves the field empty.
		assertEquals(0, edit.length());
	}
}
