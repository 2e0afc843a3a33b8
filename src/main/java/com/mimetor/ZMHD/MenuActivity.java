/*
 * Tab host built on ActivityGroup. Each of five tab layouts maps to a child activity started by
 * LocalActivityManager, whose window decor view is placed into bodyView. classMap gives each child
 * class its tab index. updateTabByFlag highlights that tab, flag holds the highlighted index and
 * mCurrentFocusTab the highlighted view. mStartedActivityClassList records the shown non-write
 * tabs. Switching tabs destroys the last recorded child through destroyActivityById, and Back
 * either pops a record and shows the write tab, or asks to exit when nothing is recorded. An
 * intent extra "type" equal to "push" in any case jumps to the search tab.
 */
package com.mimetor.ZMHD;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MenuActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Static reference to the running instance, set in initView.
	 */
	public static MenuActivity context;
	private LinearLayout bodyView;
	private LinearLayout layout_write, layout_search, layout_call,
			layout_about, layout_myinfo;

	/**
	 * Index 0 to 4 of the highlighted tab. It starts at 0, so onCreate first shows the write tab.
	 */
	private int flag;

	/**
	 * Maps each tab's child activity class to its tab index; updateBodyView uses it to pick the
	 * tab to highlight.
	 */
	private static HashMap<Class, Integer> classMap = new HashMap<Class, Integer>(
			5);
	private LocalActivityManager activityManager;
	private LinearLayout menuLayout;

	/**
	 * Field initializers run before initView assigns layout_write, so this stays null until the
	 * first updateTabByFlag. While it is null, the "same tab" early return in onClick does not
	 * fire.
	 */
	private View mCurrentFocusTab = layout_write;
	
	/**
	 * Only tabs started with isAddToList true are recorded, so the write tab never appears here.
	 */
	private LinkedList<Class> mStartedActivityClassList; // 存放每个已经启动的Activity，

	static {
		classMap.put(WriteActivity.class, 0);
		classMap.put(SearchActivity.class, 1);
		classMap.put(Num_96105Activity.class, 2);
		classMap.put(AboutActivity.class, 3);
		classMap.put(MyInfoActivity.class, 4);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.view_main);
		initView();
		showView(flag);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取启动时的Intent
		Intent intent = getIntent();
		if (intent != null) {
			String value = intent.getStringExtra("type");
			// 如果Extra中的key-value和PUSH相同，主动启动第二个Tab
			if (value != null && value.equalsIgnoreCase("push")) {
				showView(1);
				// getIntent keeps returning the same intent, so without removing the extra every
				// later onResume would force the search tab again.
				intent.removeExtra("type"); // 只跳转一次，之后回到本页时保留用户所选的页签
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从新的Intent中获取Extra信息，并进行相应的跳转
		if (intent != null) {
			String value = intent.getStringExtra("type");
			// 如果Extra中的key-value和PUSH相同，主动启动第二个Tab
			if (value != null && value.equalsIgnoreCase("push")) {
				// setIntent is not called, so getIntent in onResume still returns the launch
				// intent rather than this one.
				showView(1);
			}
		}

	}

	private void initView() {
		context = this;
		mStartedActivityClassList = new LinkedList<Class>();
		activityManager = getLocalActivityManager();
		
		bodyView = (LinearLayout) findViewById(R.id.body);

		layout_write = (LinearLayout) findViewById(R.id.LinearLayout_write);
		layout_search = (LinearLayout) findViewById(R.id.LinearLayout_search);
		layout_call = (LinearLayout) findViewById(R.id.LinearLayout_call);
		layout_about = (LinearLayout) findViewById(R.id.LinearLayout_about);
		layout_myinfo = (LinearLayout) findViewById(R.id.LinearLayout_myInfo);

		layout_write.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		layout_call.setOnClickListener(this);
		layout_about.setOnClickListener(this);
		layout_myinfo.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The last recorded child is destroyed only when a different tab is clicked. Clicking the
		// highlighted tab keeps it, and leaving the write tab destroys nothing because it is never
		// recorded.
		if(!mStartedActivityClassList.isEmpty() && v != mCurrentFocusTab) {
			Class classz = mStartedActivityClassList.removeLast();
			destroyActivityById(classz.getName()); // 将当前可见的Activity销毁。
		} 
		
		int index = -1;
		if (v == layout_write) {
			
			// Re-clicking the tab already shown does nothing. A null focus tab (never highlighted,
			// or cleared by removeTabCurrentFocus) lets it load again.
			if (flag == 0 && mCurrentFocusTab != null) {
				return;
			}
			index = 0;
			// The write tab passes false, so it is never pushed onto the started list and Back
			// from it goes to the exit dialog.
			updateBodyView(WriteActivity.class, false);
		} else if (v == layout_search) {
			if (flag == 1 && mCurrentFocusTab != null) {
				return;
			}
			index = 1;
			updateBodyView(SearchActivity.class, true);
		} else if (v == layout_call) {
			if (flag == 2 && mCurrentFocusTab != null) {
				return;
			}
			index = 2;
			updateBodyView(Num_96105Activity.class, true);
		} else if (v == layout_about) {
			if (flag == 3 && mCurrentFocusTab != null) {
				return;
			}
			index = 3;
			updateBodyView(AboutActivity.class, true);
		} else if (v == layout_myinfo) {
			if (flag == 4 && mCurrentFocusTab != null) {
				return;
			}
			index = 4;
			updateBodyView(MyInfoActivity.class, true);
		}
		// Re-applies the highlight that updateBodyView has already set from classMap.
		updateTabByFlag(index);

	}
	@Override
	public void onBackPressed() {
		System.out.println("-----------------1");
		// An empty list means no non-write tab is recorded, so Back asks whether to quit.
		if(mStartedActivityClassList.isEmpty()) {
			exit();
			System.out.println("-----------------2");
		} else {
			
			String currentName = getClass().getName();//获取当前类名
			String name = mStartedActivityClassList.removeLast().getName(); // 获取最后的类名，并删除
			// The popped record is compared with this group's own class name. In the other case
			// the record is only dropped from the list, and the write tab is started in the body.
			if(name.equals(currentName)) {
				System.out.println("--------------------3");
				finish();
			} else {
				System.out.println("--------------------4");
				updateBodyView(WriteActivity.class, false);
			}
		}
	}

	/**
	 * 退出程序
	 */
	private void exit() {
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("退出程序").setMessage(
				"您是否要退出程序");
		b.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// System.exit ends the whole process rather than only finishing this activity.
				System.exit(0);
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).create();
		b.show();
	}

	// 显示指定Tab对应的页面
	public void showView(int flag) {
		// Clearing the list means a jump made here starts a fresh history. Any flag other than 0
		// to 3 shows the my-info tab.
		mStartedActivityClassList.clear();
		if (flag == 0) {
			updateBodyView(WriteActivity.class, false);
		} else if (flag == 1) {
			updateBodyView(SearchActivity.class, true);
		} else if (flag == 2) {
			updateBodyView(Num_96105Activity.class, true);
		} else if (flag == 3) {
			updateBodyView(AboutActivity.class, true);
		} else {
			updateBodyView(MyInfoActivity.class, true);
		}
	}

	public void updateBodyView(Class activityClass, boolean isAddToList) {
		if(isAddToList) {// 需要时把启动的Activity加入到栈中
			mStartedActivityClassList.add(activityClass);
		}
		// Clearing the body first keeps exactly one child window's view in it.
		bodyView.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The class name serves as the child's id. With SINGLE_TOP, LocalActivityManager reuses an
		// existing child with that id instead of creating a new one.
		Window window = activityManager.startActivity(
				activityClass.getName(), intent);

		bodyView.addView(window.getDecorView());

		Integer flag = classMap.get(activityClass);
		// A class missing from classMap has no tab, so the current highlight is cleared instead.
		if (null == flag) {
			removeTabCurrentFocus();
		} else {
			updateTabByFlag(flag);
		}
	}

	private void updateTabByFlag(int flag) {
		View[] views = { layout_write, layout_search, layout_call,
				layout_about, layout_myinfo };
		// The old tab is cleared before the new one is tinted. Alpha 178 of 255 gives the
		// highlight about 70% opacity.
		if (this.flag > -1)
			views[this.flag].setBackgroundColor(Color.TRANSPARENT);
		views[flag].setBackgroundColor(Color.argb(178, 204, 102, 0));
		this.flag = flag;
		mCurrentFocusTab = views[this.flag];
	}

	private void removeTabCurrentFocus() {
		// Only the background and mCurrentFocusTab are cleared; flag keeps its last value.
		if (flag == 0)
			layout_write.setBackgroundColor(Color.TRANSPARENT);
		else if (flag == 1)
			layout_search.setBackgroundColor(Color.TRANSPARENT);
		else if (flag == 2)
			layout_call.setBackgroundColor(Color.TRANSPARENT);
		else if (flag == 3)
			layout_about.setBackgroundColor(Color.TRANSPARENT);
		else if (flag == 4)
			layout_myinfo.setBackgroundColor(Color.TRANSPARENT);
		mCurrentFocusTab = null;
	}
	
	// 销毁指定Id的Activity，并通过反射从LocalActivityManager的记录中移除
    boolean destroyActivityById(String id) {  
        LocalActivityManager manager = activityManager;  
        if ( manager != null ) {  
            manager.destroyActivity( id, false );  
            try {  
                Field mActivitiesField = LocalActivityManager.class.getDeclaredField("mActivities");  
                if ( mActivitiesField != null ) {  
                    mActivitiesField.setAccessible(true);  
                    Map<String, Object> mActivities =   
                        (Map<String, Object>)mActivitiesField.get(manager);  
                    if ( mActivities != null ) {  
                        mActivities.remove(id);  
                    }  
                    Field mActivityArrayField = LocalActivityManager.class.getDeclaredField("mActivityArray");  
                    if ( mActivityArrayField != null ) {  
                        mActivityArrayField.setAccessible(true);  
                        ArrayList<Object> mActivityArray =   
                             (ArrayList<Object>)mActivityArrayField.get(manager);  
                        if ( mActivityArray != null ) {  
                            // Removing from the list inside the for-each loop is followed at once
                            // by return, so iteration never continues over the modified list.
                            for (Object record : mActivityArray) {  
                                Field idField = record.getClass().getDeclaredField("id");  
                                if ( idField != null ) {  
                                    idField.setAccessible(true);  
                                    String _id = (String)idField.get(record);  
                                    if ( id.equals(_id) ) {  
                                        mActivityArray.remove(record);  
                                        return true;  
                                    }  
                                }  
                            }  
                        }  
                    }  
                }  
            }  
            catch (Exception e) {  
                e.printStackTrace();  
            }  
            return true;  
        }  
        return false;  
    }  
}
