package com.cmsc.cmmusic.common;

import android.util.Log;

import java.util.Iterator;
import unnamed.DownloadUrl;
import unnamed.OrderInfo;
import unnamed.Result;

final class DownloadUrlThread extends Thread {
    private FullSongView songView;

    DownloadUrlThread(FullSongView songview) {
        songView = songview;
    }

    public final void run() {
        try {
            DownloadUrl downloadurl = null;
            switch (songView.memberType) {
                case net:
                    Log.d("FullSongView", "Get download url by net");
                    int i = songView.qualityGroup.getCheckedRadioButtonId();
                    String s = "";
                    switch (i) {
                        case 100:
                            s = "0";
                            if (songView.bizMap != null) {
                                java.util.Map.Entry entry3;
                                for (Iterator iterator = songView.bizMap.entrySet().iterator(); iterator
                                        .hasNext();) {
                                    entry3 = (java.util.Map.Entry) iterator.next();
                                    if ("00".equals((String) entry3.getKey())) {
                                        songView.selectedInfo = (OrderInfo) entry3
                                                .getValue();
                                        break;
                                    }
                                }

                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator1 = songView.bizMap
                                            .entrySet().iterator(); iterator1
                                            .hasNext();) {
                                        entry3 = (java.util.Map.Entry) iterator1
                                                .next();
                                        if ("20".equals((String) entry3.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry3
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator2 = songView.bizMap
                                            .entrySet().iterator(); iterator2
                                            .hasNext();) {
                                        entry3 = (java.util.Map.Entry) iterator2
                                                .next();
                                        if ("11".equals((String) entry3.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry3
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator3 = songView.bizMap
                                            .entrySet().iterator(); iterator3
                                            .hasNext();) {
                                        entry3 = (java.util.Map.Entry) iterator3
                                                .next();
                                        if ("30".equals((String) entry3.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry3
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                            }

                            break;
                          case 101:
                            s = "1";
                            if (songView.bizMap != null) {
                                java.util.Map.Entry entry2;
                                for (Iterator iterator4 = songView.bizMap.entrySet().iterator(); iterator4
                                        .hasNext();) {
                                    entry2 = (java.util.Map.Entry) iterator4.next();
                                    if ("00".equals((String) entry2.getKey())) {
                                        songView.selectedInfo = (OrderInfo) entry2
                                                .getValue();
                                        break;
                                    }
                                }

                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator5 = songView.bizMap
                                            .entrySet().iterator(); iterator5
                                            .hasNext();) {
                                        entry2 = (java.util.Map.Entry) iterator5
                                                .next();
                                        if ("20".equals((String) entry2.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry2
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator6 = songView.bizMap
                                            .entrySet().iterator(); iterator6
                                            .hasNext();) {
                                        entry2 = (java.util.Map.Entry) iterator6
                                                .next();
                                        if ("11".equals((String) entry2.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry2
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator7 = songView.bizMap
                                            .entrySet().iterator(); iterator7
                                            .hasNext();) {
                                        entry2 = (java.util.Map.Entry) iterator7
                                                .next();
                                        if ("30".equals((String) entry2.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry2
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                            }
                            break;
                        case 102:
                            s = "2";
                           
                            if (songView.dolbyMap != null) {
                                java.util.Map.Entry entry1;
                                for (Iterator iterator8 = songView.dolbyMap
                                        .entrySet().iterator(); iterator8
                                        .hasNext();) {
                                    entry1 = (java.util.Map.Entry) iterator8
                                            .next();
                                    if ("00".equals((String) entry1.getKey())) {
                                        songView.selectedInfo = (OrderInfo) entry1
                                                .getValue();
                                        break;
                                    }
                                }

                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator9 = songView.dolbyMap
                                            .entrySet().iterator(); iterator9
                                            .hasNext();) {
                                        entry1 = (java.util.Map.Entry) iterator9
                                                .next();
                                        if ("20".equals((String) entry1.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry1
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator10 = songView.dolbyMap
                                            .entrySet().iterator(); iterator10
                                            .hasNext();) {
                                        entry1 = (java.util.Map.Entry) iterator10
                                                .next();
                                        if ("11".equals((String) entry1.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry1
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                                if (songView.selectedInfo == null) {
                                    for (Iterator iterator11 = songView.dolbyMap
                                            .entrySet().iterator(); iterator11
                                            .hasNext();) {
                                        entry1 = (java.util.Map.Entry) iterator11
                                                .next();
                                        if ("30".equals((String) entry1.getKey())) {
                                            songView.selectedInfo = (OrderInfo) entry1
                                                    .getValue();
                                            break;
                                        }
                                    }

                                }
                            }
                            break;
                    }

                    if (songView.selectedInfo != null) {
                        String bizA = songView.selectedInfo.getBizCode();
                        String bizType = songView.selectedInfo.getBizType();
                        Log.d("FullSongView", "get url by net . bizCode : " + bizA + " , bizType : " + bizType);
                        downloadurl = MusicApiClient.requestSongDownlink(
                                songView.activity, songView.musicId, bizA, bizType, s);
                    }
                    songView.activity.handleDownloadUrl(downloadurl);
                    break;
                case sms:
                    Log.d("FullSongView", "Get download url by sms");
                    String s8 = songView.bundle.getString("UrlType");
                    String s9 = songView.bundle.getString("Channel");
                    MusicApiClient.sendSms(songView.activity, "XZQQ", s9,
                            songView.musicId, s8);
                    songView.activity.handleResult((Result) null);
                    break;
                case verifyCode:
                    Log.d("FullSongView", "Get download url by sign code");
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            songView.activity.showToast("请求失败");
        } finally {
            songView.activity.hideProgress();
        }
    }
}
