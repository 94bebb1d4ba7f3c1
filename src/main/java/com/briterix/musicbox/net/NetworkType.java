/*
 * Connection kinds; NetStateManager keeps one in currentNetState.
 */
package com.briterix.musicbox.net;

public enum NetworkType {
    Mobile, WIFI, NOWAY;
}
