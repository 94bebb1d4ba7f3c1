package com.briterix.musicbox.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * On a connectivity change, sets Mobile when Wi-Fi is off or not joined to a network; it never
 * sets WIFI or NOWAY.
 */
public class NetStateManager$NetStateReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            boolean bWiFiEnabled = wifiManager.isWifiEnabled(); 
            if (!bWiFiEnabled) {
                NetStateManager.currentNetState = NetworkType.Mobile;
                return;
            }
 
            // getNetworkId() is -1 when Wi-Fi is enabled but not associated with any network.
            if (-1 == wifiInfo.getNetworkId())
            	NetStateManager.currentNetState = NetworkType.Mobile;
        }
    }
}
