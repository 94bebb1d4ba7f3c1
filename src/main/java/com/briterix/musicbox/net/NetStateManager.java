package com.briterix.musicbox.net;

import android.net.Proxy;

import org.apache.http.HttpHost;

/**
 * Provides network states and provides default proxy for HTTP client.
 * 
 */
public final class NetStateManager {
	
	// Public variables
	public static NetworkType currentNetState;

	static {
		// Only loads NetworkType; currentNetState itself is not assigned here.
		NetworkType initialState = NetworkType.Mobile;
	}
	
	/**
	 * Returns the system default proxy for the HTTP client.
	 * 
	 * @return An {@link HttpHost} instance if default proxy is detected, otherwise return null. 
	 */
	public static HttpHost getDefaultProxy() {
		HttpHost proxy = null;
		String proxyHost = Proxy.getDefaultHost();
	    int port = Proxy.getDefaultPort();
        // Proxy.getDefaultPort() returns -1 when no proxy is set; both host and port are needed,
        // and null means a direct connection.
        if (proxyHost != null && port != -1) {
        	proxy = new HttpHost(proxyHost, port, "http");
        }
 		return proxy;
	}
}
