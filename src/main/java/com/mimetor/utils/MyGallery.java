/*
 * A Gallery that adds nothing but the constructor used when a layout inflates it.
 */
package com.mimetor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 写信页的分类图片画廊
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
