// Stand-in for the app's own music content backend (splash, hot/latest/topic/category/search
// song lists, topics, categories, hot keywords). Each answer is computed from
// stubs/data/catalog.json by the request's parameters. Not part of the app.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentEndpoints {
    static final int PAGE_SIZE = 20;

    /** The JSON answer for a path under /music, or null when the route is not one of these. */
    public static String answer(String path, Map<String, String> params) {
        try {
            if (path.equals("/music/splash")) return splash();
            if (path.equals("/music/keyword")) return keywords();
            if (!path.equals("/music")) return null;
            String met = params.getOrDefault("met", "");
            if (met.equals("kword")) return keywords();
            if (met.equals("topic")) return topics(params.get("topictype"));
            if (met.equals("res")) return songs(params);
            return fail();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String splash() throws JSONException {
        return new JSONObject().put("status", "success")
                .put("splash", StubData.catalog().getJSONObject("splash")).toString();
    }

    private static String keywords() throws JSONException {
        JSONArray list = new JSONArray();
        for (Map<String, String> k : StubData.list("keywords")) {
            list.put(new JSONObject().put("word", k.get("word")).put("level", k.get("level")));
        }
        return new JSONObject().put("status", "success").put("keywords", list).toString();
    }

    /** topictype 0: the gallery topics; 1: every topic; 2: the categories. */
    private static String topics(String topicType) throws JSONException {
        List<Map<String, String>> source;
        if ("0".equals(topicType) || "1".equals(topicType)) source = StubData.list("topics");
        else if ("2".equals(topicType)) source = StubData.list("categories");
        else return fail();
        JSONArray list = new JSONArray();
        for (Map<String, String> t : source) {
            if ("0".equals(topicType) && !"1".equals(t.get("gallery"))) continue;
            list.put(new JSONObject().put("image", t.get("image"))
                    .put("topicid", t.get("topicid")).put("name", t.get("name")));
        }
        return new JSONObject().put("status", "success").put("topics", list).toString();
    }

    /**
     * datatype 0: all songs by listen count; 1: a topic's songs (topicid); 2: a category's songs
     * (topicid); 3: songs whose name or artist holds keyword; 4: all songs, newest first.
     * page (from 1) picks 20 of them.
     */
    private static String songs(Map<String, String> params) throws JSONException {
        String dataType = params.getOrDefault("datatype", "");
        String topicId = params.getOrDefault("topicid", "");
        String keyword = params.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> s : StubData.songs()) {
            boolean match;
            switch (dataType) {
                case "0": case "4": match = true; break;
                case "1": match = (',' + s.get("topics") + ',').contains(',' + topicId + ','); break;
                case "2": match = s.get("category").equals(topicId); break;
                case "3": match = keyword.length() > 0
                        && (s.get("name").toLowerCase(Locale.ROOT).contains(keyword)
                        || s.get("artist").toLowerCase(Locale.ROOT).contains(keyword)); break;
                default: return fail();
            }
            if (match) found.add(s);
        }
        if (dataType.equals("0")) {
            found.sort(Comparator.comparingInt((Map<String, String> s) -> Integer.parseInt(s.get("count"))).reversed());
        } else if (dataType.equals("4")) {
            found.sort(Comparator.comparing((Map<String, String> s) -> s.get("time")).reversed());
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Map<String, String> s = found.get(i);
            list.put(new JSONObject().put("id", s.get("id")).put("name", s.get("name"))
                    .put("artist", s.get("artist")).put("time", s.get("time")).put("url", s.get("url"))
                    .put("count", s.get("count")).put("price", priceText(s.get("price")))
                    .put("ringtongId", s.get("musicId")));
        }
        return new JSONObject().put("status", "success").put("datalists", list).toString();
    }

    /** A price in fen as the list shows it, e.g. "200" gives "2元每首". */
    private static String priceText(String fen) {
        int value = Integer.parseInt(fen);
        return (value % 100 == 0 ? String.valueOf(value / 100) : String.valueOf(value / 100.0)) + "元每首";
    }

    private static String fail() throws JSONException {
        return new JSONObject().put("status", "fail").toString();
    }
}
