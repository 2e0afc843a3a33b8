/*
 * Tests CameraActivity under Robolectric without a real camera. setUp builds the activity and
 * fires surfaceCreated on every callback of the fake surface holder. takePicture feeds a 64x48
 * JPEG straight into the activity's private TakePictureCallback and waits for the activity to
 * finish. The tests check three things: the saved file, found through the last broadcast's image
 * extra; the failure toast when the ZMHD directory cannot exist; and that the shutter button does
 * nothing once the preview has stopped or before it has begun.
 */
package com.mimetor.ZMHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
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

/** The in-app camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
	private CameraActivity camera;

	@Before
	public void setUp() {
		camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_camera);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Robolectric never creates the surface itself, so the activity's surface callbacks are
		// run by hand, as a real surface would run them.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	// 相机把拍到的JPEG交给拍照回调
	private void takePicture() throws Exception {
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// TakePictureCallback is a private inner class, so it is found by its binary name and
		// built through the constructor that takes the outer activity.
		Class<?> callbackClass = Class.forName(CameraActivity.class.getName() + "$TakePictureCallback");
		Constructor<?> constructor = callbackClass.getDeclaredConstructor(CameraActivity.class);
		constructor.setAccessible(true);
		((Camera.PictureCallback) constructor.newInstance(camera)).onPictureTaken(jpeg.toByteArray(), null);
		// Both save tests rely on the activity finishing before they check results, so the looper
		// is pumped until then.
		StubServer.waitFor(() -> camera.isFinishing());
	}

	@Test
	public void aPictureIsSavedAsJpegUnderZmhd() throws Exception {
		takePicture();

		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast carries the saved path in its image extra. The file's parent must
		// be ZMHD, and its bytes must decode back to a 64-pixel-wide picture.
		File saved = new File(broadcasts.get(broadcasts.size() - 1).getStringExtra("image"));
		assertEquals("ZMHD", saved.getParentFile().getName());
		byte[] bytes = Files.readAllBytes(saved.toPath());
		Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertNotNull(decoded);
		assertEquals(64, decoded.getWidth());
	}

	@Test
	public void aPictureThatCannotBeWrittenIsNotAnnounced() throws Exception {
		// 存储卡上ZMHD是个文件，照片无法写入
		new File(Environment.getExternalStorageDirectory(), "ZMHD").createNewFile();
		takePicture();
		// A failed write must show the toast and send no broadcast at all, so nothing announces a
		// file that was never written.
		assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void aPictureWithoutDataIsRefusedAndTheButtonWaitsForThePreview() {
		// The first click after the preview has started is expected to attempt a picture and
		// report "no data".
		camera.findViewById(R.id.getPic).performClick();
		assertEquals("no data", ShadowToast.getTextOfLatestToast());
		// 拍照后预览已停，再按不再拍照；预览还没开始时按下也不拍照
		ShadowToast.reset();
		// Toasts were cleared just before, so a toast from this click or the next one would fail
		// the null check below.
		camera.findViewById(R.id.getPic).performClick();
		Robolectric.buildActivity(CameraActivity.class).setup().get().findViewById(R.id.getPic).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
