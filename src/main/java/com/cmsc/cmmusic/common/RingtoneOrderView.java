/*
 * Builds the ringtone order screen: a standard and high quality radio group, a benefit row, a
 * hidden open-month button and a tip line. Once content is ready, it fills them from the order
 * policy. onContentReady scans the policy's business entries to collect prices and mark the
 * subscription. It then picks selectedOrder by the priority 00, 20, 11, 30. After that it shows or
 * removes the recommendation according to member level, and labels or hides each quality button.
 * Confirming shows progress and starts RingtoneUrlThread, which reads selectedOrder and the
 * checked radio id.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class RingtoneOrderView extends MemberOpenView {
    /**
     * Label suffixes for the two quality buttons. Each is null when no entry priced that resource,
     * or a formatted fee followed by two spaces. The onContentReady pass may later replace it with
     * "0" for subscribed users.
     */
    private String standardPrice;
    private String highPrice;

    /**
     * Order entry used by the net download in RingtoneUrlThread. Stays null when the policy has
     * no business list or no entry of type 00, 20, 11 or 30.
     */
    unnamed.OrderInfo selectedOrder;

    /*
     * UI
     */
    private LinearLayout orderLayout;
    private Button monthButton;
    private TextView tipView;
    /**
     * Package-visible because RingtoneUrlThread reads the checked id from it.
     */
    RadioGroup qualityGroup;

    /**
     * Set by a type 20 or type 00 entry. When true, any found price is replaced by "0" before it
     * is formatted for the button label.
     */
    private boolean subscribed;

    public RingtoneOrderView(Context context, Bundle params) {
        super(context, params);
        this.showNotice("点击“确认”将通过短信获取该来电铃声下载地址。\n\n资费不超过 2.0 元");
    }

    @Override
    protected final void addContent(LinearLayout layout) {
        // 音质选择
        qualityGroup = new RadioGroup(this.activity);
        RadioButton standardRadio = new RadioButton(this.activity);
        standardRadio.setText("标清版（40kbps）");
        // Ids 100 and 101 are looked up again in onContentReady and mapped to quality "0" and "1"
        // in RingtoneUrlThread, so all three places must change together.
        standardRadio.setId(100);
        standardRadio.setChecked(true);
        RadioButton highRadio = new RadioButton(this.activity);
        highRadio.setText("高清版（128kbps）");
        highRadio.setId(101);
        qualityGroup.addView(standardRadio);
        qualityGroup.addView(highRadio);
        layout.addView(qualityGroup);

        layout.addView(this.createBenefitRow());

        // 包月开通
        this.orderLayout = new LinearLayout(this.activity);
        this.orderLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.orderLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.orderLayout.setVisibility(View.VISIBLE);
        this.monthButton = new Button(this.activity);
        this.monthButton.setHeight(30);
        this.monthButton.setText("开通包月");
        this.monthButton.setGravity(Gravity.CENTER);
        this.monthButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The button stays hidden and its listener ignores clicks, so orderLayout only serves as a
        // container here.
        this.monthButton.setVisibility(View.GONE);
        this.monthButton.setOnClickListener(new NoOpClickListener());
        this.orderLayout.addView(this.monthButton);
        layout.addView(this.orderLayout);

        // 提示信息
        this.tipView = new TextView(this.activity);
        this.tipView.setTextAppearance(this.activity,
                android.R.style.TextAppearance_Medium);
        // Stays hidden unless a type 20 entry fills it with the remaining free download count.
        this.tipView.setVisibility(View.GONE);
        layout.addView(this.tipView);
    }

    @Override
    protected final void onConfirm() {
        Log.d("VibrateRingOrderView", "sure button clicked");
        // RingtoneUrlThread hides the progress dialog in its finally block, so each confirm pairs
        // one show with one hide.
        this.activity.showProgress("请稍候...");
        new RingtoneUrlThread(this).start();
    }

    @Override
    protected final void onContentReady() {
        this.showBenefit("点击“确认”直接下载来电铃声至手机");
        ArrayList<unnamed.OrderInfo> orderInfos = this.orderPolicy.getBizInfos();
        HashMap<String, unnamed.OrderInfo> map = null;
        // A null business list skips all pricing and selection, which leaves both prices null.
        // Both quality buttons then end up hidden and selectedOrder stays null.
        if (orderInfos != null) {
            map = new HashMap<String, unnamed.OrderInfo>();
            for (unnamed.OrderInfo bInfo : orderInfos) {
                if (bInfo == null) {
                    continue;
                }
                String bizType = bInfo.getBizType();
                Logger.info("TAG", "bizType = " + bizType);
                // Each handled type stores only its first entry in the map, but every entry still
                // writes the price for its resource. Later entries therefore overwrite earlier
                // prices. For example, a type 20 entry priced for 000018 followed by a type 00
                // entry for 000018 leaves the type 00 price on the standard button.
                if ("20".equalsIgnoreCase(bizType)) {//包月
                    if(!map.containsKey("20")){
                        map.put("20",bInfo);
                    }
                    String formatId = bInfo.getResource();
                    // Resource 000018 feeds the standard price and 999992 the high price; entries
                    // with any other resource set no price.
                    if ("000018".equals(formatId)) {
                        this.standardPrice = MusicApiClient.formatFee(bInfo.getSalePrice())+ "  ";
                    } else if ("999992".equals(formatId)) {
                        this.highPrice = MusicApiClient.formatFee(bInfo.getSalePrice())+ "  ";
                    }
                    String restTimes = this.orderPolicy.getRestTimes();
                    Logger.info("TAG", "restTimes = " + restTimes);
                    // The tip is rewritten for every type 20 entry, so the text reflects the
                    // policy's restTimes, which is the same for each entry.
                    this.tipView.setText("您已开通振铃包月下载功能，本月还可以免费下载" + restTimes + "首歌曲");
                    this.tipView.setVisibility(View.VISIBLE);
                    this.monthButton.setVisibility(View.GONE);
                    this.subscribed = true;
                } else if ("21".equalsIgnoreCase(bizType)
                        || "22".equalsIgnoreCase(bizType)) {
                    // 不参与价格与订购选择
                } else if( "11".equalsIgnoreCase(bizType)){
                    if(!map.containsKey("11")){
                        map.put("11",bInfo);
                    }
                    String formatId = bInfo.getResource();
                    if ("000018".equals(formatId)) {
                        this.standardPrice = MusicApiClient.formatFee(bInfo.getSalePrice())+ "  ";
                    } else if ("999992".equals(formatId)) {
                        this.highPrice = MusicApiClient.formatFee(bInfo.getSalePrice())+ "  ";
                    }
                } else if ("00".equalsIgnoreCase(bizType)) {
                    if(!map.containsKey("00")){
                        map.put("00",bInfo);
                    }

                    String formatId = bInfo.getResource();
                    if ("000018".equals(formatId)) {
                        this.standardPrice = MusicApiClient.formatFee(bInfo.getSalePrice()) + "  ";
                    } else if ("999992".equals(formatId)) {
                        this.highPrice = MusicApiClient.formatFee(bInfo.getSalePrice()) + "  ";
                    }
                    // Like type 20, a type 00 entry marks the order as subscribed, which zeroes
                    // the displayed prices below.
                    this.subscribed = true;
                } else if ("30".equalsIgnoreCase(bizType)) {
                    if(!map.containsKey("30")){
                        map.put("30",bInfo);
                    }

                    String fee = bInfo.getSalePrice();
                    // Type 30 sets a price only when its sale price is non-blank, but the entry is
                    // stored for selection either way.
                    if (fee != null && fee.trim().length() > 0) {
                        String formatId = bInfo.getResource();
                        if ("000018".equals(formatId)) {
                            this.standardPrice =MusicApiClient.formatFee(bInfo.getSalePrice()) + "  ";
                        } else if ("999992".equals(formatId)) {
                            this.highPrice = MusicApiClient.formatFee(bInfo.getSalePrice()) + "  ";
                        }
                    }
                }
            }

            // The four loops act as keyed lookups in the order 00, 20, 11, 30, so the HashMap's
            // iteration order does not affect which entry is chosen.
            for(Map.Entry<String,unnamed.OrderInfo> entry: map.entrySet()){
                if("00".equals(entry.getKey())){
                    selectedOrder = entry.getValue();
                    break;
                }
            }
            if(selectedOrder == null){
                for(Map.Entry<String,unnamed.OrderInfo> entry: map.entrySet()){
                    if("20".equals(entry.getKey())){
                        selectedOrder = entry.getValue();
                        break;
                    }
                }
            }

            if(selectedOrder == null){
                for(Map.Entry<String,unnamed.OrderInfo> entry: map.entrySet()){
                    if("11".equals(entry.getKey())){
                        selectedOrder = entry.getValue();
                        break;
                    }
                }
            }

            if(selectedOrder == null){
                for(Map.Entry<String,unnamed.OrderInfo> entry: map.entrySet()){
                    if("30".equals(entry.getKey())){
                        selectedOrder = entry.getValue();
                        break;
                    }
                }
            }
        }

        // 会员等级为“3”时隐藏提示，否则显示推荐
        unnamed.UserInfo user = this.orderPolicy.getUserInfo();
        String levelString = null;
        if (user != null) {
            levelString = user.getMemLevel();
        }
        // Level "3" removes the tip and benefit rows from the welcome layout, including a tip set
        // by a type 20 entry. Any other level, or a null user or level, adds a fresh benefit row
        // with the recommendation text.
        if ("3".equals(levelString)) {
            if (this.tipView != null) {
                this.tipView.setVisibility(View.GONE);
                this.welcomeLayout.removeView(tipView);
            }
            if (this.benefitLayout != null) {
                this.benefitLayout.setVisibility(View.GONE);
                this.welcomeLayout.removeView(benefitLayout);
            }
        } else {
            this.welcomeLayout.addView(this.createBenefitRow());
            this.showBenefit("推荐：开通咪咕特级会员专享0元无限量下载。");
        }

        // 刷新价格信息
        if (this.standardPrice != null
                && this.standardPrice.trim().length() > 0
                && !this.standardPrice.equals("0")&&!subscribed) {
            RadioButton standardQualityButton = this.qualityGroup
                    .findViewById(100);
            standardQualityButton.setText("标清版（40kbps）" + "/" + this.standardPrice);
        } else if (this.standardPrice != null) {

            if(subscribed){
                this.standardPrice = "0";
            }

            RadioButton standardQualityButton = this.qualityGroup
                    .findViewById(100);
            standardQualityButton.setText("标清版（40kbps）" + "/"
                    + MusicApiClient.formatFee(this.standardPrice));
        } else {
            RadioButton standardQualityButton = this.qualityGroup
                    .findViewById(100);
            // A hidden standard button hands the check to high, so a confirm sends quality "1".
            standardQualityButton.setVisibility(View.GONE);
            this.qualityGroup.check(101);
        }

        if (this.highPrice != null && this.highPrice.trim().length() > 0
                && !this.highPrice.equals("0")&&!subscribed) {
            RadioButton highQualityButton = this.qualityGroup
                    .findViewById(101);
            highQualityButton.setText("高清版（128kbps）" + "/" + this.highPrice);
        } else if (this.highPrice != null) {

            if(subscribed){
                this.highPrice = "0";
            }
            RadioButton highQualityButton = this.qualityGroup
                    .findViewById(101);
            highQualityButton.setText("高清版（128kbps）" + "/"
                    + MusicApiClient.formatFee(this.highPrice));
        } else {
            // Hiding the high button does not move the check, so standard stays checked whenever
            // it is visible.
            RadioButton highQualityButton = this.qualityGroup
                    .findViewById(101);
            highQualityButton.setVisibility(View.GONE);
        }
    }
}
