/*
 * Supplies a Gallery with image views. Each view shows a drawable resource scaled to screen size,
 * followed by a fading upside-down copy of the picture's lower half. The constructor only stores
 * the ids and the screen size. createReflectedImages must run before the Gallery asks for views,
 * because getItem and getView return entries of the array it fills, and those entries are null
 * until then.
 */
package com.mimetor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 分类画廊的数据适配器：每张图片下方带有渐隐的倒影
 */
public class ImageAdapter extends BaseAdapter {
	private static final int REFLECTION_GAP = 4;// 图片与倒影的间距

	private Context mContext;
	private Integer[] mImageIds;
	private ImageView[] mImages;
	private int displayHeight;
	private int displayWidth;

	public ImageAdapter(Context c, Integer[] images, int displayHeight,
			int displayWidth) {
		mContext = c;
		mImageIds = images;
		mImages = new ImageView[images.length];
		this.displayHeight = displayHeight;
		this.displayWidth = displayWidth;
	}

	/**
	 * 生成带倒影的图片，图片宽度为屏幕宽度的2/5，连同倒影不超过屏幕高度的一半
	 */
	public void createReflectedImages() {
		for (int index = 0; index < mImageIds.length; index++) {
			Bitmap original = BitmapFactory.decodeResource(
					mContext.getResources(), mImageIds[index]);
			int width = displayWidth * 2 / 5;
			// Height keeps the picture's aspect ratio at the new width but is capped at a third of
			// the screen height. For example, a 400x300 picture on a 480x800 screen gets width 192
			// and height min(300*192/400, 800/3) = min(144, 266) = 144. Multiplying before
			// dividing keeps integer precision.
			int height = Math.min(original.getHeight() * width
					/ original.getWidth(), displayHeight / 3);
			original = Bitmap.createScaledBitmap(original, width, height, true);

			// 倒影：图片下半部分上下翻转
			Matrix matrix = new Matrix();
			// Scaling y by -1 flips the copied rows, so the lower half of the picture appears
			// upside down.
			matrix.preScale(1, -1);
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2,
					width, height / 2, matrix, false);

			// The canvas holds the picture, the gap and the half-height reflection: in the example
			// above, 144 + 4 + 72 = 220 pixels high.
			Bitmap withReflection = Bitmap.createBitmap(width, height + height
					/ 2 + REFLECTION_GAP, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withReflection);
			canvas.drawBitmap(original, 0, 0, null);
			canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);

			// 倒影由半透明渐变到全透明
			Paint paint = new Paint();
			// DST_IN keeps the pixels already drawn but multiplies their alpha by the gradient's.
			// The reflection therefore starts at alpha 0x70 of 0xff at its top and fades to none
			// at the bottom. The gap inside the rectangle was never drawn and stays transparent.
			paint.setShader(new LinearGradient(0, height, 0, withReflection
					.getHeight(), 0x70ffffff, 0x00ffffff, TileMode.CLAMP));
			paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
			canvas.drawRect(0, height, width, withReflection.getHeight(), paint);

			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(withReflection);
			// Gallery.LayoutParams are used because these views are placed straight into a
			// Gallery, sized to the whole composed bitmap.
			imageView.setLayoutParams(new Gallery.LayoutParams(width,
					withReflection.getHeight()));
			mImages[index] = imageView;
		}
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return mImages[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}
}
