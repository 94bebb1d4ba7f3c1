package com.briterix.musicbox.net;

import com.cmsc.cmmusic.common.RequestCallback;

/**
 * The thread for asynchronizing HTTP sending and receiving. 
 * 
 */
final class HttpRequestThread extends Thread {
	
	/**
	 * Non-empty results go to onResponse(requestId, result); null or empty results go to
	 * onFailure(result); any exception, including runtime ones, goes to onFailure("Exception").
	 */
	@Override
	final public void run()
    {
        try {
            String httpResult = HttpRequester.request(url, method, params);
            if((httpResult != null) && (!"".equals(httpResult))) {
                callback.onResponse(requestId, httpResult);
            }
            else {
                callback.onFailure(httpResult);
            }
        }
        catch (Exception e) {
            callback.onFailure("Exception");
            e.printStackTrace();
        }
    }

	HttpRequestThread(String url, String method, NameValueList params, RequestCallback callback, int requestId)
    {
        this.url= url;
        this.method= method;
        this.params= params;
        this.callback= callback;
        this.requestId= requestId;
    }

    // Private variables
    private String url;
    private String method;
    private NameValueList params;
    private RequestCallback callback;
    private int requestId;
	
}
