/*
 * Lets an ImageView be dragged with one finger and pinch-zoomed with two by rewriting its image
 * matrix on every touch event. At the start of each gesture the current matrix is copied into
 * savedMatrix, and each move rebuilds the matrix from that copy. Offsets and scale factors are
 * therefore measured from the gesture's start instead of piling up from move to move.
 */
package com.mimetor.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的触摸操作：单指拖动，双指缩放
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();// 拖动的起点
	private PointF mid = new PointF();// 缩放的中心
	private float oldDist = 1f;// 两指按下时的距离

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The second finger must land more than 10 px from the first. If it is closer, the
			// mode stays as it was, and a drag in progress goes on.
			oldDist = spacing(event);
			// 两指太近时不缩放
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the finger still down does nothing until a new
			// press starts another gesture.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// Scale is relative to the distance when the second finger went down. For
					// example, fingers 100 px apart that spread to 150 px give a factor of 1.5
					// about their first midpoint.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	// 两指间的距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
