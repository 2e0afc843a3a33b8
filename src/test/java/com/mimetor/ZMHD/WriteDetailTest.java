package com.mimetor.ZMHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetor.StubServer;
import com.mimetor.db.DBHelper;
import com.mimetor.javaBean.MessageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sending a letter, attaching a photo, the area and the photo's preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteDetailTest {
	private Application app;
	private LocationManager locations;
	private ActivityController<WriteDetail> controller;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("user_info", 0).edit().putString("name", "张三")
				.putString("phone", "13800000000").putString("email", "zhang@example.com").commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	private WriteDetail start() {
		Intent intent = new Intent(app, WriteDetail.class).putExtra("flag", "网上建议").putExtra("CATEGORY_CODE", "10");
		controller = Robolectric.buildActivity(WriteDetail.class, intent).setup();
		return controller.get();
	}

	private WriteDetail open() throws Exception {
		WriteDetail detail = start();
		// 等待后台的定位检查注册GPS监听
		StubServer.waitFor(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
		return detail;
	}

	private MessageBean form(WriteDetail detail) {
		return ReflectionHelpers.getField(detail, "form");
	}

	private void write(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff2e7d32);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	// 拍照：相机把照片写到 EXTRA_OUTPUT 指定的文件
	private void takePhoto(WriteDetail detail) throws Exception {
		detail.findViewById(R.id.btn_paizhao).performClick();
		((View) ReflectionHelpers.getField(detail, "btn_pop_camera")).performClick();
		Intent capture = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, new Intent());
		StubServer.waitFor(() -> detail.findViewById(R.id.iv_yulan).getVisibility() == View.VISIBLE);
	}

	private void fill(WriteDetail detail, String title) {
		((EditText) detail.findViewById(R.id.et_mail_title)).setText(title);
		((EditText) detail.findViewById(R.id.et_context)).setText("小区门口的路灯坏了，请尽快修理。");
	}

	private String submit(WriteDetail detail) throws Exception {
		detail.findViewById(R.id.btn_submit).performClick();
		StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("提交"));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		List<MessageBean> stored = new DBHelper(app).getAllData();
		assertEquals(1, stored.size());
		assertEquals(13, stored.get(0).getFEEDBACK_CODE().length());
		return stored.get(0).getFEEDBACK_CODE();
	}

	@Test
	public void aLetterIsSentAndKept() throws Exception {
		WriteDetail detail = open();
		fill(detail, "路灯坏了");
		Properties letter = StubServer.letter(submit(detail));
		assertEquals("路灯坏了", letter.getProperty("title"));
		assertEquals("小区门口的路灯坏了，请尽快修理。", letter.getProperty("content"));
		assertEquals("张三", letter.getProperty("name"));
		assertEquals("10", letter.getProperty("categoryCode"));
		assertEquals("860000000000001", letter.getProperty("deviceToken"));
	}

	@Test
	public void aLetterWithoutTitleIsNotSent() throws Exception {
		WriteDetail detail = open();
		fill(detail, "");
		detail.findViewById(R.id.btn_submit).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("姓名、电话、邮件、标题和信件内容为必填项"));
		assertTrue(new DBHelper(app).getAllData().isEmpty());
	}

	@Test
	public void aLetterWithAPhotoCarriesTheFile() throws Exception {
		WriteDetail detail = open();
		takePhoto(detail);
		File photo = new File(form(detail).getIMAGE_PATH());
		fill(detail, "路灯坏了");
		Properties letter = StubServer.letter(submit(detail));
		assertEquals("路灯坏了", letter.getProperty("title"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()),
				Files.readAllBytes(new File(StubServer.DATA, "letters/" + letter.getProperty("photo")).toPath()));

		// 照片已不在时再提交：上传失败，不记作成功
		photo.delete();
		detail.findViewById(R.id.btn_submit).performClick();
		StubServer.waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, new DBHelper(app).getAllData().size());
	}

	@Test
	public void aCameraPhotoIsCompressedUnderZmhdAndShown() throws Exception {
		WriteDetail detail = open();
		takePhoto(detail);
		File copy = new File(form(detail).getIMAGE_PATH());
		assertEquals("ZMHD", copy.getParentFile().getName());
		assertTrue(copy.length() > 0);
		assertNotNull(((ImageView) detail.findViewById(R.id.iv_yulan)).getDrawable());
	}

	/** The gallery's content provider: a row whose column 1 is the picture's file. */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "_display_name", "mime_type" });
			cursor.addRow(new Object[] { 1, path, "photo.jpg", "image/jpeg" });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void aGalleryPhotoIsCompressedUnderZmhdAndShown() throws Exception {
		File picked = new File(app.getCacheDir(), "DCIM/photo.jpg");
		write(picked);
		Gallery.path = picked.getPath();
		Robolectric.setupContentProvider(Gallery.class, "com.mimetor.test.gallery");
		WriteDetail detail = open();
		((View) ReflectionHelpers.getField(detail, "btn_pop_gallery")).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.mimetor.test.gallery/images/1")));
		StubServer.waitFor(() -> detail.findViewById(R.id.iv_yulan).getVisibility() == View.VISIBLE);
		assertEquals("ZMHD", new File(form(detail).getIMAGE_PATH()).getParentFile().getName());
		assertEquals(picked.getPath(), ReflectionHelpers.getField(detail, "imagePath"));
	}

	@Test
	public void theAreaComesFromAGpsFix() throws Exception {
		WriteDetail detail = open();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4552);
		fix.setLatitude(39.9361);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(fix);
		TextView area = (TextView) detail.findViewById(R.id.tv_weizhi);
		StubServer.waitFor(() -> area.getText().toString().equals("三里屯街道"));
		assertEquals("110105004", form(detail).getAREA_CODE());
	}

	@Test
	public void withoutAFixTheAreaComesFromTheNetworkPosition() throws Exception {
		cellAt(116.4801, 40.0015);
		WriteDetail detail = open();
		TextView area = (TextView) detail.findViewById(R.id.tv_weizhi);
		StubServer.waitFor(() -> area.getText().toString().equals("望京街道"));
		assertEquals("116.4801,40.0015", form(detail).getCOORDINATE());

		// 还没有GPS定位就关闭写信页：不再监听GPS
		controller.destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	private void cellAt(double longitude, double latitude) {
		Location cell = new Location(LocationManager.NETWORK_PROVIDER);
		cell.setLongitude(longitude);
		cell.setLatitude(latitude);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, cell);
	}

	@Test
	public void withGpsOffTheDialogOffersTheNetworkPosition() throws Exception {
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		cellAt(116.4521, 39.9079);
		WriteDetail detail = start();
		StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("检测到GPS没有开启"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TextView area = (TextView) detail.findViewById(R.id.tv_weizhi);
		StubServer.waitFor(() -> area.getText().toString().equals("建外街道"));
	}

	@Test
	public void theAreaCanBePickedAndTheLetterMadePublic() throws Exception {
		WriteDetail detail = open();
		detail.findViewById(R.id.btn_weizhi).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("望京街道", ((TextView) detail.findViewById(R.id.tv_weizhi)).getText().toString());
		assertEquals("望京街道", form(detail).getAREA_NAME());

		detail.findViewById(R.id.btn_toggle).performClick();
		assertEquals("1", form(detail).getPERMISSION_FLAG());
		assertEquals("您已选择将您提交的信件公开！", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn_toggle).performClick();
		assertEquals("0", form(detail).getPERMISSION_FLAG());
	}

	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void thePhotoIsPreviewedZoomedAndDeleted() throws Exception {
		WriteDetail detail = open();
		takePhoto(detail);
		detail.findViewById(R.id.iv_yulan).performClick();
		Intent show = shadowOf(detail).getNextStartedActivity();
		PreviewPicturesActivity preview = Robolectric.buildActivity(PreviewPicturesActivity.class, show).setup().get();
		ImageView image = (ImageView) preview.findViewById(R.id.iv_pre);
		assertNotNull(image.getDrawable());

		// 两指从相距100拉开到相距200：放大一倍
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				100, 100, 200, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

		preview.findViewById(R.id.btn_title_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(preview.isFinishing());
		assertEquals(View.GONE, detail.findViewById(R.id.linear_iv).getVisibility());
		assertEquals("", ReflectionHelpers.getField(detail, "imagePath"));
	}
}
