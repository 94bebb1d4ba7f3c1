package com.cmsc.cmmusic.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.Stack;

import unnamed.DownloadUrl;
import unnamed.PolicyRequest;
import unnamed.SmsLoginAuthResult;
import unnamed.RegistRsp;
import unnamed.Result;

/**
 * The activity that hosts the SDK's screens. A caller starts it with an Intent whose int extra
 * "ReqType" names the screen, plus the string extras the screens read ("MusicId", "SongName",
 * "SingerName", "UrlType", "Channel", "serviceId", "UID"), and gets the outcome back as the
 * activity result: RESULT_OK with the extras "resCode" and "resMsg" (and "downUrl" for a download
 * address), or RESULT_CANCELED when the screen ends without an answer.
 *
 * <pre>
 * ReqType  screen                policy asked for   on open
 *  1       FullSongView          fullSong           order policy + member level
 *  2       RingtoneOrderView     ringtone           order policy + member level
 *  3       RingbackOrderView     ringback           order policy + member level
 *  4       RingbackOpenView      ringbackOpen       order policy: "000000" (already open) returns
 *                                                   at once, "100100" shows the screen
 *  5       GiveRingbackView      present            order policy
 *  6       CrbtOpenCheckView     -                  -
 *  7       OpenMemberView        member             order policy + member level
 *  8       OpenSongMonthView     songMonth          order policy
 *  9       LoginView             -                  -
 * 10       OpenCPMonthView       cpMonth            order policy: "000000" (already open) returns
 *                                                   at once, "300002" shows the screen
 * 11       PhoneNoLoginAuthView  -                  -
 * 12       RegistView            -                  member check first (RegistCheckThread)
 * 13       TransferView          -                  -
 * 14       FullSongOrderView     cpFullSong         order policy + music details
 * 15       CallRingOrderView     cpRing             order policy + music details
 * </pre>
 *
 * Screens stack: the first one opens from the ReqType, later ones go on top of it
 * (setContentView and attachView push, closeView pops).
 */
public class CMMusicActivity extends Activity {
    static final int FULL_SONG = 1;
    static final int RINGTONE = 2;
    static final int RINGBACK_ORDER = 3;
    static final int RINGBACK_OPEN = 4;
    static final int RINGBACK_GIVE = 5;
    static final int RINGBACK_CHECK = 6;
    static final int MEMBER_OPEN = 7;
    static final int SONG_MONTH = 8;
    static final int LOGIN = 9;
    static final int CP_MONTH = 10;
    static final int SMS_LOGIN = 11;
    static final int REGIST = 12;
    static final int TRANSFER = 13;
    static final int CP_FULL_SONG = 14;
    static final int CP_RING = 15;

