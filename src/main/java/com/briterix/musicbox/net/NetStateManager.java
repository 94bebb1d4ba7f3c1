package com.briterix.musicbox.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.apache.http.HttpHost;

/**
 * Provides network states and provides default proxy for HTTP client.
 * 
 */
public final class NetStateManager {
	
	// Public variables
	public static NetworkType currentNetState;
	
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

	/**
	 * On a connectivity change, sets Mobile when Wi-Fi is off or not joined to a network; it never
	 * sets WIFI or NOWAY.
	 */
	public static class NetStateReceive extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
	            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	            if (!wifiManager.isWifiEnabled()) {
	                NetStateManager.currentNetState = NetworkType.Mobile;
	                return;
	            }
	 
	            // getNetworkId() is -1 when Wi-Fi is enabled but not associated with any network.
	            if (-1 == wifiInfo.getNetworkId())
	            	NetStateManager.currentNetState = NetworkType.Mobile;
	        }
	    }
	}
}
