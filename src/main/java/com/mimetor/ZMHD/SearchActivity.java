/*
 * Lists the stored letters (MessageBean) read from the local DBHelper database. Loading runs on a
 * worker thread, and the result is posted to a main-thread Handler as one of four message codes.
 * The handler dismisses the progress dialog and then shows the list, a toast or a network dialog.
 * Tapping a row opens SearchDetailsActivity for that letter, and returning from it reloads the
 * list. checkNet fetches letters over HTTP instead, parses them with JsonUtil and delivers them
 * through the same DATAOK path.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.mimetor.adapter.SearchListAdapter;
import com.mimetor.db.DBHelper;
import com.mimetor.javaBean.MessageBean;
import com.mimetor.json.JsonUtil;
import com.mimetor.net.HttpUtil;

import java.util.ArrayList;

public class SearchActivity extends Activity implements OnItemClickListener {
	private MenuActivity mParent;
	/**
	 * These are the Handler message codes. WIFICLOSE also signals an empty or missing database
	 * result, and in both cases it shows the "no local data" toast.
	 */
	private static final int NETCLOSE = 1;
	private static final int SERVERERROR = 2;
	private static final int WIFICLOSE = 3;
	private static final int DATAOK = 4;
	private Handler handler = null;
	private ProgressDialog pDialog = null;
	private ArrayList<MessageBean> jlist = null;
	private ListView listview = null;
	private SearchListAdapter adapter = null;
	/**
	 * The helper is created in onCreate before getData, because the worker thread reads it.
	 */
	DBHelper dbhelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);
		// initView creates the dialog, the handler and the adapter, so it must run before
		// pDialog.show() and getData().
		initView();
		pDialog.show();
		dbhelper = new DBHelper(this);
		getData();
		// mParent is read only in onBackPressed, so assigning it after loading has started does
		// not affect the load.
		mParent = (MenuActivity) getParent();

	}

	@Override
	public void onBackPressed() {
		mParent.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SearchDetailsActivity.class);
		// position indexes jlist, which the handler swaps in together with the adapter's data, so
		// a row and its bean stay aligned. Passing the bean as an extra requires MessageBean to be
		// Serializable or Parcelable.
		intent.putExtra("details", jlist.get(position));
		// Request code 1 is the one onActivityResult handles. The result code is ignored, so every
		// return from the details screen triggers a reload.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("test", "onActivityResult");
		Log.v("test", "requestCode:" + requestCode);
		Log.v("test", "resultCode:" + resultCode);
		switch (requestCode) {
		case 1:
			// The shared dialog keeps this message for every later show.
			pDialog.setMessage("正在刷新信件");
			pDialog.show();
			Log.v("test", "刷新信件");
			getData();
			break;

		default:
			break;
		}
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.list_search);
		listview.setOnItemClickListener(this);
		pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setTitle("请稍等");
		pDialog.setMessage("正在加载信件");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed for every message code, including SERVERERROR, which
				// does nothing else.
				pDialog.dismiss();
				switch (msg.what) {
				case NETCLOSE:
					AlertDialog.Builder b = new AlertDialog.Builder(
							SearchActivity.this)
							.setTitle("没有可用的网络")
							.setMessage("请开启GPRS或WIFI网络连接");
					// "Settings" opens the system wireless settings, and the neutral button only
					// closes the dialog.
					b.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent mIntent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									startActivity(mIntent);
								}
							})
							.setNeutralButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
										}
									}).create();
					b.show();
					break;
				case SERVERERROR:
					break;
				case WIFICLOSE:
					Toast.makeText(SearchActivity.this, "暂无本地数据！",
							Toast.LENGTH_SHORT).show();
					break;
				// The worker thread hands the new list over in the message, and jlist and the
				// adapter take it here together.
				case DATAOK:
					jlist = (ArrayList<MessageBean>) msg.obj;
					Log.e("test", "jlist:" + jlist.size());
					adapter.setData(jlist);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
		// The adapter starts with an empty list, so the ListView has an adapter before the first
		// DATAOK arrives.
		jlist = new ArrayList<MessageBean>();
		adapter = new SearchListAdapter(this, jlist);
		listview.setAdapter(adapter);
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This runs off the UI thread, so all results reach the views only through the
				// handler.
				ArrayList<MessageBean> list = dbhelper.getAllData();
				if (list != null && list.size() != 0) {
					handler.obtainMessage(DATAOK, list).sendToTarget();
				} else {
					handler.sendEmptyMessage(WIFICLOSE);
				}

			}
		}).start();

	}

	/**
	 * Checks connectivity on a worker thread before fetching letters from the server. With no
	 * active, available network it posts NETCLOSE and stops. An empty or null reply posts nothing,
	 * so the progress dialog is not dismissed on that path.
	 */
	private void checkNet() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean mobileNw, wifiNw, netNw;
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				wifiNw = connManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
				mobileNw = connManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;
				netNw = connManager.getActiveNetworkInfo() == null ? false
						: connManager.getActiveNetworkInfo().isAvailable();
				if (!netNw) {
					handler.sendEmptyMessage(NETCLOSE);
					return;
				}
				// Both flags are evaluated. For example, with wifi off and mobile on, a toast is
				// posted and the fetch still goes ahead.
				if (!wifiNw & mobileNw) {
					handler.sendEmptyMessage(WIFICLOSE);
				}
				String reply = HttpUtil
						.getContent("http://192.168.0.104:8080/UploadPhoto//servlet/GetFeedBackServlet?code=1");
				if (reply == null || reply.equals("")) {
				} else {
					handler.obtainMessage(DATAOK, JsonUtil.getJsonListData(reply))
							.sendToTarget();
				}
			}
		}).start();
	}

}
