// Stand-in data for tests and the start harness: the songs, topics, categories, hot keywords,
// splash and member/policy entries that the stand-in music content backend and the stand-in
// platform service answer from, read from stubs/data/catalog.json. Not part of the app.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubData {
    /** Purchases, orders and paid openings answer unpaid while false; only a test's own call sets it. */
    public static boolean paid = false;

    /** Platform answer codes: success, not paid, no such entry. */
    public static final String OK = "000000";
    public static final String UNPAID = "999002";
    public static final String NOT_FOUND = "999001";

    private static JSONObject catalog;

    /** The data folder: the system property "stubs.data", else stubs/data under the working directory. */
    public static File dataDir() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }

    static synchronized JSONObject catalog() {
        if (catalog == null) {
            try (InputStream in = new FileInputStream(new File(dataDir(), "catalog.json"))) {
                catalog = new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("stand-in data not readable", e);
            }
        }
        return catalog;
    }

    /** Each entry of a catalog array as a map of strings, in file order. */
    static List<Map<String, String>> list(String name) {
        List<Map<String, String>> result = new ArrayList<>();
        JSONArray array = catalog().optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(map(array.optJSONObject(i)));
        }
        return result;
    }

    static Map<String, String> map(JSONObject object) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, object.optString(key));
        }
        return result;
    }

    /** The user's member level, from the member entry. */
    static String memLevel() {
        return catalog().optJSONObject("member").optString("memLevel");
    }

    public static List<Map<String, String>> songs() {
        return list("songs");
    }

    public static Map<String, String> song(String musicId) {
        for (Map<String, String> s : songs()) {
            if (s.get("musicId").equals(musicId)) return s;
        }
        return null;
    }

    /** A platform answer: resCode, resMsg and the given inner tags in a response element. */
    public static String response(String resCode, String resMsg, String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resCode>" + resCode
                + "</resCode><resMsg>" + resMsg + "</resMsg>" + inner + "</response>";
    }

    /** The text of the first <tag>...</tag> in a request body, or "" when absent. */
    public static String tag(String body, String tag) {
        int start = body == null ? -1 : body.indexOf("<" + tag + ">");
        int end = start < 0 ? -1 : body.indexOf("</" + tag + ">", start);
        return end < 0 ? "" : body.substring(start + tag.length() + 2, end);
    }
}
