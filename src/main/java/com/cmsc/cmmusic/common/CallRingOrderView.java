/*
 * Builds the call ring order screen, where the user picks standard or high quality, fills in each
 * quality's price from the order entries, and starts a download request on confirm. addContent
 * creates the radio group and a hidden button row. onContentReady reads data.getBizInfos(), maps
 * service codes to the two price fields, and then relabels or hides the radios, so addContent must
 * have run first. onConfirm shows a progress message and starts CallRingUrlThread, which reads the
 * checked radio id on its own thread.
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

final class CallRingOrderView extends MemberOpenView {
    private LinearLayout buttonRow;
    /**
     * Package-private so CallRingUrlThread can read the checked id; radio ids 100 (standard) and
     * 101 (high) are the keys both classes rely on.
     */
    RadioGroup qualityGroup;
    private Button openMonthButton;
    /**
     * Set by any "11" or "30" entry, and it decides whether the labels carry a price.
     */
    private boolean hasPriceInfo;
    /**
     * Formatted fee plus two trailing spaces, or null while no entry has matched service code
     * "000018"; null hides the standard radio.
     */
    private String standardPrice;
    /**
     * Same as standardPrice, for service code "999992" and the high radio.
     */
    private String highPrice;

    public CallRingOrderView(Context context, Bundle bundle) {
        super(context, bundle);
        // This notice is shown at construction; onContentReady later shows a welcome text that
        // describes a direct download instead.
        showNotice("点击“确认”将通过短信获取该来电铃声下载地址。\n\n资费不超过 2.0 元");
    }

    @Override
    protected final void addContent(LinearLayout container) {
        qualityGroup = new RadioGroup(activity);

        RadioButton standardRadio = new RadioButton(activity);
        standardRadio.setText("标清版（40kbps）");
        // The fixed id 100 lets onContentReady find this radio and lets CallRingUrlThread map it
        // to quality code "0". It starts checked, so a choice exists before any prices load.
        standardRadio.setId(100);
        standardRadio.setChecked(true);

        RadioButton highRadio = new RadioButton(activity);
        highRadio.setText("高清版（128kbps）");
        // CallRingUrlThread maps id 101 to quality code "1".
        highRadio.setId(101);

        qualityGroup.addView(standardRadio);
        qualityGroup.addView(highRadio);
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
        // Created hidden, and nothing in this class makes it visible.
        openMonthButton.setVisibility(android.view.View.GONE);
        openMonthButton.setOnClickListener(new NoOpClickListener());
        buttonRow.addView(openMonthButton);
        container.addView(buttonRow);
    }

    @Override
    protected final void onConfirm() {
        Log.d("CPVibrateRingOrderView", "sure button clicked");
        // CallRingUrlThread hides this progress in its finally block, whatever the outcome.
        activity.showProgress("请稍候...");
        new CallRingUrlThread(this).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("点击“确认”直接下载来电铃声至手机");

        // With a null list no price is set here, so on a first call both radios end up hidden
        // below.
        ArrayList<OrderInfo> orderInfos = data.getBizInfos();
        if (orderInfos != null) {
            for (OrderInfo orderInfo : orderInfos) {
                if (orderInfo == null) {
                    continue;
                }
                String bizType = orderInfo.getBizType();
                Logger.info("TAG", "bizType = " + bizType);
                // Biz types match case-insensitively and service codes match exactly. A later
                // entry with the same code overwrites an earlier price.
                if ("11".equalsIgnoreCase(bizType)) {
                    String serviceCode = orderInfo.getResource();
                    if ("000018".equals(serviceCode)) {
                        standardPrice = MusicApiClient.formatFee(
                                orderInfo.getSalePrice()) + "  ";

                    } else if ("999992"
                            .equals(serviceCode)) {
                        highPrice = MusicApiClient.formatFee(
                                orderInfo.getSalePrice()) + "  ";
                    }

                    // Set even when the service code matched neither quality, so one "11" entry is
                    // enough to turn on priced labels, including for prices that "00" entries set.
                    hasPriceInfo = true;

                } else if ("30".equalsIgnoreCase(bizType)) {
                    // Only a non-blank fee sets the price for this biz type
                    String fee = orderInfo.getSalePrice();
                    if (fee != null && fee.trim().length() > 0) {
                        String serviceCode = orderInfo.getResource();
                        if ("000018".equals(serviceCode)) {
                            standardPrice = MusicApiClient.formatFee(
                                    orderInfo.getSalePrice()) + "  ";

                        } else if ("999992"
                                .equals(serviceCode)) {
                            highPrice = MusicApiClient.formatFee(
                                    orderInfo.getSalePrice()) + "  ";
                        }
                    }

                    // Set even when the fee was blank, so a blank-fee "30" entry still turns on
                    // priced labels without setting any price.
                    hasPriceInfo = true;

                } else if ("00"
                        .equalsIgnoreCase(bizType)) {
                    // Unlike the other types, "00" entries take their price from getOriginalPrice, and
                    // they never set hasPriceInfo. If only such entries are present, the labels
                    // show without a price.
                    String serviceCode = orderInfo.getResource();
                    if ("000018".equals(serviceCode)) {
                        standardPrice = MusicApiClient.formatFee(
                                orderInfo.getOriginalPrice()) + "  ";

                    } else if ("999992".equals(serviceCode)) {
                        highPrice = MusicApiClient.formatFee(
                                orderInfo.getOriginalPrice()) + "  ";
                    }
                }
            }
        }

        // Label rule for each quality. The price is appended when price info is present, and the
        // plain label is used when only a "00" entry set the price. The radio is hidden when no
        // entry matched its service code; a hidden standard hands the check to high. Example: an
        // "11" entry with code "000018" gives "标清版（40kbps）/" followed by the formatted fee and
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
            qualityGroup.check(101);
        }

        // The high radio follows the same rule. Hiding it needs no check change, because the
        // standard radio stays checked from addContent unless it was hidden above.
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

    }
}
