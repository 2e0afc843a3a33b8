/*
 * Turns JSON text into the app's bean objects using Gson, with one static method for each target
 * shape: a list of MessageBean, a single MessageBean wrapped in a list, a FeedBackBean or a
 * GPSBean. Each method returns null when its input is null or empty.
 */
package com.mimetor.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mimetor.javaBean.FeedBackBean;
import com.mimetor.javaBean.GPSBean;
import com.mimetor.javaBean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

	/**
	 * Parses a JSON array. The TypeToken keeps the MessageBean element type, which erasure would
	 * otherwise lose. Malformed JSON throws here rather than returning null.
	 */
	public static ArrayList<MessageBean> getJsonListData(String json) {
		Log.v("test", "json:" + json);
		if ((json == null) || ("".equals(json))) {
			return null;
		} else {
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<List<MessageBean>>() {
			}.getType();
			ArrayList<MessageBean> messageArray = gson.fromJson(json, type);
			return messageArray;
		}
	}

	/**
	 * Wraps the single parsed object in a one-element list so callers can handle it the same way
	 * as the list result.
	 */
	public static ArrayList<MessageBean> getJsonOneData(String json) {
		if ((json == null) || ("".equals(json))) {
			return null;
		} else {
			ArrayList<MessageBean> messageArray = new ArrayList<MessageBean>();
			Gson gson = new Gson();
			MessageBean mm = gson.fromJson(json, MessageBean.class);
			messageArray.add(mm);
			return messageArray;
		}
	}

	/**
	 * Malformed JSON is logged and yields null, the same as in getGPSBean.
	 */
	public static FeedBackBean getJsonFeedBackData(String json) {
		if ((json == null) || ("".equals(json))) {
			return null;
		} else {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, FeedBackBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	public static GPSBean getGPSBean(String json) {
		if ((json == null) || ("".equals(json))) {
			return null;
		} else {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, GPSBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
