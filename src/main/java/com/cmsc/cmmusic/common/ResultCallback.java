/*
 * Contract for delivering either a result string or an error code with a message.
 */
package com.cmsc.cmmusic.common;

public interface ResultCallback {
	void onResult(String result);

	void onError(int errorCode, String errorMsg);
}
