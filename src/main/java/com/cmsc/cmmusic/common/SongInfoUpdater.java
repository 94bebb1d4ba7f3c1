/*
 * Fills a MemberOpenView on its handler after bindData, with the download type picking the
 * section. For net it shows the welcome section and, when an account exists, takes song and singer
 * names from its song info, then runs refreshLevel and onContentReady. For SMS it shows the notice
 * section instead. Song and singer labels are then shown with a prefix when non-empty and hidden
 * otherwise, and the whole view becomes visible.
 */
package com.cmsc.cmmusic.common;

import android.view.View;
import unnamed.DownloadType;
import unnamed.SongInfo;

final class SongInfoUpdater implements Runnable {
    private final DownloadType type;
    private MemberOpenView owner;

    SongInfoUpdater(MemberOpenView owner, DownloadType downloadType) {
        this.owner = owner;
        this.type = downloadType;
    }

    public final void run() {
        SongInfo songInfo;
        switch (this.type) {
            case net:
                // With a null account the names keep their bundle values, and neither refreshLevel
                // nor onContentReady runs.
                if (owner.account != null) {
                    songInfo = owner.account.getSongInfo();
                    if (songInfo != null) {
                        owner.songName = songInfo.getSongName();
                        owner.singerName = songInfo.getSingerName();
                    }
                    owner.refreshLevel();
                    owner.onContentReady();
                }
                owner.welcomeLayout.setVisibility(View.VISIBLE);
                owner.noticeLayout.setVisibility(View.GONE);
                break;
            case sms:
                owner.welcomeLayout.setVisibility(View.GONE);
                owner.noticeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // For example, a songName of null or "" hides the label, while "abc" shows it after the
        // prefix.
        if (owner.songName == null || owner.songName.length() <= 0) {
            owner.songNameView.setText("");
            owner.songNameView.setVisibility(View.GONE);
        } else {
            owner.songNameView.setText("歌   曲:   " + owner.songName);
            owner.songNameView.setVisibility(View.VISIBLE);
        }
        if (owner.singerName == null || owner.singerName.length() <= 0) {
            owner.singerView.setText("");
            owner.singerView.setVisibility(View.GONE);
        } else {
            owner.singerView.setText("歌   手:   " + owner.singerName);
            owner.singerView.setVisibility(View.VISIBLE);
        }
        owner.setVisibility(View.VISIBLE);
    }
}