    Handler handler;
    ProgressDialog progressDialog;
    private final Stack<BaseView> viewStack = new Stack<BaseView>();
    private int reqType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
        this.reqType = getIntent().getIntExtra("ReqType", -1);
        if (this.reqType == REGIST) {
            showProgress("请稍候...");
            new RegistCheckThread(this).start();
        } else {
            refreshView();
        }
    }

    private Bundle extras() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras : new Bundle();
    }

    /**
     * The screen that opens for a ReqType, or null for a value the table does not hold.
     */
    private BaseView createView(int type) {
        switch (type) {
            case FULL_SONG:
                return new FullSongView(this, extras());
            case RINGTONE:
                return new RingtoneOrderView(this, extras());
            case RINGBACK_ORDER:
                return new RingbackOrderView(this, extras());
            case RINGBACK_OPEN:
                return new RingbackOpenView(this, extras());
            case RINGBACK_GIVE:
                return new GiveRingbackView(this, extras());
            case RINGBACK_CHECK:
                return new CrbtOpenCheckView(this, extras());
            case MEMBER_OPEN:
                return new OpenMemberView(this, extras());
            case SONG_MONTH:
                return new OpenSongMonthView(this, extras());
            case LOGIN:
                return new LoginView(this, extras());
            case CP_MONTH:
                return new OpenCPMonthView(this, extras());
            case SMS_LOGIN:
                return new PhoneNoLoginAuthView(this, extras());
            case REGIST:
                return new RegistView(this, extras());
            case TRANSFER:
                return new TransferView(this, extras());
            case CP_FULL_SONG:
                return new FullSongOrderView(this, extras());
            case CP_RING:
                return new CallRingOrderView(this, extras());
            default:
                return null;
        }
    }

    private static PolicyRequest policyRequest(int type) {
        switch (type) {
            case FULL_SONG:
                return PolicyRequest.fullSong;
            case RINGTONE:
                return PolicyRequest.ringtone;
            case RINGBACK_ORDER:
                return PolicyRequest.ringback;
            case RINGBACK_OPEN:
                return PolicyRequest.ringbackOpen;
            case RINGBACK_GIVE:
                return PolicyRequest.present;
            case MEMBER_OPEN:
                return PolicyRequest.member;
            case SONG_MONTH:
                return PolicyRequest.songMonth;
            case CP_MONTH:
                return PolicyRequest.cpMonth;
            case CP_FULL_SONG:
                return PolicyRequest.cpFullSong;
            case CP_RING:
            default:
                return PolicyRequest.cpRing;
        }
    }

    /**
     * Opens the ReqType's screen afresh as the only one on the stack; a screen that shows an order
     * policy asks the platform for it (OrderRequestThread binds it when it comes). Any other
     * ReqType ends at once with no result.
     */
    void refreshView() {
        this.viewStack.clear();
        BaseView view = createView(this.reqType);
        if (view == null) {
            returnResult(null);
            return;
        }
        attachView(view);
        if (view instanceof MemberOpenView) {
            // The order screens show the member level; the opening screens do not ask for it.
            boolean checkResult = this.reqType == FULL_SONG || this.reqType == RINGTONE
                    || this.reqType == RINGBACK_ORDER || this.reqType == MEMBER_OPEN;
            showProgress("请稍候...");
            new OrderRequestThread(this, extras().getString("MusicId"),
                    policyRequest(this.reqType), true, (MemberOpenView) view,
                    checkResult).start();
        }
    }

    /**
     * refreshView from any thread.
     */
    void refresh() {
        runOnUiThread(new Runnable() {
            public void run() {
                refreshView();
            }
        });
    }

    @Override
    public void setContentView(View view) {
        if (view instanceof BaseView) {
            attachView((BaseView) view);
        } else {
            super.setContentView(view);
        }
    }

    /**
     * Shows the view on top of the screens opened before it.
     */
    void attachView(BaseView view) {
        this.viewStack.push(view);
        super.setContentView(view);
    }

    /**
     * Leaves the top screen for the one below it; leaving the first screen ends the activity
     * with no result. Safe from any thread.
     */
    void closeView() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!CMMusicActivity.this.viewStack.isEmpty()) {
                    CMMusicActivity.this.viewStack.pop();
                }
                if (CMMusicActivity.this.viewStack.isEmpty()) {
                    returnResult(null);
                } else {
                    CMMusicActivity.super.setContentView(CMMusicActivity.this.viewStack.peek());
                }
            }
        });
    }

    int getStackSize() {
        return this.viewStack.size();
    }

    void showProgress(String message) {
        this.handler.post(new ShowProgressRunnable(this, message));
    }

    void hideProgress() {
        this.handler.post(new DismissProgressRunnable(this));
    }

    void showToast(String message) {
        this.handler.post(new ToastRunnable(this, message));
    }

    /**
     * Ends the screen with the result: RESULT_OK with its code and message (and the download
     * address of a DownloadUrl), or RESULT_CANCELED for none. Safe from any thread.
     */
    void returnResult(Result result) {
        Intent data = new Intent();
        if (result != null) {
            data.putExtra("resCode", result.getResCode());
            data.putExtra("resMsg", result.getResMsg());
            if (result instanceof DownloadUrl) {
                data.putExtra("downUrl", ((DownloadUrl) result).getDownUrl());
            }
        }
        setResult(result != null ? RESULT_OK : RESULT_CANCELED, data);
        this.handler.post(new FinishActivityRunnable(this));
    }

    /**
     * After an opening: on a screen opened from another one, its message shows and the open
     * screen is handed back for the caller to bind again; on the first screen the result ends the
     * activity and null comes back.
     */
    BaseView showResultView(Result result) {
        if (getStackSize() > 1) {
            if (result != null) {
                showToast(result.getResMsg());
            }
            return this.viewStack.peek();
        }
        returnResult(result);
        return null;
    }

    BaseView showMemberView(Result result) {
        return showResultView(result);
    }

    /**
     * A successful login keeps its token and goes back to the screen that needed it (or ends with
     * the result on the first screen); a failed one shows its message.
     */
    void handleLoginResult(SmsLoginAuthResult result) {
        if (result != null && "000000".equals(result.getResCode())) {
            MusicApiClient.saveToken(this, result.getToken());
            if (getStackSize() > 1) {
                refresh();
            } else {
                returnResult(result);
            }
        } else {
            showToast(result != null ? result.getResMsg() : "登陆失败，请重试");
        }
    }

    void showMemberResult(RegistRsp response) {
        attachView(new AlreadyRegistView(this, extras()));
    }

    /**
     * The platform wants the user signed in by phone and SMS code before it serves the order.
     */
    void showVerifyCodeView() {
        attachView(new PhoneNoLoginAuthView(this, extras()));
    }

    /**
     * Runs after a screen has finished (FinishActivityRunnable).
     */
    static void onFinished() {
        Logger.info("CMMusicActivity", "finished");
    }
}
