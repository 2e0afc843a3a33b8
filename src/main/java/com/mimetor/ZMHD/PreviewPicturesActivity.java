/*
 * Shows one image file full screen, with a custom title bar that has back and delete buttons. The
 * file path arrives in the "pre_path" intent extra. The image is decoded at reduced size and can
 * be zoomed and moved with multi-touch through MulitPointTouchListener. Delete does not remove
 * anything itself: it sends a broadcast with ACTION_INTENT_TEST and closes, which leaves the
 * removal to whichever receiver listens for that action.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimetor.utils.MulitPointTouchListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewPicturesActivity extends Activity{
	private Button btn_title_back = null;
	private Button btn_title_delete = null;
	private ImageView iv_pre=null;
	private Bundle bundle=null;
	/**
	 * Action of the broadcast sent by the delete button.
	 */
	private static final String ACTION_INTENT_TEST = "com.mimetor.broadcast.test";  
	private Bitmap bitmap=null;
	private FileInputStream stream = null;
	private String path = Environment.getExternalStorageDirectory().toString()
			+ "/ZNHD";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView. The custom title layout can
		// only be applied after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.preview_pictures);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		btn_title_back=(Button)this.findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PreviewPicturesActivity.this.finish();
			}
			
		});
		btn_title_delete=(Button)this.findViewById(R.id.btn_title_delete);
		btn_title_delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ACTION_INTENT_TEST);
	             sendBroadcast(intent);
				 PreviewPicturesActivity.this.finish();
			}
			
		});
		iv_pre=(ImageView)findViewById(R.id.iv_pre);
		Intent intent = getIntent();
		String uri = intent.getStringExtra("pre_path");
		// Opened from SearchDetailsActivity, the preview is view-only, so delete is hidden. The
		// intent must carry extras here.
		if(intent.getExtras().containsKey("flags")&&intent.getExtras().get("flags").equals("SearchDetailActivity")){
			btn_title_delete.setVisibility(View.GONE);
		}
		// If the file cannot be opened, stream stays null and a toast is shown. The decoding below
		// still runs, and only the close call is guarded against null.
		try {
			stream = new FileInputStream(new File(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片不存在！", Toast.LENGTH_SHORT).show();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Asks the decoder for a subsampled image, cutting width and height by a factor of up to
		// 3, so a large photo takes far less memory.
		opts.inSampleSize = 3;
		bitmap = BitmapFactory.decodeStream(stream, null, opts);
		// The stream is closed as soon as decoding has finished, since the bitmap no longer
		// depends on it.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		iv_pre.setImageBitmap(bitmap);
		iv_pre.setOnTouchListener(new MulitPointTouchListener());
	}
	/**
	 * Collects the full paths of the image files directly inside PicturePath. The path must name a
	 * readable directory, because the result of listFiles is iterated without a check.
	 */
	private List<String> getSD(String PicturePath) {
		List<String> it = new ArrayList<String>();
		File f = new File(PicturePath);
		File[] files = f.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (getImageFile(file.getPath())) {
				it.add(file.getPath());
			}
		}
		return it;
	}

	private boolean getImageFile(String fName) {
		boolean re;
		// The extension is the text after the last '.', lowercased. For "IMG_1.JPG" that gives
		// "jpg", which matches. For "photo" there is no dot, so lastIndexOf returns -1, the
		// substring starts at 0, the whole name "photo" is compared, and it does not match.
		String end = fName
				.substring((fName.lastIndexOf(".")) + 1, fName.length())
				.toLowerCase();

		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			re = true;
		} else {
			re = false;
		}
		return re;
	}
}
