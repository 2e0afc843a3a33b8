/*
 * Returns the network provider's last known position as longitude and latitude strings in a map,
 * without asking for a new fix.
 */
package com.mimetor.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;

/**
 * 网络（基站）定位
 */
public class LocationTools {

	/**
	 * 取网络定位的当前位置，"经度"、"纬度"两项；没有网络定位结果时抛出异常
	 */
	public static HashMap<String, String> GSMLocation(Context context)
			throws Exception {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns a cached fix that may be old, or null when the provider has
		// none; the null case becomes the exception below.
		Location location = lm
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			throw new Exception("没有网络定位结果");
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("经度", String.valueOf(location.getLongitude()));
		map.put("纬度", String.valueOf(location.getLatitude()));
		return map;
	}
}
