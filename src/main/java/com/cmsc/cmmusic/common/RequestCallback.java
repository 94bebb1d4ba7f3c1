package com.cmsc.cmmusic.common;

/**
 * Result callback of an asynchronous request: onResponse(what, body) when a body came back, onFailure(failure)
 * otherwise ("Exception" when the request failed, or the empty body).
 */
public interface RequestCallback {
	void onResponse(int what, String body);

	void onFailure(String failure);
}
