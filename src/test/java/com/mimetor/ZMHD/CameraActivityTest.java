package com.mimetor.ZMHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mimetor.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J11 the in-app camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
	private CameraActivity camera;

	@Before
	public void setUp() {
		camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_camera);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void aPictureIsSavedAsJpegUnderZmhd() throws Exception {
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

		// 相机把拍到的JPEG交给拍照回调
		Class<?> callbackClass = Class.forName(CameraActivity.class.getName() + "$TakePictureCallback");
		Constructor<?> constructor = callbackClass.getDeclaredConstructor(CameraActivity.class);
		constructor.setAccessible(true);
		((Camera.PictureCallback) constructor.newInstance(camera)).onPictureTaken(jpeg.toByteArray(), null);
		StubServer.waitFor(() -> camera.isFinishing());

		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		File saved = new File(broadcasts.get(broadcasts.size() - 1).getStringExtra("image"));
		assertEquals("ZMHD", saved.getParentFile().getName());
		byte[] bytes = Files.readAllBytes(saved.toPath());
		Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertNotNull(decoded);
		assertEquals(64, decoded.getWidth());
	}

	@Test
	public void aPictureWithoutDataIsRefused() {
		camera.findViewById(R.id.getPic).performClick();
		assertEquals("no data", ShadowToast.getTextOfLatestToast());
	}
}
