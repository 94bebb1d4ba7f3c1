/*
 * Fetches a full-song download address on a background thread after FullSongView's confirm button
 * is pressed, and hands the outcome back through that view's activity. The view's memberType picks
 * the channel. Over the network, the thread reads the checked quality radio and chooses an order
 * entry from the view's bizMap or dolbyMap. It stores that entry in the view's selectedInfo field
 * and requests the link with the entry's codes. Over SMS, it sends a request message instead and
 * returns no link. The progress shown by FullSongView.onConfirm is hidden in the finally block
 * whatever the outcome.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;

import java.util.Iterator;
import unnamed.DownloadUrl;
import unnamed.OrderInfo;

/**
 * Reads the view's package-private fields directly and writes selectedInfo back into it, so those
 * fields are shared between the UI thread and this thread.
 */
final class DownloadUrlThread extends Thread {
    private FullSongView songView;

    DownloadUrlThread(FullSongView songView) {
        this.songView = songView;
    }

    public final void run() {
        try {
            // Stays null when no order entry ends up selected, and in that case null is still
            // passed to returnResult.
            DownloadUrl downloadUrl = null;
            switch (songView.memberType) {
                case net:
                    Log.d("FullSongView", "Get download url by net");
                    // Quality code sent with the request: radio 100 gives "0", 101 gives "1" and
                    // 102 gives "2". If the checked id matches none of them, the code stays empty
                    // and the switch does no lookup.
                    String quality = "";
                    // The ids 100, 101 and 102 are the ones FullSongView.addContent gives its
                    // standard, high and Dolby radios.
                    switch (songView.qualityGroup.getCheckedRadioButtonId()) {
                        case 100:
                            quality = "0";
                            // bizMap is created only by onContentReady when the policy returns a
                            // song-month list. When it is null, nothing here changes selectedInfo.
                            if (songView.bizMap != null) {
                                java.util.Map.Entry entry;
                                // Looks up bizType keys in a fixed priority: 00, then 20, then 11,
                                // then 30. Each later search runs only while selectedInfo is still
                                // null. Example: a map holding 20 and 30 finds nothing for 00,
                                // sets selectedInfo from 20, and skips the 11 and 30 searches.
                                for (Iterator iterator = songView.bizMap.entrySet().iterator(); iterator
                                        .hasNext();) {
                                    // Each scan compares keys one at a time and stops at the
                                    // match. Map keys are unique, so it finds the same entry a get
                                    // on that key would.
                                    entry = (java.util.Map.Entry) iterator.next();
                                    if ("00".equals(entry.getKey())) {
                                        songView.selectedInfo = (OrderInfo) entry
                                                .getValue();
                                        break;
                                    }
                                }

                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.bizMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("20".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                // Reached only when neither 00 nor 20 matched, or when 00 was
                                // missing and selectedInfo was otherwise still null.
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.bizMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("11".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                // Last key tried. If 30 is also absent, nothing in this case sets
                                // selectedInfo.
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.bizMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("30".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                            }

                            break;
                          // Same map and key priority as the standard case; only the quality code
                          // differs, so standard and high pick the same order entry.
                          case 101:
                            quality = "1";
                            if (songView.bizMap != null) {
                                java.util.Map.Entry entry;
                                for (Iterator iterator = songView.bizMap.entrySet().iterator(); iterator
                                        .hasNext();) {
                                    entry = (java.util.Map.Entry) iterator.next();
                                    if ("00".equals(entry.getKey())) {
                                        songView.selectedInfo = (OrderInfo) entry
                                                .getValue();
                                        break;
                                    }
                                }

                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.bizMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("20".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.bizMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("11".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.bizMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("30".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                            }
                            break;
                        case 102:
                            quality = "2";
                           
                            // Dolby searches dolbyMap instead, with the same 00, 20, 11, 30
                            // priority. onContentReady fills that map only from entries whose
                            // resource is 020022.
                            if (songView.dolbyMap != null) {
                                java.util.Map.Entry entry;
                                for (Iterator iterator = songView.dolbyMap
                                        .entrySet().iterator(); iterator
                                        .hasNext();) {
                                    entry = (java.util.Map.Entry) iterator
                                            .next();
                                    if ("00".equals(entry.getKey())) {
                                        songView.selectedInfo = (OrderInfo) entry
                                                .getValue();
                                        break;
                                    }
                                }

                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.dolbyMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("20".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.dolbyMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("11".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator = songView.dolbyMap
                                            .entrySet().iterator(); iterator
                                            .hasNext();) {
                                        entry = (java.util.Map.Entry) iterator
                                                .next();
                                        if ("30".equals(entry.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                            }
                            break;
                    }

                    // With no selected entry, no network call is made and downloadUrl stays null.
                    if (songView.selectedInfo != null) {
                        String bizCode = songView.selectedInfo.getBizCode();
                        String bizType = songView.selectedInfo.getBizType();
                        Log.d("FullSongView", "get url by net . bizCode : " + bizCode + " , bizType : " + bizType);
                        // The server receives the chosen entry's bizCode and bizType together with
                        // the quality code picked above.
                        downloadUrl = MusicApiClient.requestSongDownlink(
                                songView.activity, songView.musicId, bizCode, bizType, quality);
                    }
                    // Called even when downloadUrl is null, so the activity has to accept a null
                    // result.
                    songView.activity.returnResult(downloadUrl);
                    break;
                case sms:
                    Log.d("FullSongView", "Get download url by sms");
                    // Bundle.getString returns null for a missing key, so either value may be
                    // null; both are passed to sendSms unchanged.
                    String urlType = songView.bundle.getString("UrlType");
                    String channel = songView.bundle.getString("Channel");
                    // XZQQ is passed as the command, together with the channel, song id and url
                    // type. No link comes back on this path, so the activity receives null.
                    MusicApiClient.sendSms(songView.activity, "XZQQ", channel,
                            songView.musicId, urlType);
                    songView.activity.returnResult(null);
                    break;
                // This type only logs. No request is sent and returnResult is not called, though
                // the finally block still hides the progress.
                case verifyCode:
                    Log.d("FullSongView", "Get download url by sign code");
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            songView.activity.showToast("请求失败");
        } finally {
            // Runs on every path, including the verifyCode case and exceptions, so the progress
            // shown by onConfirm is dismissed.
            songView.activity.hideProgress();
        }
    }
}
