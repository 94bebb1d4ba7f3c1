package unnamed;

import com.briterix.musicbox.net.HttpRequester;
import com.briterix.musicbox.net.NameValueList;
import com.cmsc.cmmusic.common.RequestCallback;

/**
 * Sends requests on their own thread; the answer comes back through the RequestCallback with the given
 * what.
 */
public final class MusicServer {

	/** The list service, asked with met= parameters. */
	private static final String LIST_URL = "http://search.example:5010/music";

	public final void sendRequest(String url, NameValueList params, String method, int what, RequestCallback callback) {
		HttpRequester.requestAsync(url, params, method, what, callback);
	}

	/** GET to the list service with the given parameters. */
	public final void sendGetRequest(NameValueList params, RequestCallback callback, int what) {
		sendRequest(LIST_URL, params, "GET", what, callback);
	}
}
