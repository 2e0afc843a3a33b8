/*
 * Lets a user write a letter in a given category, optionally attach a photo and an area found from
 * the device location, and post it to a server, saving accepted letters locally. On creation,
 * checkGPS starts a background location attempt: a GPS fix or a base-station fallback is sent to
 * an area-lookup service, whose answer fills the shared MessageBean form and the area label.
 * Button clicks fill the rest of form: a manual area choice, the public/private flag, and a photo
 * from the camera or gallery that onActivityResult compresses on a worker thread. Submit builds
 * the request on a new HandlerThread, posting multipart when imagePath is set and a plain form
 * otherwise, and stores form through DBHelper when the reply counts as success.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetor.db.DBHelper;
import com.mimetor.javaBean.FormFile;
import com.mimetor.javaBean.GPSBean;
import com.mimetor.javaBean.MessageBean;
import com.mimetor.json.JsonUtil;
import com.mimetor.net.HttpUtil;
import com.mimetor.utils.LocationTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WriteDetail extends Activity implements OnClickListener {
	private TextView tv_write;
	private EditText et_name, et_phone, et_email, et_mail_title, et_context;
	private Button btn_write, btn_submit, btn_weizhi, btn_paizhao, btn_camera,
			btn_pop_camera, btn_pop_gallery, btn_pop_cancle, btn_toggle;
	private TextView tv_weizhi;
	private String flag;
	private Bundle bundle;
	private AlertDialog gpsDialog;
	private Handler handler;
	private LocationManager locationManager;
	/**
	 * Used for the toast and log output; submission sends gpsstr instead.
	 */
	private String latLongString = "";
	/**
	 * 0 while the letter is private and 1 while public, kept in step with form's PERMISSION_FLAG
	 * by the toggle button.
	 */
	private int gongkai = 0;
	private LocationTools tool;
	private HashMap<String, String> gsmLocation;
	private Location location;
	/**
	 * Starts true; updateWithNewLocation clears it when given no location, and checkGPS then falls
	 * back to base-station location.
	 */
	private boolean providerFlag = true;
	/**
	 * The letter being built; the location threads, the area picker, the toggle and submit all
	 * write into it, and submit saves it through DBHelper.
	 */
	private MessageBean form;
	private DBHelper dbHelper;
	/**
	 * Outcome of the multipart request, read by the submit worker after the post.
	 */
	private Boolean success = false;
	private FileInputStream stream = null, cameraStream = null;
	private Bitmap bitmap, cameraBitmap;
	private ImageView iv;
	private Intent intent;
	/**
	 * Directory for the camera's full-size output; camera_pic holds the file chosen for the
	 * current capture.
	 */
	private String path = Environment.getExternalStorageDirectory().toString()
			+ "/DCIM/100MEDIA";
	private String camera_pic;
	private Cursor c;
	private Runnable mRunnable;
	/**
	 * File uploaded on submit; null or empty selects the text-only request.
	 */
	private String imagePath;
	private ArrayAdapter<String> adapter;
	private MenuActivity mParent;
	private PopupWindow mPopupWindow;
	private LinearLayout linear_iv;
	/**
	 * Static reference to the most recently created instance, set in initView.
	 */
	public static WriteDetail context;
	private MyReceiver receiver;
	private TelephonyManager tm;
	/**
	 * Paths of every compressed copy written under the ZMHD folder.
	 */
	private ArrayList<String> photoCache = new ArrayList<String>();
	private String[] cities;
	private String reply;
	/**
	 * Fixed list shown by the area picker; the chosen entry becomes the area name.
	 */
	private String[] city = { "朝外街道", "劲松街道", "亚运村街道", "望京街道", "团结湖街道",
			"呼家楼街道", "三里屯街道", "香河园街道", "双井街道", "大屯街道", "建外街道", "和平街街道",
			"垡头街道", "酒仙桥街道", "六里屯街道", "麦子店街道", "潘家园街道", "小关街道", "安贞街道",
			"八里庄街道", "左家庄街道", "机场街道", "望京开发区", "东湖街道", "南磨房地区", "三间房地区",
			"高碑店地区", "豆各庄地区", "太阳宫地区", "奥运村地区", "来广营地区", "小红门地区", "东风地区",
			"王四营地区", "管庄地区", "将台地区", "黑庄户地区", "常营地区", "平房地区", "东坝地区",
			"孙河地区", "金盏地区", "崔各庄地区", "十八里店地区" };
	private String gpsurl = null;
	private GPSBean gps = null;
	/**
	 * Coordinates as "longitude,latitude", sent as the coordinate parameter; stays empty when no
	 * location was obtained.
	 */
	private String gpsstr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Window features must be requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.write_detail);
		// Starts the background location attempt before the views exist; its results reach the
		// views through runOnUiThread.
		checkGPS();
		initView();
		// Relies on initView having already assigned tm.
		System.out.println(tm.getDeviceId());
	}
	
	/**
	 * Called by checkGPS and by the location listener; a null location marks GPS as failed,
	 * otherwise the fix is rounded, stored and sent to the area lookup.
	 */
	public void updateWithNewLocation(Location location) {
		if (location != null) {
			double lng = location.getLongitude();
			double lat = location.getLatitude();
			// A zero in either coordinate skips rounding, the lookup and listener removal, so
			// updates keep arriving.
			if (lng != 0 & lat != 0){
				// Rounds half-up to six decimals, e.g. 116.39741237 becomes 116.397412.
				lng = new BigDecimal(lng).setScale(6, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				lat = new BigDecimal(lat).setScale(6, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				gpsstr=lng + "," + lat;
				gpsurl=getString(R.string.GPS_url)+"?latitude="+lng+"&longitude="+lat;
				HandlerThread ht = new HandlerThread("threadone");
				ht.start();
				// Each lookup gets its own HandlerThread; the shared handler field now points at
				// it.
				handler = new Handler(ht.getLooper());
				mRunnable = new Runnable() {
					public void run() {
						gps=JsonUtil.getGPSBean(HttpUtil.getContent(gpsurl));
						if (gps!=null) {
							// A trimmed result of "1" is the only answer that fills AREA_NAME and
							// AREA_CODE; any other answer leaves the form and label unchanged.
							if(gps.getResult().trim().equals("1")){
								form.setAREA_NAME(gps.getAreaName());
								form.setAREA_CODE(gps.getAreaCode());
								// The label is a view, so it is updated on the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										tv_weizhi.setText(gps.getAreaName());
									}
								});
							}
							
						}
					}
				};
				handler.postDelayed(mRunnable, 0);
				// Removing the listener here means only the first nonzero fix is looked up.
				locationManager.removeUpdates(locationListener);
			}			
			latLongString = lng + "," + lat;
			System.out.println("GPS----"+latLongString);
			Toast.makeText(this, "坐标为" + latLongString, 2000).show();
			HandlerThread.interrupted();
		} else {
			// Only this null case clears providerFlag; nothing sets it back to true.
			providerFlag = false;
			Toast.makeText(this, "GPS定位失败！将使用网络定位！", 2000).show();
		}
	}

	/**
	 * Requires the launching intent to carry extras with "flag", shown as the heading, and
	 * "CATEGORY_CODE"; with no extras at all, bundle is null and the next line throws.
	 */
	private void initView() {
		context = this;
		form = new MessageBean();
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		form.setPERMISSION_FLAG("0"); // 默认为不公开
		bundle = getIntent().getExtras();
		flag = bundle.getString("flag");
		form.setCATEGORY_CODE(bundle.getString("CATEGORY_CODE"));
		dbHelper = new DBHelper(this);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mimetor.broadcast.test");
		// Broadcasts with this action hide the preview and clear imagePath, so the next submit
		// goes without a photo.
		registerReceiver(receiver, filter);

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.popup_windown,
				null);
		mPopupWindow = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		iv = (ImageView) findViewById(R.id.iv_yulan);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// IMAGE_PATH is the compressed copy written in onActivityResult, so the preview
				// shows that copy.
				if(form.getIMAGE_PATH()==null){
					Toast.makeText(WriteDetail.this, "未选择图片！", 1000).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("pre_path", form.getIMAGE_PATH());
					intent.setClass(WriteDetail.this,
							PreviewPicturesActivity.class);
					startActivity(intent);
				}				
			}
		});
		tv_write = (TextView) findViewById(R.id.tv_write);
		tv_write.setText(flag);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_email = (EditText) findViewById(R.id.et_email);
		et_mail_title = (EditText) findViewById(R.id.et_mail_title);
		et_context = (EditText) findViewById(R.id.et_context);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_write = (Button) findViewById(R.id.btn_write);
		btn_weizhi = (Button) findViewById(R.id.btn_weizhi);
		btn_paizhao = (Button) findViewById(R.id.btn_paizhao);
		btn_pop_camera = (Button) popupView
				.findViewById(R.id.btn_pop_camera);
		btn_pop_gallery = (Button) popupView
				.findViewById(R.id.btn_pop_gallery);
		btn_pop_cancle = (Button) popupView.findViewById(R.id.btn_pop_cancle);
		tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
		btn_toggle = (Button) findViewById(R.id.btn_toggle);
		linear_iv = (LinearLayout) findViewById(R.id.linear_iv);

		btn_write.setOnClickListener(this);
		btn_paizhao.setOnClickListener(this);
		btn_pop_camera.setOnClickListener(this);
		btn_pop_gallery.setOnClickListener(this);
		btn_pop_cancle.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_weizhi.setOnClickListener(this);
		btn_toggle.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(receiver);
		// 还没有定位结果时GPS监听仍在，关闭本页时移除
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.mimetor.broadcast.test")) {
				linear_iv.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
				imagePath = "";
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_write) {
			finish();
		} else if (v == btn_paizhao) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				// 使其聚集
				mPopupWindow.setFocusable(true);
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				mPopupWindow.showAtLocation(
						(View) findViewById(R.id.linearLayout_detail),
						Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
			}
		} else if (v == btn_pop_camera) {
			// 启动相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Names the capture by the current milliseconds; camera_pic keeps the path because the
			// camera case reads the file from it, not from the result intent.
			File out = new File(path, System.currentTimeMillis() + ".jpg");
			camera_pic = out.getAbsolutePath();
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 3 is handled by the camera case of onActivityResult; 2 is the gallery
			// case and 0 the location settings screen.
			startActivityForResult(intent, 3);
			mPopupWindow.dismiss();
			
			// 从相册选择
		} else if (v == btn_pop_gallery) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
			mPopupWindow.dismiss();
			// 取消按钮
		} else if (v == btn_pop_cancle) {
			mPopupWindow.dismiss();
		} else if (v == btn_submit) {			
			// Name, phone and email come from the "user_info" preferences, not from this screen's
			// edit fields; an empty value in any of them, the title or the content blocks
			// submission.
			SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
			String name = sp.getString("name", "");
			String tel = sp.getString("phone", "");
			String email = sp.getString("email", "");
			if (name.equals("") || tel.equals("") || email.equals("")
					|| et_mail_title.getText().toString().equals("")
					|| et_context.getText().toString().equals("")) {
				Toast.makeText(
						this,
						"姓名、电话、邮件、标题和信件内容为必填项，请您到\"个人信息\"中填写完全.",
						3000).show();
			} else {
				// The current time in milliseconds becomes the letter id sent as infoId.
				form.setINFO_ID(String.valueOf(System.currentTimeMillis()));
				System.out.println(form.getINFO_ID());
				form.setNAME(name);
				form.setPHONE(tel);
				form.setEMAIL(email);
				form.setTITLE(et_mail_title.getText().toString());
				form.setCONTENT(et_context.getText().toString());

				// Dismissed by the worker in both branches once the request returns or fails.
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setTitle("提示：");
				pd.setMessage("正在提交，请稍候.....");
				pd.show();
				
				
				// The request runs on a new HandlerThread so the network calls below stay off the
				// UI thread.
				HandlerThread ht = new HandlerThread("threadone");
				ht.start();
				handler = new Handler(ht.getLooper());
				mRunnable = new Runnable() {
					public void run() {
						// getCon only shows a message on 0; submission continues either way, and
						// each call opens a fresh connection, so the log line below probes again.
						if (getCon(getString(R.string.url)) == 0) {
							Toast.makeText(WriteDetail.this, "网络连接超时，请重试！",
									3000).show();

						}
						System.out.println("网络是否可用返回码"
								+ getCon(getString(R.string.url)));

						System.out.println("图片路径---" + form.getIMAGE_PATH());
						// A non-empty imagePath selects the multipart sendLetterWithPhoto request;
						// otherwise the plain sendLetter form is posted.
						if (imagePath != null && !imagePath.equals("")) {

							Map<String, Object> params = new HashMap<String, Object>();

							FileInputStream stream = null;
							try {
								stream = new FileInputStream(new File(
										imagePath));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							try {
								// In this branch only name, areaName, title and content are
								// GBK-encoded; the other values go as they are.
								params.put("m", "sendLetterWithPhoto");
								params.put("infoId", form.getINFO_ID());
								params.put("name", URLEncoder.encode(
										form.getNAME(), "GBK"));
								params.put("email", form.getEMAIL());
								params.put("phone", form.getPHONE());
								// areaName is left out while no area was found or picked.
								if (form.getAREA_NAME() != null) {
									params.put("areaName", URLEncoder.encode(
											form.getAREA_NAME(), "GBK"));
								}
								params.put("depId", "0");
								params.put("title", URLEncoder.encode(
										form.getTITLE(), "GBK"));
								params.put("permissionFlag",
										form.getPERMISSION_FLAG());
								params.put("content", URLEncoder.encode(
										form.getCONTENT(), "GBK"));
								params.put("categoryCode",
										form.getCATEGORY_CODE());
								params.put("deviceType", "2");
								params.put("coordinate",gpsstr);								
								// An area code not filled by the lookup is sent as "0"; picking a
								// city by hand sets only the name.
								if(form.getAREA_CODE()==null || "".equals(form.getAREA_CODE())){
									form.setAREA_CODE("0");
								}
								params.put("areaCode", form.getAREA_CODE());
								params.put("deviceToken",tm.getDeviceId());
								

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							success = false;
							try {
								stream.close();
								System.out.println("图片路径:" + imagePath);
								File uploadFile = new File(imagePath);
								// The file goes in the multipart part named "attach".
								FormFile formfile = new FormFile(uploadFile
										.getName(), uploadFile, "attach",
										"multipart/form-data");

								HashMap<String, Object> result = HttpUtil
										.post(getString(R.string.url), params,
												formfile);

								// success is reset before each post, so a post that throws
								// counts as failed.
								success = (Boolean) result.get("TorF");
								// The result map supplies the success flag under "TorF" and the
								// server's feedback number under "FeedBackCode".
								form.setFEEDBACK_CODE(result.get("FeedBackCode")
										.toString());
								System.out.println("服务端反馈号:"
										+ form.getFEEDBACK_CODE());

							} catch (Exception e) {

								e.printStackTrace();
							}

							pd.dismiss();
							if (success) {
								// Only accepted letters are saved locally, with the feedback code
								// filled in.
								dbHelper.insertData(form);
								Toast.makeText(WriteDetail.this, "提交成功！", Toast.LENGTH_LONG)
										.show();
								for (int i = 0; i < photoCache.size() - 1; i++) {
									System.out.println("photoCash:"
											+ photoCache.get(i));
									File file = new File(photoCache.get(i));
									if (file.exists()) {
										file.delete();
									}
								}

							} else {
								Toast.makeText(WriteDetail.this, "提交失败！", Toast.LENGTH_LONG)
										.show();
							}

						} else {

							// This branch GBK-encodes nearly every value and posts with GBK as the
							// charset.
							HashMap<String, String> params = new HashMap<String, String>();
							try {
								params.put("m", "sendLetter");
								params.put("infoId", URLEncoder.encode(
										form.getINFO_ID(), "GBK"));
								params.put("name", URLEncoder.encode(
										form.getNAME(), "GBK"));
								params.put("email", URLEncoder.encode(
										form.getEMAIL(), "GBK"));
								params.put("phone", URLEncoder.encode(
										form.getPHONE(), "GBK"));
								if (form.getAREA_NAME() != null) {
									params.put("areaName", URLEncoder.encode(
											form.getAREA_NAME(), "GBK"));
								}
								params.put("depId",
										URLEncoder.encode("0", "GBK"));
								params.put("title", URLEncoder.encode(
										form.getTITLE(), "GBK"));
								params.put("permissionFlag", URLEncoder
										.encode(form.getPERMISSION_FLAG(),
												"GBK"));
								params.put("content", URLEncoder.encode(
										form.getCONTENT(), "GBK"));
								params.put("categoryCode", URLEncoder.encode(
										form.getCATEGORY_CODE(), "GBK"));
								params.put("deviceType",
										URLEncoder.encode("2", "GBK"));
								params.put("coordinate", gpsstr);
								if(form.getAREA_CODE()==null || "".equals(form.getAREA_CODE())){
									form.setAREA_CODE("0");
								}
								params.put("areaCode", form.getAREA_CODE());
								params.put("deviceToken",URLEncoder.encode(tm.getDeviceId(),"GBK"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Cleared first so a failed request leaves reply null and counts as
							// failure.
							reply = null;
							try {								
								reply = HttpUtil.sendPostRequest(
										getString(R.string.url), params, "GBK");
								form.setFEEDBACK_CODE(reply);

							} catch (Exception e) {

								e.printStackTrace();
							}
							pd.dismiss();
							// A reply of exactly 13 characters counts as success; anything else,
							// including null, is reported as failure and nothing is saved.
							if (reply != null && reply.length() == 13) {
								dbHelper.insertData(form);
								Toast.makeText(WriteDetail.this, "提交成功！", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(WriteDetail.this, "提交失败！", Toast.LENGTH_LONG)
										.show();
							}

						}
					}
				};
				handler.postDelayed(mRunnable, 0);

			}

		} else if (v == btn_weizhi) {
			// A manual choice overrides the looked-up name on the label and in form but leaves
			// AREA_CODE as it was.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("选择城市").setItems(city,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									tv_weizhi.setText(city[which]);
									form.setAREA_NAME(city[which]);
									Toast toast = Toast.makeText(
											WriteDetail.this, city[which], Toast.LENGTH_LONG);
									// Moves the toast up by 30 percent of the container height.
									toast.setMargin(0f, 0.3f);
									toast.show();
								}
							}).create();
			dialog.show();
		} else if (v == btn_toggle) {
			// Each click flips between private ("0") and public ("1") and swaps the button image
			// to match.
			if (gongkai == 0) {
				btn_toggle
						.setBackgroundResource(R.drawable.btn_comment_sametime_select);
				gongkai = 1;
				form.setPERMISSION_FLAG("1");
				Toast.makeText(this, "您已选择将您提交的信件公开！", 1000).show();
			} else {
				btn_toggle
						.setBackgroundResource(R.drawable.btn_comment_sametime_unselect);
				gongkai = 0;
				form.setPERMISSION_FLAG("0");
				Toast.makeText(this, "您已选择将您提交的信件不公开！", 1000).show();
			}

		}

	}

	/**
	 * Returns 1 only when the URL parses, a connection object opens and connect completes. Each
	 * stage resets con to 0 before trying, so the last stage reached decides: a malformed URL
	 * gives 0, as does a host that does not answer within the 3000 ms connect timeout.
	 */
	public int getCon(String strURL) {
		URL objURL = null;
		int con = 0;
		try {
			objURL = new URL(strURL);
			con = 1;
		} catch (MalformedURLException e) {
		}

		if (objURL != null) {
			URLConnection conn = null;
			con = 0;
			try {
				conn = objURL.openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				con = 1;
			} catch (IOException e) {
			}

			if (conn != null) {
				con = 0;
				try {
					conn.connect();
					con = 1;
				} catch (IOException e) {
				}

			}
		}
		return con;
	}

	/**
	 * Runs the whole location check on a new HandlerThread; onActivityResult runs it again when
	 * the location settings screen returns.
	 */
	private void checkGPS() {
		tool = new LocationTools();
		gsmLocation = new HashMap<String, String>();
		// 在后台线程中检查定位
		HandlerThread ht = new HandlerThread("threadone");
		ht.start();
		handler = new Handler(ht.getLooper());

		handler.post(new Runnable() {
			public void run() {
				locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				System.out.println("come in");
				// 若gps可用
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Log.w("test", "GPS IS ON");
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// Fine accuracy, low power and no cost; getBestProvider with true considers
					// only enabled providers.
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setAltitudeRequired(false);
					criteria.setBearingRequired(false);
					criteria.setCostAllowed(false);
					criteria.setPowerRequirement(Criteria.POWER_LOW);
					String provider = locationManager.getBestProvider(criteria,
							true);
					Log.v("test", "provider:" + provider);
					// The location field is not assigned anywhere in this class, so this call
					// receives null, clears providerFlag and leads straight to the base-station
					// fallback below.
					updateWithNewLocation(location);
					// Updates every 1000 ms with no minimum distance; callbacks arrive on this
					// HandlerThread's looper because it is the calling thread.
					locationManager.requestLocationUpdates(provider, 1000, 0,
							locationListener);
					if (!providerFlag) {
						try {
							// gsmLocation maps "经度" to longitude and "纬度" to latitude; gpsstr is
							// built from them in the same longitude,latitude order as a GPS fix.
							gsmLocation = LocationTools.GSMLocation(WriteDetail.this);
							latLongString = gsmLocation.get("经度") + "," + gsmLocation.get("纬度");
							// COORDINATE is set only on this base-station path.
							form.setCOORDINATE(latLongString);
							System.out.println("基站定位结果::::" + latLongString);

							gpsurl=getString(R.string.GPS_url)+"?latitude="+gsmLocation.get("经度")+"&longitude="+gsmLocation.get("纬度");
							gpsstr=gsmLocation.get("经度") + "," + gsmLocation.get("纬度");
							// The area lookup runs directly on this location thread, unlike the
							// GPS path, which posts it to another thread.
							gps=JsonUtil.getGPSBean(HttpUtil.getContent(gpsurl));
							if (gps!=null) {
								if(gps.getResult().trim().equals("1")){
									form.setAREA_NAME(gps.getAreaName());
									form.setAREA_CODE(gps.getAreaCode());
									runOnUiThread(new Runnable() {
										public void run() {
											tv_weizhi.setText(gps.getAreaName());
										}
									});
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(WriteDetail.this, "网络定位失败！", 2000)
									.show();
						}
					}
				} else {

					// 未打开gps，显示警告对话框
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					gpsDialog = new AlertDialog.Builder(WriteDetail.this)
							.setTitle("提示")
							.setMessage(
									"检测到GPS没有开启 ,点击\"OK\" 进入系统设置，点击\"取消\"结束")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent settingsIntent = new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											settingsIntent
													.addCategory(Intent.CATEGORY_DEFAULT);
											// Request code 0 makes onActivityResult run checkGPS
											// again whatever the result.
											startActivityForResult(settingsIntent, 0);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Declining settings runs the same base-station
											// fallback and area lookup on another new thread.
											gpsDialog.dismiss();
											HandlerThread ht = new HandlerThread(
													"threadone");
											ht.start();
											handler = new Handler(ht.getLooper());
											handler.post(new Runnable() {
												public void run() {
													try {
														gsmLocation = LocationTools
																.GSMLocation(WriteDetail.this);
														latLongString = gsmLocation
																.get("经度")
																+ ","
																+ gsmLocation.get("纬度");
														form.setCOORDINATE(latLongString);
														System.out
																.println("基站定位结果::::"
																		+ latLongString);

														gpsurl=getString(R.string.GPS_url)+"?latitude="+gsmLocation.get("经度")+"&longitude="+gsmLocation.get("纬度");
														gpsstr=gsmLocation.get("经度") + "," + gsmLocation.get("纬度");
														gps=JsonUtil.getGPSBean(HttpUtil.getContent(gpsurl));
														if (gps!=null) {
															if(gps.getResult().trim().equals("1")){
																form.setAREA_NAME(gps.getAreaName());
																form.setAREA_CODE(gps.getAreaCode());
																runOnUiThread(new Runnable() {
																	public void run() {
																		tv_weizhi.setText(gps.getAreaName());
																	}
																});
															}
															
														}
													} catch (Exception e) {
														e.printStackTrace();
														Toast
																.makeText(
																		WriteDetail.this,
																		"网络定位失败！",
																		2000)
																.show();
													}
												}
											});
										}
									}).create();
							gpsDialog.show();
						}
				if (latLongString.length()>0 & !latLongString.equals("")) {				
					
				}
				}
		});
		
	}
	/**
	 * Receives GPS callbacks on the location HandlerThread; every path goes through
	 * updateWithNewLocation.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.v("test", "onLocationChanged");
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			Log.v("test", "onProviderDisabled");
			// A disabled provider is treated as a failed fix; providerFlag changes, but the
			// fallback in checkGPS has already run.
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
			Log.v("test", "onProviderEnabled");
			// Uses the last cached GPS fix, which may be null and then counts as a failure.
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			updateWithNewLocation(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled before the result check, so checkGPS reruns even when settings returns without
		// RESULT_OK.
		if (requestCode == 0) {
			checkGPS();
		}
		// Cancelled or failed picks and captures change nothing.
		if (resultCode != RESULT_OK) {
			System.out.println("aaa");
		} else {
			switch (requestCode) {
			case 2:
				Uri uri = data.getData();
				System.out.println("urii" + uri);
				// 通过ContentResolver查询所选图片
				ContentResolver cr = this.getContentResolver();
				// c is a field so the worker below can read and then close it.
				c = cr.query(uri, null, null, null, null);// 根据uri找到我所在图片的详细信息，并返回一个Cursor
				c.moveToFirst();
				for (int i = 0; i < c.getColumnCount(); i++) {
					System.out.println(i + "-----------------" + c.getString(i));
				}
				System.out.println(c.getString(3)); // 可以根据这个输出,看你想要的信息在第几个位置
				// imagePath keeps the original gallery file, and that file is what gets uploaded.
				// The compressed copy below only goes to IMAGE_PATH for the preview and to
				// photoCache.
				imagePath = c.getString(1);
				HandlerThread ht = new HandlerThread("threadone");
				ht.start();
				handler = new Handler(ht.getLooper());

				handler.post(new Runnable() {

					@Override
					public void run() {
						do {
							try {
								// Column 1 of the query result is read as a file path, the same
								// value stored in imagePath.
								stream = new FileInputStream(new File(c
										.getString(1)));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							// The cursor is closed here after its last read.
							c.close();
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// inSampleSize 3 asks the decoder for a reduced-size bitmap instead of
							// the full image.
							opts.inSampleSize = 3;

							bitmap = BitmapFactory.decodeStream(stream, null,
									opts);
							// Compressed copies go to a ZMHD folder on external storage, created
							// on first use.
							File dir = new File(Environment
									.getExternalStorageDirectory().toString()
									+ "/ZMHD");
							if (!dir.exists()) {
								dir.mkdir();
							}
							File file = new File(Environment
									.getExternalStorageDirectory().toString()
									+ "/ZMHD", System.currentTimeMillis()
									+ ".jpg");
							try {
								stream.close();
								FileOutputStream outStream = new FileOutputStream(
										file);
								// Writes the reduced bitmap as JPEG at quality 75.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 75,
										outStream);
								outStream.close();
								// IMAGE_PATH drives the preview; photoCache records each copy
								// made.
								form.setIMAGE_PATH(file.getAbsolutePath());
								photoCache.add(file.getAbsolutePath());
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(WriteDetail.this, "保存失败！", Toast.LENGTH_SHORT).show();
								return;
							}

							Toast.makeText(WriteDetail.this, "保存成功！", Toast.LENGTH_SHORT).show();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									linear_iv.setVisibility(View.VISIBLE);
									iv.setVisibility(View.VISIBLE);
									iv.setImageBitmap(bitmap);
								}
							});
						} while (data == null);

					}
				});
				break;
			case 3:
				HandlerThread ht2 = new HandlerThread("threadone");
				ht2.start();
				handler = new Handler(ht2.getLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						System.out.println("sssss");
						try {
							// camera_pic was set when the capture started; the result intent is
							// not consulted.
							cameraStream = new FileInputStream(
									new File(camera_pic));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 3;

						cameraBitmap = BitmapFactory.decodeStream(cameraStream, null,
								opts);
						File dir = new File(Environment
								.getExternalStorageDirectory().toString()
								+ "/ZMHD");
						if (!dir.exists()) {
							dir.mkdir();
						}
						File file = new File(Environment
								.getExternalStorageDirectory().toString()
								+ "/ZMHD", System.currentTimeMillis() + ".jpg");
						try {
							cameraStream.close();
							FileOutputStream outStream = new FileOutputStream(
									file);
							cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 75,
									outStream);
							outStream.close();
							form.setIMAGE_PATH(file.getAbsolutePath());
							// Unlike the gallery case, the camera case uploads the compressed
							// copy, not the full-size capture.
							imagePath = file.getAbsolutePath();
							photoCache.add(file.getAbsolutePath());
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(WriteDetail.this, "保存失败！", Toast.LENGTH_SHORT).show();
							return;
						}

						Toast.makeText(WriteDetail.this, "保存成功！", Toast.LENGTH_SHORT).show();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear_iv.setVisibility(View.VISIBLE);
								iv.setVisibility(View.VISIBLE);
								iv.setImageBitmap(cameraBitmap);
							}
						});
					}
				});
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
