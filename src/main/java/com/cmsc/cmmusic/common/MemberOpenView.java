/*
 * Builds, in code, a base screen for opening membership as a vertical stack of song, welcome and
 * notice sections inside the inherited container. Subclasses supply addContent, which is called
 * during construction to add rows to the welcome section, and onContentReady, which is called once
 * data arrives. bindData stores the account and posts a SongInfoUpdater, which picks the visible
 * section and fills the song labels. refreshLevel and showBenefit only affect rows made by
 * createStatusRow and createBenefitRow, so those rows must be created first. The open and benefit
 * buttons start background flows that replace the content with an OpenMemberView.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import unnamed.Account;
import unnamed.DownloadType;
import unnamed.UserInfo;

abstract class MemberOpenView extends BaseView {
    /**
     * Null until createBenefitRow runs; showBenefit checks it and does nothing while it is null.
     */
    protected LinearLayout benefitLayout;
    /**
     * The constructor overwrites these defaults with Bundle.getString, which yields null for an
     * absent key; SongInfoUpdater treats null and empty names alike.
     */
    protected String musicId = "";
    protected String singerName = "";
    protected TextView singerView = null;
    protected LinearLayout songLayout;
    protected String songName = "";
    protected TextView songNameView = null;
    protected DownloadType memberType;
    protected LinearLayout noticeLayout;
    /**
     * Null until createStatusRow runs; refreshLevel skips all work while it is null.
     */
    protected LinearLayout statusLayout;
    protected LinearLayout welcomeLayout;
    private TextView benefitText;
    private Button benefitButton;
    private Button openButton;
    private TextView levelText;
    private TextView welcomeText;
    private TextView noticeText;

    public MemberOpenView(Context context, Bundle bundle) {
        super(context, bundle);
        this.musicId = this.bundle.getString("MusicId");
        this.songName = this.bundle.getString("SongName");
        this.singerName = this.bundle.getString("SingerName");
        this.songLayout = new LinearLayout(context);
        this.songLayout.setOrientation(LinearLayout.VERTICAL);
        this.songLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.songNameView = new TextView(context);
        this.songNameView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        this.singerView = new TextView(context);
        this.singerView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        this.songLayout.addView(this.songNameView);
        this.songLayout.addView(this.singerView);
        this.container.addView(this.songLayout);
        this.welcomeLayout = new LinearLayout(context);
        this.welcomeLayout.setOrientation(LinearLayout.VERTICAL);
        this.welcomeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.welcomeText = new TextView(context);
        this.welcomeText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        this.welcomeLayout.addView(this.welcomeText);
        this.container.addView(this.welcomeLayout);
        // The subclass hook runs inside this superclass constructor, before the subclass's own
        // field initializers have run, so implementations must not rely on those fields; rows
        // added here appear below the welcome text.
        this.addContent(this.welcomeLayout);
        // SongInfoUpdater shows this section instead of the welcome section for the SMS download
        // type.
        this.noticeLayout = new LinearLayout(context);
        this.noticeLayout.setOrientation(LinearLayout.VERTICAL);
        this.noticeText = new TextView(context);
        this.noticeText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        this.noticeLayout.addView(this.noticeText);
        this.container.addView(this.noticeLayout);
    }

    protected abstract void onContentReady();

    protected abstract void addContent(LinearLayout linearLayout);

    protected final void showWelcome(String welcomeMessage) {
        // Needs an account to be set first; the phone number is placed before the caller's
        // message.
        this.welcomeText.setText("尊敬的手机用户\n" + this.account.getPhoneNumber() + "，" + welcomeMessage);
    }

    /**
     * Called right after setContentView by the runnables that install an OpenMemberView; the
     * posted updater runs later on the handler and reads the account and type stored here.
     */
    final void bindData(Account account) {
        setAccount(account);
        this.memberType = account.getDownloadType();
        this.handler.post(new SongInfoUpdater(this, this.memberType));
    }

    protected final void showNotice(String noticeMessage) {
        this.noticeText.setText(noticeMessage);
    }

    /**
     * Reveals the message and the button together, and does nothing if createBenefitRow was never
     * called.
     */
    final void showBenefit(String benefitMessage) {
        if (this.benefitLayout != null) {
            this.benefitButton.setVisibility(View.VISIBLE);
            this.benefitText.setText(benefitMessage);
            this.benefitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a hidden row for the subclass to add; refreshLevel reveals it once user info exists.
     * setHeight takes pixels, so the button height does not scale with screen density.
     */
    protected final LinearLayout createStatusRow() {
        this.statusLayout = new LinearLayout(this.activity);
        this.statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.statusLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.statusLayout.setVisibility(View.GONE);
        this.openButton = new Button(this.activity);
        this.openButton.setHeight(30);
        this.openButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.openButton.setOnClickListener(new OpenClickListener(this));
        this.levelText = new TextView(this.activity);
        this.levelText.setTextAppearance(this.activity, android.R.style.TextAppearance_Medium);
        this.statusLayout.addView(this.levelText);
        this.statusLayout.addView(this.openButton);
        return this.statusLayout;
    }

    protected final LinearLayout createBenefitRow() {
        this.benefitLayout = new LinearLayout(this.activity);
        this.benefitLayout.setOrientation(LinearLayout.VERTICAL);
        this.benefitLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.benefitLayout.setVisibility(View.GONE);
        this.benefitButton = new Button(this.activity);
        this.benefitButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.benefitButton.setOnClickListener(new BenefitClickListener(this));
        this.benefitButton.setText("了解咪咕特级会员");
        this.benefitButton.setVisibility(View.GONE);
        this.benefitText = new TextView(this.activity);
        this.benefitText.setTextAppearance(this.activity, android.R.style.TextAppearance_Medium);
        this.benefitLayout.addView(this.benefitText);
        this.benefitLayout.addView(this.benefitButton);
        return this.benefitLayout;
    }

    /**
     * Maps the member level string to a label. "1", "2" and any other value keep the open button
     * with its offer text, while "3" hides the button. For example, memLevel "2" sets its label
     * and leaves the button visible. Nothing changes when user info or the status row is missing.
     */
    final void refreshLevel() {
        String level = null;
        UserInfo userInfo = this.account.getUserInfo();
        if (userInfo != null && this.statusLayout != null) {
            String memLevel = userInfo.getMemLevel();
            if ("1".equals(memLevel)) {
                level = "普通会员";
                this.openButton.setText("开通特级会员");
            } else if ("2".equals(memLevel)) {
                level = "高级会员";
                this.openButton.setText("开通特级会员");
            } else if ("3".equals(memLevel)) {
                level = "特级会员";
                // No branch here makes the button visible again, so a later refresh with a lower
                // level leaves it hidden.
                this.openButton.setVisibility(View.GONE);
            } else {
                level = "非会员";
                this.openButton.setText("开通特级会员");
            }
            this.levelText.setText("会员级别:  " + level + "   ");
            this.statusLayout.setVisibility(View.VISIBLE);
        }
    }
}
