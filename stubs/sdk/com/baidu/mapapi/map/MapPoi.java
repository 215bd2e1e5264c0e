/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi (a tapped point of interest). The stand-in map
 * shows no points of interest, so none is ever made; the type is here for BaiduMap.OnMapClickListener.
 */
package com.baidu.mapapi.map;

/**
 * Empty, whereas the SDK's MapPoi carries the tapped place's name and position.
 */
public class MapPoi {
}
