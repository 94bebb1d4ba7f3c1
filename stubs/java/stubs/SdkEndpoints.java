// Stand-in for the music platform's billing service, the part the SDK's order screens call
// (com.cmsc.cmmusic.common.MusicApiClient): order policies, music and user look-ups, download
// addresses, ringback (CRBT) order, open, present and open check. Look-ups answer from the songs
// and member entry of stubs/data/catalog.json; orders, downloads, presents and openings answer
// unpaid unless a test's own code has set StubData.paid. Not part of the app.
package stubs;

import java.util.Map;

public class SdkEndpoints {
    /** The user's phone number that the stand-in names in its answers. */
    static final String MOBILE = "13800138000";

    /** Quality codes of the full song (standard, high, Dolby) and of the ringtone (standard, high). */
    private static final String[] SONG_FORMATS = {"000009", "020007", "020022"};
    private static final String[] RING_FORMATS = {"000018", "999992"};

    public static String answer(String path, String query, String body) {
        switch (path) {
            case "1.0/order/policy":
                return policy(StubData.tag(body, "type"), StubData.tag(body, "musicId"));
            case "1.0/music/query": {
                Map<String, String> song = StubData.song(StubData.tag(body, "musicId"));
                if (song == null) return StubData.response(StubData.NOT_FOUND, "歌曲不存在", "");
                return StubData.response(StubData.OK, "成功", "<music><songName>" + song.get("name")
                        + "</songName><singerName>" + song.get("artist") + "</singerName></music>");
            }
            case "1.0/user/info":
                return StubData.response(StubData.OK, "成功", "<userInfo><memLevel>" + StubData.memLevel()
                        + "</memLevel></userInfo>");
            case "1.0/song/downlink":
            case "1.0/ringtone/downlink":
            case "1.0/cp/song/downlink":
            case "1.0/cp/ring/downlink":
                return downlink(StubData.tag(body, "musicId"));
            case "1.0/song/month/query":
                return StubData.response(StubData.OK, "成功", "<mobile>" + MOBILE + "</mobile>" + songMonthInfos());
            case "1.0/crbt/buy":
                if (StubData.song(StubData.tag(body, "musicId")) == null) {
                    return StubData.response(StubData.NOT_FOUND, "彩铃不存在", "");
                }
                return StubData.paid ? StubData.response(StubData.OK, "彩铃订购成功", "")
                        : StubData.response("301001", "您还不是特级会员，请先开通会员", "");
            case "1.0/crbt/service/open":
                return paidOrNot("彩铃功能开通成功");
            case "1.0/crbt/present":
                if (StubData.song(StubData.tag(body, "musicId")) == null) {
                    return StubData.response(StubData.NOT_FOUND, "彩铃不存在", "");
                }
                return paidOrNot("彩铃赠送成功");
            case "1.0/crbt/open/check":
                return StubData.paid ? StubData.response(StubData.OK, "已开通彩铃功能", "")
                        : StubData.response("100100", "未开通彩铃功能", "");
            default:
                return null;
        }
    }

    private static String paidOrNot(String okMessage) {
        return StubData.paid ? StubData.response(StubData.OK, okMessage, "")
                : StubData.response(StubData.UNPAID, "支付未完成", "");
    }

    private static String downlink(String musicId) {
        Map<String, String> song = StubData.song(musicId);
        if (song == null) return StubData.response(StubData.NOT_FOUND, "歌曲不存在", "");
        if (!StubData.paid) return StubData.response(StubData.UNPAID, "支付未完成", "");
        return StubData.response(StubData.OK, "成功", "<downUrl>" + song.get("downUrl") + "</downUrl>");
    }

    private static String bizInfo(String bizType, String resource, int fee) {
        String bizCode = StubData.map(StubData.catalog().optJSONObject("ringPolicy")).get("bizCode");
        return "<bizInfo><bizCode>" + bizCode + "</bizCode><bizType>" + bizType + "</bizType><originalPrice>"
                + fee + "</originalPrice><salePrice>" + fee + "</salePrice><resource>" + resource
                + "</resource></bizInfo>";
    }

    /** One option a quality: the song's price for the first, twice and three times it for the next. */
    private static String bizInfos(String bizType, String[] formats, int price) {
        StringBuilder infos = new StringBuilder("<bizInfos>");
        for (int i = 0; i < formats.length; i++) {
            infos.append(bizInfo(bizType, formats[i], price * (i + 1)));
        }
        return infos.append("</bizInfos>").toString();
    }

    private static String songMonthInfos() {
        return "<songMonthInfos><songMonthInfo><type>0</type><typeDesc>全曲包月 标清版 3元/月</typeDesc></songMonthInfo>"
                + "<songMonthInfo><type>1</type><typeDesc>全曲包月 高清版 5元/月</typeDesc></songMonthInfo></songMonthInfos>";
    }

    /**
     * The order policy of a kind (the SDK's PolicyRequest names): every user is served by net;
     * the ringback service and the CP monthly package answer that they are not open yet unless
     * paid.
     */
    private static String policy(String type, String musicId) {
        String head = "<downloadType>net</downloadType><mobile>" + MOBILE + "</mobile><restTimes>0</restTimes>";
        switch (type) {
            case "ringbackOpen":
                return StubData.paid ? StubData.response(StubData.OK, "已开通彩铃功能", head)
                        : StubData.response("100100", "未开通彩铃功能", head + "<bizInfos>" + bizInfo("11", "", 500) + "</bizInfos>");
            case "cpMonth":
                return StubData.paid ? StubData.response(StubData.OK, "已开通包月", head)
                        : StubData.response("300002", "未开通包月", head + "<bizInfos>" + bizInfo("30", "", 600) + "</bizInfos>");
            case "member":
                return StubData.response(StubData.OK, "成功", head + "<bizInfos>" + bizInfo("11", "", 1500) + "</bizInfos>");
            case "songMonth":
                return StubData.response(StubData.OK, "成功", head + songMonthInfos());
            default:
                break;
        }
        Map<String, String> song = StubData.song(musicId);
        if (song == null) return StubData.response(StubData.NOT_FOUND, "歌曲不存在", "");
        int price = Integer.parseInt(song.get("price"));
        switch (type) {
            case "fullSong":
                return StubData.response(StubData.OK, "成功", head + bizInfos("11", SONG_FORMATS, price));
            case "cpFullSong":
                return StubData.response(StubData.OK, "成功", head + bizInfos("30", SONG_FORMATS, price));
            case "ringtone":
                return StubData.response(StubData.OK, "成功", head + bizInfos("11", RING_FORMATS, price));
            case "cpRing":
                return StubData.response(StubData.OK, "成功", head + bizInfos("30", RING_FORMATS, price));
            case "ringback":
            case "present":
                return StubData.response(StubData.OK, "成功", head + "<bizInfos>" + bizInfo("11", "", price) + "</bizInfos>");
            default:
                return StubData.response(StubData.NOT_FOUND, "不支持的策略", "");
        }
    }
}
