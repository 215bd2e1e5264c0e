/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions: what BaiduMap.addOverlay takes.
 * MarkerOptions is the only kind the app adds.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
