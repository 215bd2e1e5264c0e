/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption. Of the settings, the stand-in
 * LocationClient uses only the scan span; it has a single position source, so mode, coordinate type and GPS
 * change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	/** Milliseconds between fixes; below 1000 there is a single fix per start(), as in the real SDK. */
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public enum LocationMode {
		/**
		 * Only Hight_Accuracy here; the real enum also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}
}
