/*
 * Full-screen photo capture. The surface callback opens the camera and starts preview when the
 * surface appears, and releases the camera when the surface is destroyed. The on-screen button or
 * the hardware camera or centre key takes a picture. The picture callback decodes the JPEG and, on
 * a new background HandlerThread, saves it under a folder on external storage. It then broadcasts
 * the saved path and finishes. The shared preview flag is true only while preview runs and is
 * cleared before each takePicture, so a second shot is not requested while one is in progress.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
	private static final String TAG = "TakeActivity";

	/**
	 * Set true after startPreview in surfaceCreated and false before each takePicture. It gates
	 * capture here and stopPreview in surfaceDestroyed.
	 */
	private boolean preview;

	private SurfaceView surfaceView;

	private Camera camera;

	private Button btn_save;

	private Button btn_take;

	private byte[] data2;

	private Bitmap bitmap;

	/**
	 * Starts on the main thread, but the picture callback replaces it with a handler bound to its
	 * own HandlerThread's looper.
	 */
	private Handler handler;

	/**
	 * Action of the broadcast sent after a successful save; the extra "image" carries the file's
	 * absolute path.
	 */
	private static final String ACTION_INTENT_TEST = "com.mimetor.broadcast.test";

	private String path = Environment.getExternalStorageDirectory().toString()
			+ "/ZMHD";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		setContentView(R.layout.camera_activity);

		handler = new Handler();

		btn_take = (Button) findViewById(R.id.getPic);

		btn_take.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 预览开始前或上一张正在拍时（拍照会停止预览）不拍
				if (camera == null || !preview) {
					return;
				}
				preview = false;
				camera.takePicture(null, null, new TakePictureCallback());
			}
		});

		surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		// The surface buffer is fixed at 400 by 240 pixels, whatever size the view is laid out at.
		surfaceView.getHolder().setFixedSize(400, 240);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(new SurfaceCallback());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Until the camera is open, and for auto-repeated presses, every key is consumed and
		// ignored, Back included.
		if (camera == null || event.getRepeatCount() > 0) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:// 硬件拍照
		case KeyEvent.KEYCODE_DPAD_CENTER:// 硬件拍照
			if (preview) {
				preview = false;
				camera.takePicture(null, null, new TakePictureCallback());
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			// The search key triggers autofocus with no callback, so nothing is done with its
			// result.
			camera.autoFocus(null);
			break;
		case KeyEvent.KEYCODE_BACK:// 点击返回退出
			finish();
			break;
		default:
			break;
		}
		// Returning true consumes every key, including those in the default branch.
		return true;
	}

	private final class TakePictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] data, Camera camera) {

			// The JPEG bytes are decoded into the shared bitmap field, which the save task below
			// reads and recycles.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			try {
				if (data != null && data.length >= 1) {
					// Each picture gets a fresh thread, so file writing runs off the thread that
					// delivered the callback.
					HandlerThread handlerThread = new HandlerThread(
							"threadone");// 启动一个HandlerThread
					handlerThread.start();
					handler = new Handler(handlerThread.getLooper());
					handler.post(new Runnable() {// 将该任务加入到handler的消息队列中
								@Override
								public void run() {
									File file = new File(path);
									// 如果文件夹不存在，则创建文件夹
									if (!file.exists()) {
										// mkdir creates only the last folder level under the
										// external storage root.
										file.mkdir();
									}
									// File names come from the current time in milliseconds, e.g.
									// 12345 gives "12345.jpg".
									File uri = new File(path, System
											.currentTimeMillis() + ".jpg");
									try {
										FileOutputStream fs = new FileOutputStream(
												uri);// 保存到SD卡
										// The decoded bitmap is re-encoded at quality 75 rather
										// than written as the bytes the camera returned, which
										// were requested at quality 90.
										bitmap.compress(
												Bitmap.CompressFormat.JPEG,
												75, fs);
										fs.close();
										bitmap.recycle();

									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(CameraActivity.this,
												"保存失败！", Toast.LENGTH_SHORT).show();
										// On a failed write the screen closes without sending the
										// broadcast.
										finish();
										return;
									}
									Toast.makeText(CameraActivity.this,
											"保存成功！", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(ACTION_INTENT_TEST);
									intent.putExtra("image", uri.getAbsolutePath());
									sendBroadcast(intent);
									finish();
								}
							});
				} else
					Toast.makeText(CameraActivity.this, "no data", 3000).show();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Camera.open with no argument opens the first back-facing camera.
				camera = Camera.open();// 得到摄像头的控制权

				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				wm.getDefaultDisplay();
				Camera.Parameters p = camera.getParameters();
				p.setPreviewFrameRate(3);// 设置每秒显示3帧，就是预览帧率
				p.setPictureFormat(PixelFormat.JPEG);// 设置成JPEG格式
				p.set("jpeg-quality", 90);// 设置图片质量

				camera.setParameters(p);// 应用参数
				camera.setPreviewDisplay(surfaceView.getHolder());// 设置预览的surfaceview
				camera.startPreview();// 开始预览
				preview = true;// 预览中为true，拍照停止预览后为false

			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				// stopPreview is called only while previewing. After a shot the preview has
				// already stopped, and only release is needed.
				if (preview)
					camera.stopPreview();
				camera.release();
			}
		}
	}
}
