/*
 * Shows the app's version string and a button that, on each click, swaps its own label between two
 * texts and advances a ViewFlipper to its next page with left-push animations.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mimetor.utils.UpdateUtil;

public class AboutActivity extends Activity {

	private ViewFlipper mViewFlipper;// 翻转设置
	private TextView tv_versionName;//显示版本信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		// 显示版本号
		tv_versionName = (TextView) findViewById(R.id.tv_versionName);
		// The label is a fixed prefix followed by the version name that UpdateUtil reads for this
		// context.
		tv_versionName.setText("北京市朝阳区政民互动android v"
				+ UpdateUtil.getVerName(AboutActivity.this));

		final Button btn_change = (Button) findViewById(R.id.btn_change);

		// 获取Ui布局
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);

		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                 // The label alternates between the two texts. Any other label text is left as it
                 // is, but the flipper still advances.
                 if(btn_change.getText().equals("系统说明")){
    		       btn_change.setText("版本信息");
                 }else if(btn_change.getText().equals("版本信息")){
            	   btn_change.setText("系统说明");
                 }
				// 设置View动画进入方式
				mViewFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
				// 设置View动画退出方式
				mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
				// The flip interval only applies once automatic flipping is started. Here showNext
				// moves exactly one page per click.
				mViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
				// 设置自动翻转的间隔时间
				mViewFlipper.setFlipInterval(1000);
				// 切换到下一页
				mViewFlipper.showNext();
			}

		});

	}

}
