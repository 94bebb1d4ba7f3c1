package com.cmsc.cmmusic.common;

/**
 * Result callback of an asynchronous request: a(what, body) when a body came back, a(failure)
 * otherwise ("Exception" when the request failed, or the empty body).
 */
public interface o {
	void a(int what, String body);

	void a(String failure);
}
