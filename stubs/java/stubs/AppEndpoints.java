// Stand-in for the music platform's billing and sign-in service: the answers to the app's own
// /wapServer/... calls (SIM sign-in, member level, music info, CRBT order and setting, special
// member opening, ring download address). Look-ups answer from stubs/data/catalog.json;
// purchases, orders and paid openings answer unpaid unless a test sets StubData.paid. Not part of the app.
package stubs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class AppEndpoints {
    /** The ringback service has to be opened first (the code CrbtSetTask answers by opening it). */
    static final String CRBT_NOT_OPEN = "301001";
    /** Whether a paid crbt/open has opened the ringback service (until StubServer.stop). */
    static boolean crbtOpen;

    public static String answer(String path, String query, String body) {
        switch (path) {
            case "checksmsinitreturn":
            case "wapinit2":
                return StubData.response("0", "初始化成功", "");
            case "1.0/user/query":
                return StubData.response(StubData.OK, "成功",
                        "<memLevel>" + StubData.memLevel() + "</memLevel>");
            case "1.0/crbt/open":
                crbtOpen |= StubData.paid; // then answers as a member opening
            case "1.0/user/member/open":
                return StubData.paid ? StubData.response(StubData.OK, "开通成功", "") : unpaid();
            case "1.0/search/music/querybymusic":
                return musicInfo(StubData.song(StubData.tag(body, "musicId")));
            case "1.0/crbt/order":
                return crbtOrder(StubData.song(StubData.tag(body, "musicId")));
            case "1.0/crbt/box/default":
                if (StubData.song(StubData.tag(body, "crbtId")) == null) return notFound();
                return StubData.paid ? StubData.response(StubData.OK, "设置成功", "") : unpaid();
            case "1.0/ring/policy":
                return ringPolicy(StubData.song(StubData.tag(body, "musicId")));
            case "1.0/ring/downlink":
                return ringDownlink(StubData.song(StubData.tag(body, "musicId")));
            default:
                return null;
        }
    }

    /** Price in fen, listen address and the last day of the ringback validity (yyyyMMdd). */
    private static String musicInfo(Map<String, String> song) {
        if (song == null) return notFound();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, Integer.parseInt(song.get("validity")));
        return StubData.response(StubData.OK, "成功", "<musicId>" + song.get("musicId") + "</musicId>"
                + "<musicName>" + song.get("name") + "</musicName><singerName>" + song.get("artist") + "</singerName>"
                + "<price>" + song.get("price") + "</price><crbtListenDir>" + song.get("url") + "</crbtListenDir>"
                + "<crbtValidity>" + new SimpleDateFormat("yyyyMMdd").format(end.getTime()) + "</crbtValidity>");
    }

    /**
     * The ringback service is a paid subscription: until it is opened the order asks for it to be
     * opened first; an unpaid opening answers unpaid.
     */
    private static String crbtOrder(Map<String, String> song) {
        if (song == null) return notFound();
        if (!crbtOpen) return StubData.response(CRBT_NOT_OPEN, "请先开通彩铃业务", "");
        return StubData.paid ? StubData.response(StubData.OK, "订购成功", "") : unpaid();
    }

    private static String ringPolicy(Map<String, String> song) {
        if (song == null) return notFound();
        Map<String, String> policy = StubData.map(StubData.catalog().optJSONObject("ringPolicy"));
        return StubData.response(StubData.OK, "成功", "<bizCode>" + policy.get("bizCode") + "</bizCode>"
                + "<bizType>" + policy.get("bizType") + "</bizType><salePrice>" + song.get("price") + "</salePrice>");
    }

    private static String ringDownlink(Map<String, String> song) {
        if (song == null) return notFound();
        if (!StubData.paid) return unpaid();
        return StubData.response(StubData.OK, "成功", "<downUrl>" + song.get("downUrl") + "</downUrl>");
    }

    static String unpaid() {
        return StubData.response(StubData.UNPAID, "未付费", "");
    }

    static String notFound() {
        return StubData.response(StubData.NOT_FOUND, "没有找到该歌曲", "");
    }
}
