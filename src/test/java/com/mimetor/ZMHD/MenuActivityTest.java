package com.mimetor.ZMHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tabs, and the tabs that need no server: 96105, about and my info. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private MenuActivity menu;

	@Before
	public void setUp() {
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	private Activity tab(int layoutId) {
		menu.findViewById(layoutId).performClick();
		return menu.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void eachTabShowsItsScreenAndBackReturnsToWrite() {
		assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof WriteActivity);
		Activity search = tab(R.id.LinearLayout_search);
		assertTrue(search instanceof SearchActivity);
		// 再点当前的页签：页面照旧
		assertSame(search, tab(R.id.LinearLayout_search));
		assertFalse(search.isDestroyed());
		assertTrue(tab(R.id.LinearLayout_call) instanceof Num_96105Activity);
		assertTrue(tab(R.id.LinearLayout_about) instanceof AboutActivity);
		Activity info = tab(R.id.LinearLayout_myInfo);
		assertTrue(info instanceof MyInfoActivity);
		assertEquals(menu, info.getParent());

		menu.onBackPressed();
		assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof WriteActivity);
		menu.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出程序", shadowOf(exit).getTitle().toString());
	}

	@Test
	public void pushIntentShowsTheLettersTab() {
		menu = Robolectric.buildActivity(MenuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("type", "push"))
				.setup().get();
		assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof SearchActivity);
	}

	@Test
	public void callButtonDialsTheHotline() {
		tab(R.id.LinearLayout_call).findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:96105", dial.getDataString());
	}

	@Test
	public void aboutShowsTheVersionAndFlipsBetweenItsPages() {
		Activity about = tab(R.id.LinearLayout_about);
		assertEquals("北京市朝阳区政民互动android v1.0",
				((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());
		Button change = (Button) about.findViewById(R.id.btn_change);
		ViewFlipper flipper = (ViewFlipper) about.findViewById(R.id.flipper);
		change.performClick();
		assertEquals("版本信息", change.getText().toString());
		assertEquals(1, flipper.getDisplayedChild());
		change.performClick();
		assertEquals("系统说明", change.getText().toString());
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void myInfoKeepsTheProfileAndRefusesABadEmail() {
		Activity info = tab(R.id.LinearLayout_myInfo);
		((EditText) info.findViewById(R.id.et_name)).setText("张三");
		((EditText) info.findViewById(R.id.et_phone)).setText("13800000000");
		EditText email = (EditText) info.findViewById(R.id.et_email);
		email.setText("zhang@example.com");
		info.findViewById(R.id.btn_saveinfo).performClick();

		email.setText("zhang@");
		info.findViewById(R.id.btn_saveinfo).performClick();
		assertEquals("邮件地址不合法，请重新输入!", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = info.getSharedPreferences("user_info", 0);
		assertEquals("zhang@example.com", prefs.getString("email", ""));

		// 换到别的页再打开时显示保存的信息；取消回到写信页
		tab(R.id.LinearLayout_about);
		info = tab(R.id.LinearLayout_myInfo);
		assertEquals("张三", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
		assertEquals("zhang@example.com", ((EditText) info.findViewById(R.id.et_email)).getText().toString());
		info.findViewById(R.id.btn_cancelinfo).performClick();
		assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof WriteActivity);
	}
}
