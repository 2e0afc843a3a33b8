/*
 * Shows five service categories as a gallery of reflected images and opens a form screen for the
 * image that is tapped. The selection listener keeps the description text, the title and a numeric
 * category code in step with the centred image. The click listener first runs that same selection
 * logic for the tapped position, then passes the code and a category name to WriteDetail in a
 * Bundle. The field code is the only state the two listeners share. checkNet separately offers the
 * wireless settings screen when no network is active.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mimetor.adapter.ImageAdapter;
import com.mimetor.utils.MyGallery;

public class WriteActivity extends Activity {
	private MenuActivity mParent;
	private TextView tv_details;
	private TextView tv_item_name;
	/**
	 * Category code of the last selected image: 10, 11, 13, 14 or 15 for positions 0 to 4. It
	 * stays 0 until a selection arrives.
	 */
	private int code;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_activity);
		
		// 获取屏幕宽高
		Display currDisplay = getWindowManager().getDefaultDisplay();
		// These values are only printed; the adapter below reads the size from the display again.
		int displayWidth = currDisplay.getWidth();
		int displayHeight = currDisplay.getHeight();
		System.out.println("宽" + displayWidth);
		System.out.println("高" + displayHeight);

		tv_details = (TextView) this.findViewById(R.id.tv_details);
		tv_item_name = (TextView) this.findViewById(R.id.tv_item_name);
		// An alpha of 178 out of 255 makes the text about 70% opaque.
		tv_details.setTextColor(Color.argb(178, 51, 102, 153));
		// A parent of any other type throws ClassCastException here.
		mParent = (MenuActivity) getParent();
		
		
		// The order of these five images fixes what positions 0 to 4 mean in both listeners, so
		// reordering them means changing both if-chains.
		Integer[] images = { R.drawable.wsjy, R.drawable.bszx,
				R.drawable.flzn, R.drawable.zwts, R.drawable.smjb, };
		ImageAdapter adapter = new ImageAdapter(
				this, images, currDisplay.getHeight(),currDisplay.getWidth()); // 每次获得一个新的Adapter实例
		adapter.createReflectedImages();
		
		// gallery参数设置
		MyGallery gal = (MyGallery) findViewById(R.id.gallery);
		gal.setFadingEdgeLength(0);
		// Negative spacing makes neighbouring images overlap by 20 pixels.
		gal.setSpacing(-20);// 图片间距
		gal.setAdapter(adapter);
		/*
		 * 为滚动选择视图指定监听器
		 * 短暂点击
		 */
		gal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The gallery also delivers taps on an image that is not selected yet, so the tapped
				// position goes through onItemSelected first and the code matches the flag below.
				parent.getOnItemSelectedListener().onItemSelected(parent, v, position, id);
				// Because onItemSelected has just run, code matches the tapped position; for
				// example, position 3 sends "14".
				bundle.putString("CATEGORY_CODE", String.valueOf(code));
				// A position outside 0 to 4 adds no flag, but CATEGORY_CODE is still sent.
				if(position==0){   //选择网上建议
					bundle.putString("flag", "网上建议");
				}else if(position==1){  //选择办事咨询
					bundle.putString("flag", "办事咨询");
				}else if(position==2){  //选择法律指南
					bundle.putString("flag", "法律指南");
				}else if(position==3){  //选择政务投诉
					bundle.putString("flag", "政务投诉");
				}else if(position==4){  //选择市民举报
					bundle.putString("flag", "市民举报");
				}
				intent.putExtras(bundle);
				intent.setClass(WriteActivity.this, WriteDetail.class);	
				WriteActivity.this.startActivity(intent);
			}
		});
		/*
		 * 选择不同图片显示详情
		 */
		gal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each branch sets the description, the title and the code that a later tap sends;
				// a position outside 0 to 4 leaves all three unchanged.
				if(position==0){
					tv_details.setText("      欢迎您对区政府工作谏言献策，提出宝贵意见和建议。");
					tv_item_name.setText("网上建议");
					code = 10;
				}else if(position==1){
					tv_details.setText("      如果不知道事情如何办，在哪里办，什么程序，您可以在这里获得帮助。");
					tv_item_name.setText("办事咨询");
					code =11;
				}else if(position==2){
					tv_details.setText("      如果您需要法律咨询，我们将向您提供满意的服务。");
					tv_item_name.setText("法律指南");
					code =13;
				}else if(position==3){
					tv_details.setText("      欢迎您对区政府工作及工作人员不满意之处提出批评和指正。");
					tv_item_name.setText("政务投诉");
					code =14;
				}else if(position==4){
					tv_details.setText("      欢迎您对我区政府机关的违法乱纪现象向主管行政机关举报。");
					tv_item_name.setText("市民举报");
					code =15;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		// Starts centred on the third image, so the legal-guide text shows first and code becomes
		// 13 once the selection is reported.
		gal.setSelection(2);
	}

	/**
	 * Shows the dialog only when there is no active network; otherwise it does nothing.
	 */
	private void checkNet() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info == null) {
			AlertDialog.Builder b = new AlertDialog.Builder(WriteActivity.this)
					.setTitle("没有可用的网络")
					.setMessage("请开启GPRS或WIFI网络连接");
			b.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent mIntent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					// This class does not handle the result that comes back from the settings
					// screen.
					startActivityForResult(mIntent, 1);
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).create();
			b.show();
		}
	}

}
