/*
 * Builds the full song order screen, where the user picks standard, high or Dolby quality, fills
 * in each quality's price from the order entries, and starts a download request on confirm.
 * addContent creates the three radios and a hidden button row. onContentReady, which needs the
 * radios from addContent, reads data.getBizInfos(), maps three service codes to the price fields,
 * and then relabels or hides each radio. onConfirm shows progress and starts FullSongUrlThread,
 * which reads the checked id. The open-month button leads through OpenMonthClickListener to the
 * monthly plan screen.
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

import java.util.ArrayList;

import unnamed.OrderInfo;

final class FullSongOrderView extends MemberOpenView {
    private LinearLayout buttonRow;
    /**
     * Read by FullSongUrlThread, where ids 100, 101 and 102 map to quality codes "0", "1" and "2".
     */
    RadioGroup qualityGroup;
    private Button openMonthButton;
    /**
     * Turned on by any "11" or "30" entry; it controls whether labels show a price.
     */
    private boolean hasPriceInfo;
    /**
     * Formatted fee plus two spaces for service code "000009", or null while none has matched,
     * which hides the standard radio.
     */
    private String standardPrice;
    /**
     * Same as standardPrice, for code "020007" and the high radio.
     */
    private String highPrice;
    /**
     * Same as standardPrice, for code "020022" and the Dolby radio.
     */
    private String dolbyPrice;

    public FullSongOrderView(Context context, Bundle bundle) {
        super(context, bundle);
        // onContentReady later replaces this notice with a welcome text about a direct download.
        showNotice("点击“确认”将通过短信获取该歌曲下载地址。\n\n资费不超过 2.0 元");
    }

    @Override
    protected final void addContent(LinearLayout container) {
        qualityGroup = new RadioGroup(activity);

        RadioButton standardRadio = new RadioButton(activity);
        standardRadio.setText("标清版（40kbps）");
        standardRadio.setId(100);
        // Starts checked so a quality is chosen before prices load; onContentReady moves the check
        // if this radio gets hidden.
        standardRadio.setChecked(true);

        RadioButton highRadio = new RadioButton(activity);
        highRadio.setText("高清版（128kbps）");
        highRadio.setId(101);

        RadioButton dolbyRadio = new RadioButton(activity);
        dolbyRadio.setText("杜比高清版");
        // Id 102 becomes quality code "2" in FullSongUrlThread.
        dolbyRadio.setId(102);

        qualityGroup.addView(standardRadio);
        qualityGroup.addView(highRadio);
        qualityGroup.addView(dolbyRadio);
        container.addView(qualityGroup);

        buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonRow.setVisibility(View.VISIBLE);

        openMonthButton = new Button(activity);
        openMonthButton.setHeight(30);
        openMonthButton.setText("开通包月");
        openMonthButton.setGravity(Gravity.CENTER);
        openMonthButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Created hidden, and nothing in this class shows it; its listener opens the monthly plan
        // query.
        openMonthButton.setVisibility(View.GONE);
        openMonthButton.setOnClickListener(new OpenMonthClickListener(this));
        buttonRow.addView(openMonthButton);
        container.addView(buttonRow);
    }

    @Override
    protected final void onConfirm() {
        Log.d("CPFullSongView", "sure button clicked");
        // FullSongUrlThread hides this progress in its finally block on every outcome.
        activity.showProgress("请稍候...");
        new FullSongUrlThread(this).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("点击“确认”直接下载歌曲至手机");

        // A null list sets no price, so on a first call all three radios end up hidden.
        ArrayList<OrderInfo> orderInfos = data.getBizInfos();
        if (orderInfos != null) {
            for (OrderInfo orderInfo : orderInfos) {
                if (orderInfo == null) {
                    continue;
                }
                String bizType = orderInfo.getBizType();
                Logger.info("TAG", "bizType = " + bizType);
                // Biz types match case-insensitively and codes match exactly; a later entry with
                // the same code overwrites an earlier price.
                if ("11".equalsIgnoreCase(bizType)) {
                    String serviceCode = orderInfo.getResource();
                    if ("000009".equals(serviceCode)) {
                        standardPrice = MusicApiClient.formatFee(
                                orderInfo.getSalePrice()) + "  ";
                    } else if ("020007".equals(serviceCode)) {
                        highPrice = MusicApiClient.formatFee(
                                orderInfo.getSalePrice()) + "  ";
                    } else if ("020022".equals(serviceCode)) {
                        dolbyPrice = MusicApiClient.formatFee(
                                orderInfo.getSalePrice()) + "  ";
                    }

                    // Set even when the code matched no quality, so any "11" entry turns on priced
                    // labels, including for prices that "00" entries set.
                    hasPriceInfo = true;

                } else if ("30".equalsIgnoreCase(bizType)) {
                    // Only a non-blank fee sets the price for this biz type
                    String fee = orderInfo.getSalePrice();
                    if (fee != null && fee.trim().length() > 0) {
                        String serviceCode = orderInfo.getResource();
                        if ("000009".equals(serviceCode)) {
                            standardPrice = MusicApiClient.formatFee(
                                    orderInfo.getSalePrice()) + "  ";

                        } else if ("020007".equals(serviceCode)) {
                            highPrice = MusicApiClient.formatFee(
                                    orderInfo.getSalePrice()) + "  ";

                        } else if ("020022".equals(serviceCode)) {
                            dolbyPrice = MusicApiClient.formatFee(
                                    orderInfo.getSalePrice()) + "  ";
                        }
                    }

                    // Set even for a blank fee, so such an entry enables priced labels without
                    // setting a price.
                    hasPriceInfo = true;

                } else if ("00"
                        .equalsIgnoreCase(bizType)) {
                    // "00" entries read the sale price here and never set hasPriceInfo, so on
                    // their own they produce labels without a price.
                    String serviceCode = orderInfo.getResource();
                    if ("000009".equals(serviceCode)) {
                        standardPrice = MusicApiClient.formatFee(
                                orderInfo.getSalePrice()) + "  ";

                    } else if ("020007".equals(serviceCode)) {
                        highPrice = MusicApiClient.formatFee(
                                orderInfo.getSalePrice()) + "  ";

                    } else if ("020022".equals(serviceCode)) {
                        dolbyPrice = MusicApiClient.formatFee(
                                orderInfo.getSalePrice()) + "  ";
                    }
                }
            }
        }

        // Label rule for each quality. The price is appended when price info is present, and the
        // plain label is used when only a "00" entry set the price. The radio is hidden when no
        // entry matched its service code; a hidden standard hands the check on. Example: an
        // "11" entry with code "000009" gives "标清版（40kbps）/" followed by the formatted fee and
        // two spaces.
        if (standardPrice != null && standardPrice.trim().length() > 0
                && !standardPrice.equals("0") && hasPriceInfo) {
            ((RadioButton) qualityGroup.findViewById(100))
                    .setText("标清版（40kbps）/" + standardPrice);
        } else if (standardPrice != null && hasPriceInfo) {
            ((RadioButton) qualityGroup.findViewById(100))
                    .setText("标清版（40kbps）/" + MusicApiClient.formatFee(standardPrice));
        } else if (standardPrice != null) {
            ((RadioButton) qualityGroup.findViewById(100))
                    .setText("标清版（40kbps）");
        } else {
            ((RadioButton) qualityGroup.findViewById(100))
                    .setVisibility(View.GONE);
            // The check moves to the first remaining quality. For example, with standard and high
            // both null and Dolby set, 102 is checked; if high is set, 101 is checked.
            qualityGroup.check(highPrice != null ? 101 : 102);
        }

        // Same rule for the high radio. When it is hidden, the check stays where the standard step
        // left it.
        if (highPrice != null && highPrice.trim().length() > 0
                && !highPrice.equals("0") && hasPriceInfo) {
            ((RadioButton) qualityGroup.findViewById(101))
                    .setText("高清版（128kbps）/" + highPrice);
        } else if (highPrice != null && hasPriceInfo) {
            ((RadioButton) qualityGroup.findViewById(101))
                    .setText("高清版（128kbps）/" + MusicApiClient.formatFee(highPrice));
        } else if (highPrice != null) {
            ((RadioButton) qualityGroup.findViewById(101))
                    .setText("高清版（128kbps）");
        } else {
            ((RadioButton) qualityGroup.findViewById(101))
                    .setVisibility(View.GONE);
        }

        // Dolby labels put a space before the slash, and the plain label keeps a trailing space.
        if (dolbyPrice != null && dolbyPrice.trim().length() > 0
                && !dolbyPrice.equals("0") && hasPriceInfo) {
            ((RadioButton) qualityGroup.findViewById(102))
                    .setText("杜比高清版 /" + dolbyPrice);
        } else if (dolbyPrice != null && hasPriceInfo) {
            ((RadioButton) qualityGroup.findViewById(102))
                    .setText("杜比高清版 /" + MusicApiClient.formatFee(dolbyPrice));
        } else if (dolbyPrice != null) {
            ((RadioButton) qualityGroup.findViewById(102))
                    .setText("杜比高清版 ");
        } else {
            ((RadioButton) qualityGroup.findViewById(102))
                    .setVisibility(View.GONE);
        }

    }
}
