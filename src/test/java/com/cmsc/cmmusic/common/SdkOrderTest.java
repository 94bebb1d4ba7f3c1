/*
 * Drives the SDK's order screens under Robolectric. Each test builds CMMusicActivity from an
 * Intent carrying a ReqType and the music id, waits for the first screen to bind its order policy,
 * presses its buttons, and then reads what came out: the result Intent and code, a toast, a sent
 * SMS or the screen stack. The server from TestHost.startStubs answers the network calls, and the
 * static StubData.paid flag decides whether paid calls succeed. Several tests instead build a
 * fresh screen from the first screen's bundle, bind a hand-made OrderPolicy, and idle the main
 * looper so the posted UI work runs before the assertions.
 */
package com.cmsc.cmmusic.common;

import static com.briterix.musicbox.TestHost.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briterix.musicbox.TestHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubData;
import stubs.StubServer;
import unnamed.DownloadType;
import unnamed.OrderInfo;
import unnamed.OrderPolicy;
import unnamed.SongMonthInfo;

/** Issue 7: the SDK's order screens, each opened by an Intent to CMMusicActivity. */
@RunWith(RobolectricTestRunner.class)
public class SdkOrderTest {
    /**
     * Sent as the MusicId extra by every start call; the call-ring test also expects it inside the
     * order SMS text.
     */
    private static final String MUSIC_ID = "600846002301";
    /**
     * The download address the server is expected to return for this song once paid; the tests
     * compare the downUrl result extra with it.
     */
    private static final String DOWN_URL = "http://ring.example/files/ring.mp3";
    private StubServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, which tearDown stops.
        server = TestHost.startStubs();
        // StubData.paid is static and shared, so it is reset both before and after each test; this
        // keeps a test that sets it from leaking into the next one.
        StubData.paid = false;
    }

    @After
    public void tearDown() {
        StubData.paid = false;
        server.stop();
    }


    /**
     * Extras come as name/value pairs, so an odd count throws at extras[i + 1]. For example,
     * start(15, "Channel", "C01", "UrlType", "2") adds two string extras. setup() carries the
     * activity through create, start and resume, so the first screen exists on return.
     */
    private static CMMusicActivity start(int reqType, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMMusicActivity.class);
        intent.putExtra("ReqType", reqType).putExtra("MusicId", MUSIC_ID);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(CMMusicActivity.class, intent).setup().get();
    }

    /**
     * The first child of the content frame is the view last given to setContentView, so tests use
     * it to see which screen is showing.
     */
    private static View top(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The id must name a RadioButton in the view; any other view type throws ClassCastException,
     * and a missing id throws NullPointerException.
     */
    private static String label(View view, int id) {
        return ((RadioButton) view.findViewById(id)).getText().toString();
    }

    /** Waits for the first screen's policy to be bound (its welcome text shows). */
    private static MemberOpenView bound(CMMusicActivity activity) throws InterruptedException {
        // The cast requires every screen checked through bound to be a MemberOpenView; each
        // subclass tested here is one.
        MemberOpenView view = (MemberOpenView) top(activity);
        // The progress dismissal is posted after the policy's binding.
        waitFor(() -> view.account != null && activity.progressDialog == null);
        return view;
    }

    /**
     * Waits until finish() has been called, then returns the Intent given to setResult, or null
     * when none was set.
     */
    private static Intent result(CMMusicActivity activity) throws InterruptedException {
        waitFor(activity::isFinishing);
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void fullSongShowsPricePerQualityAndConfirmByNetReturnsTheDownloadAddress() throws Exception {
        // Paid, so the download call answers with an address instead of the unpaid code.
        StubData.paid = true;
        CMMusicActivity activity = start(1);
        FullSongView view = (FullSongView) bound(activity);
        // Ids 100, 101 and 102 are the standard, high and Dolby quality buttons; priced labels end
        // in two spaces.
        assertEquals("标清版（40kbps）/1.00元  ", label(view, 100));
        assertEquals("高清版（128kbps）/2.00元  ", label(view, 101));
        assertEquals("杜比高清版 /3.00元  ", label(view, 102));
        assertEquals(View.VISIBLE, view.benefitLayout.getVisibility());
        view.qualityGroup.check(101);
        view.confirmButton.performClick();
        Intent result = result(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // "000000" is the success code the screens pass back.
        assertEquals("000000", result.getStringExtra("resCode"));
        assertEquals(DOWN_URL, result.getStringExtra("downUrl"));
    }

    /**
     * Depth-first search that returns the first TextView, buttons included, whose text matches
     * exactly. It returns null when none matches, so a caller's performClick would then throw. The
     * instanceof test in the loop condition keeps leaf views from being cast.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void monthlyPackageButtonOpensTheMonthlyPackageScreenWithItsOptions() throws Exception {
        // ReqType 14 opens FullSongOrderView (see the cp test), reached here through its
        // MemberOpenView type.
        CMMusicActivity activity = start(14);
        MemberOpenView view = bound(activity);
        withText(view, "开通包月").performClick();
        waitFor(() -> top(activity) instanceof OpenSongMonthView);
        // A stack size of 2 shows the monthly screen was pushed over the first screen rather than
        // replacing it.
        assertEquals(2, activity.getStackSize());
        // Reads the package description from the first screen's bound policy, not from the new
        // screen.
        assertEquals("全曲包月 标清版 3元/月", ((SongMonthInfo) view.policy.getSongMonthInfos().get(0)).getTypeDesc());
    }

    @Test
    public void unpaidDownloadEndsWithTheUnpaidCodeAndNoAddress() throws Exception {
        // Unpaid, so the confirm returns the unpaid code and no address.
        CMMusicActivity activity = start(2);
        RingtoneOrderView view = (RingtoneOrderView) bound(activity);
        assertEquals("高清版（128kbps）/2.00元  ", label(view, 101));
        view.confirmButton.performClick();
        Intent result = result(activity);
        assertEquals(StubData.UNPAID, result.getStringExtra("resCode"));
        assertNull(result.getStringExtra("downUrl"));
    }

    @Test
    public void cpFullSongShowsTheQueriedSongAndDownloadsByNet() throws Exception {
        StubData.paid = true;
        CMMusicActivity activity = start(14);
        FullSongOrderView view = (FullSongOrderView) bound(activity);
        // The song name only becomes visible after its music-info answer arrives, which can come
        // later than the policy binding, so it needs a second wait.
        waitFor(() -> view.songNameView.getVisibility() == View.VISIBLE);
        assertEquals("歌   曲:   晴天", view.songNameView.getText().toString());
        assertEquals("杜比高清版 /3.00元  ", label(view, 102));
        view.confirmButton.performClick();
        assertEquals(DOWN_URL, result(activity).getStringExtra("downUrl"));
    }

    @Test
    public void callRingWithoutThePlatformFallsBackToTheOrderSms() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server", "http://127.0.0.1:1").commit();
        // The SMS text joins a prefix, the Channel, the music id and the UrlType with '#':
        // "DCZL#C01#600846002301#2".
        CMMusicActivity activity = start(15, "Channel", "C01", "UrlType", "2");
        CallRingOrderView view = (CallRingOrderView) bound(activity);
        assertEquals(DownloadType.sms, view.memberType);
        assertEquals(View.VISIBLE, view.noticeLayout.getVisibility());
        view.confirmButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals("DCZL#C01#" + MUSIC_ID + "#2",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void ringbackOrderUnpaidLeadsBelowLevelThreeToOpenMember() throws Exception {
        // Unpaid, so the confirm does not finish the activity; it pushes OpenMemberView as the
        // second screen and shows a toast.
        CMMusicActivity activity = start(3);
        RingbackOrderView view = (RingbackOrderView) bound(activity);
        view.confirmButton.performClick();
        waitFor(() -> top(activity) instanceof OpenMemberView);
        assertEquals("您还不是特级会员，请先开通会员", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.getStackSize());
    }

    @Test
    public void ringbackOpenShowsTheFeeAndAnOpenServiceReturnsAtOnce() throws Exception {
        // The first activity, unpaid, finishes with UNPAID after the confirm. With paid set, a
        // second start(4) finishes with "000000" without any click.
        CMMusicActivity closed = start(4);
        RingbackOpenView view = (RingbackOpenView) bound(closed);
        view.confirmButton.performClick();
        assertEquals(StubData.UNPAID, result(closed).getStringExtra("resCode"));

        StubData.paid = true;
        assertEquals("000000", result(start(4)).getStringExtra("resCode"));
    }

    @Test
    public void giveRingbackNeedsTheFriendsNumber() throws Exception {
        StubData.paid = true;
        CMMusicActivity activity = start(5);
        GiveRingbackView view = (GiveRingbackView) bound(activity);
        // With an empty receiver, the confirm only sets an error on the input and the activity
        // stays open. After a number is entered, the second click finishes with the success
        // message.
        view.confirmButton.performClick();
        assertEquals("请输入好友手机号码", view.receiverInput.getError().toString());
        view.receiverInput.setText("13900000000");
        view.confirmButton.performClick();
        assertEquals("彩铃赠送成功", result(activity).getStringExtra("resMsg"));
    }

    @Test
    public void crbtOpenCheckReturnsTheOpenState() throws Exception {
        // The test does not wait through bound here; it clicks confirm at once and expects
        // "100100" as the open-state code.
        CMMusicActivity activity = start(6);
        ((BaseView) top(activity)).confirmButton.performClick();
        assertEquals("100100", result(activity).getStringExtra("resCode"));
    }

    @Test
    public void cancelOnTheFirstScreenEndsWithoutResult() throws Exception {
        // Cancelling on the first screen finishes with RESULT_CANCELED, and the test reads no
        // result Intent.
        CMMusicActivity activity = start(6);
        ((BaseView) top(activity)).cancelButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Fees are strings in fen; format is stored as the resource, fee as the sale price and rawFee
     * as the original price.
     */
    private static OrderInfo info(String bizType, String format, String fee, String rawFee) {
        OrderInfo info = new OrderInfo();
        info.setBizType(bizType);
        info.setResource(format);
        info.setSalePrice(fee);
        info.setOriginalPrice(rawFee);
        return info;
    }

    /**
     * Every hand-made policy downloads by net and has a rest count of "7", which the monthly test
     * expects to see as the downloads left.
     */
    private static OrderPolicy policy(OrderInfo... infos) {
        OrderPolicy policy = new OrderPolicy();
        policy.setDownloadType(DownloadType.net);
        policy.setRestTimes("7");
        policy.setBizInfos(new ArrayList<>(Arrays.asList(infos)));
        return policy;
    }

    @Test
    public void feesShowInYuan() {
        // formatFee divides by 100 and keeps two decimals, so "250" gives "2.50元" and "0" gives
        // "0.00元"; a blank string gives "".
        assertEquals("2.50元", MusicApiClient.formatFee("250"));
        assertEquals("0.00元", MusicApiClient.formatFee("0"));
        assertEquals("", MusicApiClient.formatFee(" "));
    }

    @Test
    public void aMonthlyPackageMakesTheSongFreeAndTellsTheDownloadsLeft() throws Exception {
        CMMusicActivity activity = start(1);
        FullSongView view = (FullSongView) bound(activity);
        // A fresh view built from the same bundle replaces the bound one, so bindData runs on a
        // screen that no server answer will touch.
        FullSongView fresh = new FullSongView(activity, view.bundle);
        activity.setContentView(fresh);
        fresh.bindData(policy(info("20", "000009", "200", "200"), info("11", "020007", "400", "400")));
        // Idling the main looper runs the UI work posted by bindData before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        // With this policy the prices show as 0.00 without the trailing spaces, and the Dolby
        // option (102) is hidden.
        assertEquals("标清版（40kbps）/0.00元", label(fresh, 100));
        assertEquals("高清版（128kbps）/0.00元", label(fresh, 101));
        assertEquals(View.GONE, fresh.findViewById(102).getVisibility());
        // The second-to-last child of the welcome layout carries the downloads-left line built
        // from the rest count.
        assertTrue(((TextView) fresh.welcomeLayout.getChildAt(fresh.welcomeLayout.getChildCount() - 2))
                .getText().toString().contains("免费下载7首"));
    }

    @Test
    public void cpOptionsOfType00ShowTheirLabelWithoutPrice() throws Exception {
        CMMusicActivity activity = start(15);
        CallRingOrderView view = (CallRingOrderView) bound(activity);
        CallRingOrderView fresh = new CallRingOrderView(activity, view.bundle);
        activity.setContentView(fresh);
        // Type "00" with an empty sale price makes option 100 show its label without a price, and
        // option 101 is hidden.
        fresh.bindData(policy(info("00", "000018", "", "300")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("标清版（40kbps）", label(fresh, 100));
        assertEquals(View.GONE, fresh.findViewById(101).getVisibility());
    }

    @Test
    public void aHiddenStandardQualityHandsTheCheckToTheNextShownQuality() throws Exception {
        CMMusicActivity activity = start(15);
        Bundle bundle = bound(activity).bundle;
        // A policy with a single high-quality option hides 100. The CallRing and Ringtone screens
        // then check 101, while FullSongOrderView, given its own one-option policy, checks 102.
        OrderPolicy highOnly = policy(info("11", "999992", "200", "200"));
        for (MemberOpenView fresh : new MemberOpenView[] {new CallRingOrderView(activity, bundle),
                new RingtoneOrderView(activity, bundle), new FullSongOrderView(activity, bundle)}) {
            activity.setContentView(fresh);
            fresh.bindData(fresh instanceof FullSongOrderView
                    ? policy(info("11", "020022", "300", "300")) : highOnly);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, fresh.findViewById(100).getVisibility());
            assertTrue(((RadioButton) fresh.findViewById(fresh instanceof FullSongOrderView ? 102 : 101)).isChecked());
        }
    }
}
