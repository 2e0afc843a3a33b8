package com.mimetor.ZMHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetor.utils.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a category on the write tab. */
@RunWith(RobolectricTestRunner.class)
public class WriteActivityTest {

	@Test
	public void aSelectedCategoryIsDescribedAndATapOpensTheLetterForm() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Activity write = menu.getLocalActivityManager().getCurrentActivity();
		MyGallery gallery = (MyGallery) write.findViewById(R.id.gallery);
		TextView name = (TextView) write.findViewById(R.id.tv_item_name);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("法律指南", name.getText().toString());

		// 每张图片下方带有倒影
		Bitmap image = ((BitmapDrawable) ((ImageView) gallery.getAdapter().getView(0, null, gallery))
				.getDrawable()).getBitmap();
		assertTrue(image.getHeight() > image.getWidth() * 200 / 160);

		gallery.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("政务投诉", name.getText().toString());
		assertTrue(((TextView) write.findViewById(R.id.tv_details)).getText().toString().contains("批评和指正"));

		gallery.performItemClick(gallery.getSelectedView(), 3, 3);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WriteDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("政务投诉", detail.getStringExtra("flag"));
		assertEquals("14", detail.getStringExtra("CATEGORY_CODE"));

		// 点按未选中的图片：类别号随所点的图片
		gallery.performItemClick(null, 4, 4);
		detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("市民举报", detail.getStringExtra("flag"));
		assertEquals("15", detail.getStringExtra("CATEGORY_CODE"));
	}
}
