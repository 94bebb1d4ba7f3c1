/*
 * Opens CMMusicActivity with a ReqType extra plus paired string extras, then drives the view it
 * shows against the local stub server. The screens covered are member opening, the song and CP
 * monthly packages, the member check, register, login by account and by SMS code, and transfer.
 * The shown view is the first child of the content frame, a BaseView subclass. Its controls are
 * reached either through its fields or by searching the view tree for text that starts with a
 * label. Background answers are awaited with waitFor, and assertResult reads the result code and
 * the resCode extra that the activity set when it finished.
 */
package com.cmsc.cmmusic.common;

import static com.briterix.musicbox.TestHost.waitFor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterix.musicbox.TestHost;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkAccountEndpoints;
import stubs.StubData;
import stubs.StubServer;

/** Issue 8: member, monthly packages, member check, login, register and transfer screens. */
@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest {
    /**
     * A valid eleven-digit number starting with 1, used for register, login and the SMS code.
     */
    private static final String PHONE = "13912345678";
    private StubServer server;

    @Before
    public void setUp() {
        // Reset before the server starts, so endpoint state left by an earlier test does not carry
        // over.
        SdkAccountEndpoints.reset();
        server = TestHost.startStubs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void memberOpensByNetFromTheBenefitButtonAndTheLevelShows3() {
        // open reads the extras as key, value pairs. Here the first stub song's musicId is sent
        // under MusicId.
        CMMusicActivity activity = open(CMMusicActivity.FULL_SONG, "MusicId", StubData.songs().get(0).get("musicId"));
        // The label must be both present and shown before it is clicked.
        waitFor(() -> find(activity, "了解咪咕特级会员") != null && find(activity, "了解咪咕特级会员").isShown());
        find(activity, "了解咪咕特级会员").performClick();
        waitFor(() -> top(activity) instanceof OpenMemberView && find(activity, "会员级别") != null);
        assertTrue(find(activity, "会员级别").getText().toString().contains("普通会员"));

        // paid is set only now, so the level read above came from the unpaid state and the confirm
        // below is the paid order.
        StubData.paid = true;
        top(activity).confirmButton.performClick();
        waitFor(() -> find(activity, "会员级别").getText().toString().contains("特级会员"));
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOpenButtonOfABelowSpecialLevelLeadsToOpenMemberView() {
        CMMusicActivity activity = open(CMMusicActivity.FULL_SONG, "MusicId", StubData.songs().get(0).get("musicId"));
        waitFor(() -> find(activity, "开通特级会员") != null && find(activity, "开通特级会员").isShown());
        find(activity, "开通特级会员").performClick();
        waitFor(() -> top(activity) instanceof OpenMemberView && find(activity, "会员级别") != null);
        assertTrue(find(activity, "会员级别").getText().toString().contains("普通会员"));
    }

    @Test
    public void memberOpensBySmsWithTheCheckedOptionsTagWhenTheNetFails() throws Exception {
        // With the server pointed at a closed port every request fails, so member opening falls
        // back to SMS.
        pointAtClosedPort();
        CMMusicActivity activity = open(CMMusicActivity.MEMBER_OPEN, "Channel", "C01");
        OpenMemberView view = (OpenMemberView) top(activity);
        waitFor(() -> view.welcomeLayout.getVisibility() == View.GONE);
        // This clicks the option whose label starts with that text. The SMS then carries channel
        // C01 and that option's tag, 2.
        find(activity, "高级会员").performClick();
        view.confirmButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals("BYHY#C01#2", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void songMonthPackageOpensForTheCheckedQuality() {
        CMMusicActivity activity = open(CMMusicActivity.SONG_MONTH);
        OpenSongMonthView view = (OpenSongMonthView) top(activity);
        waitFor(() -> find(activity, "全曲包月 高清版 5元/月") != null);
        // Quality radio id 2 stays hidden, and clicking the HD label checks id 1.
        assertEquals(View.GONE, view.qualityGroup.findViewById(2).getVisibility());
        find(activity, "全曲包月 高清版 5元/月").performClick();
        assertEquals(1, view.qualityGroup.getCheckedRadioButtonId());

        StubData.paid = true;
        view.confirmButton.performClick();
        assertResult(activity, StubData.OK);
    }

    @Test
    public void cpMonthPackageOpeningReturnsUnpaidToTheCaller() {
        // paid stays false, so the screen still finishes with RESULT_OK but returns the UNPAID
        // code.
        CMMusicActivity activity = open(CMMusicActivity.CP_MONTH, "serviceId", "600001");
        OpenCPMonthView view = (OpenCPMonthView) top(activity);
        waitFor(() -> view.noticeLayout.getVisibility() == View.GONE);
        view.confirmButton.performClick();
        assertResult(activity, StubData.UNPAID);
    }

    @Test
    public void registerNeedsTheAgreementThenTheMemberCheckFindsTheNumberRegistered() {
        // The first member check finds no number and opens RegistView. After registering, a second
        // open finds the number and shows AlreadyRegistView.
        register(PHONE, "secret1");

        CMMusicActivity again = open(CMMusicActivity.REGIST);
        waitFor(() -> top(again) instanceof AlreadyRegistView);
        top(again).confirmButton.performClick();
        assertResult(again, StubData.OK);
    }

    @Test
    public void memberCheckFailureEndsTheScreenWithoutResult() throws Exception {
        // When the member check fails, the activity finishes without setting a result, so
        // Robolectric reports RESULT_CANCELED.
        pointAtClosedPort();
        CMMusicActivity activity = open(CMMusicActivity.REGIST);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void loginByAccountKeepsTheTokenAndTheRememberBoxEndsFirstUse() {
        register(PHONE, "secret1");
        CMMusicActivity activity = open(CMMusicActivity.LOGIN);
        LoginView view = (LoginView) top(activity);
        // Checking the remember box ends first use at once, before any login is tried.
        view.rememberBox.setChecked(true);
        assertFalse(MusicApiClient.isFirstUse(activity));

        view.accountInput.setText(PHONE);
        // A wrong password only shows an error toast and keeps the screen open for another try.
        view.passwordInput.setText("wrong");
        view.confirmButton.performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        view.passwordInput.setText("secret1");
        view.confirmButton.performClick();
        assertResult(activity, StubData.OK);
        // A successful login stores a token in the default preferences.
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("token", null));
    }

    @Test
    public void loginByPhoneAndSmsCodeKeepsTheToken() {
        CMMusicActivity activity = open(CMMusicActivity.SMS_LOGIN);
        PhoneNoLoginAuthView view = (PhoneNoLoginAuthView) top(activity);
        // Seven digits fail isValidPhone, so the input shows an error and no code is requested.
        view.phoneInput.setText("1391234");
        find(activity, "获取验证码").performClick();
        assertNotNull(view.phoneInput.getError());

        view.phoneInput.setText(PHONE);
        find(activity, "获取验证码").performClick();
        waitFor(() -> "验证码短信已发出，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // sentCode returns the code that the endpoint issued for this number.
        view.codeInput.setText(SdkAccountEndpoints.sentCode(PHONE));
        view.confirmButton.performClick();
        assertResult(activity, StubData.OK);
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("token", null));
    }

    @Test
    public void transferSendsAmountReceiverAndPassword() {
        CMMusicActivity activity = open(CMMusicActivity.TRANSFER, "UID", "u1");
        TransferView view = (TransferView) top(activity);
        view.amountInput.setText("10");
        view.receiverInput.setText("13700000000");
        view.passwordInput.setText("secret1");
        // paid is set before confirming, so the transfer is accepted and returns OK.
        StubData.paid = true;
        view.confirmButton.performClick();
        assertResult(activity, StubData.OK);
    }

    @Test
    public void phoneNumberIsElevenDigitsStartingWith1() {
        // A valid number needs eleven characters, a leading 1 and only digits. The three failures
        // below each break one rule: ten digits, a leading 2, and a trailing letter.
        assertTrue(PhoneNoLoginAuthView.isValidPhone("13912345678"));
        assertFalse(PhoneNoLoginAuthView.isValidPhone("1391234567"));
        assertFalse(PhoneNoLoginAuthView.isValidPhone("23912345678"));
        assertFalse(PhoneNoLoginAuthView.isValidPhone("1391234567a"));
    }

    /** Registers through the register screen, which opens when the member check finds no number. */
    private void register(String phone, String password) {
        // The member check finds no account for the number, so the register screen opens.
        CMMusicActivity activity = open(CMMusicActivity.REGIST);
        waitFor(() -> top(activity) instanceof RegistView);
        RegistView view = (RegistView) top(activity);
        // The register button stays disabled until the agreement box is checked.
        assertFalse(view.registButton.isEnabled());
        view.agreementBox.setChecked(true);
        assertTrue(view.registButton.isEnabled());
        view.phoneInput.setText(phone);
        view.passwordInput.setText(password);
        view.registButton.performClick();
        assertResult(activity, StubData.OK);
    }

    private static CMMusicActivity open(int reqType, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMMusicActivity.class)
                .putExtra("ReqType", reqType);
        // Extras are taken two at a time as key and value, so the count must be even. An odd count
        // makes extras[i + 1] go past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(CMMusicActivity.class, intent).setup().get();
    }

    private static void pointAtClosedPort() throws Exception {
        int port;
        // Binding port 0 yields a free port, and closing the socket leaves it unbound, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", "http://127.0.0.1:" + port).commit();
    }

    private static BaseView top(Activity activity) {
        // The activity places one BaseView as the content frame's first child, and the cast throws
        // if that child is another type.
        return (BaseView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The shown text view whose text starts with the given text, or null. */
    private static TextView find(Activity activity, String text) {
        return find(activity.findViewById(android.R.id.content), text);
    }

    private static TextView find(View view, String text) {
        // Depth-first, pre-order search that returns the first match. startsWith lets a label
        // match even when a value follows it, as with the member level label.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void assertResult(Activity activity, String resCode) {
        // Waits for the activity to finish, then checks for RESULT_OK and the expected resCode
        // extra in the result intent.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(resCode, shadowOf(activity).getResultIntent().getStringExtra("resCode"));
    }
}
