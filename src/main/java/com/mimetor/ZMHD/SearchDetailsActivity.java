/*
 * Shows one submitted letter, passed in the launching Intent as a MessageBean, together with any
 * reply and the user's assessment, and lets the user rate the reply once one exists. Network work
 * runs on plain background threads. getFeedBack fetches a reply and stores it through DBHelper,
 * and rating posts the score and then saves it locally. Both report back only by posting message
 * codes to a Handler, which updates the views on the thread that created it. Fields such as
 * showRating, assessDegree, feedBack, isFeedBack and datachange are shared between those threads,
 * the dialog listeners and the Handler, and closing the screen returns result code 1 if a rating
 * was saved, otherwise 0.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetor.db.DBHelper;
import com.mimetor.javaBean.FeedBackBean;
import com.mimetor.javaBean.MessageBean;
import com.mimetor.json.JsonUtil;
import com.mimetor.net.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SearchDetailsActivity extends Activity implements OnClickListener {

	/**
	 * Message codes posted to handler by the worker threads; each one selects one branch in
	 * handleMessage.
	 */
	private static final int SAVEOK = 1;
	private static final int SENDOK = 2;
	private static final int SENDERROR = 3;
	private static final int HAVE_FEEDBACK = 4;
	private static final int NO_FEEDBACK = 5;
	private static final int DATAERROR = 6;
	private static final int NETCLOSE = 7;

	private FileInputStream stream;

	private TextView title = null;
	private TextView time = null;
	private TextView content = null;

	private TextView backdepname = null;
	private TextView backtime = null;
	private TextView backmsg = null;

	private TextView rating = null;
	private TextView ratingmsg = null;

	private MessageBean mm = null;

	private EditText dt_Rating = null;
	private Handler handler = null;

	private ProgressDialog pDialog = null;
	/**
	 * Set to true only by updateDB after a rating was both sent and saved; it turns the result
	 * code into 1 and keeps the dialog's OK button disabled when the dialog is reopened.
	 */
	private boolean datachange = false;
	private View view = null;
	private RatingBar rb = null;

	private FeedBackBean feedBack = null;
	/**
	 * Becomes true when a reply arrives through HAVE_FEEDBACK while this screen is open, which
	 * allows rating even though the MessageBean's IS_FEEDBACK flag is unchanged.
	 */
	private boolean isFeedBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_details_activity);

		initHandler();
		// initView assigns mm from the Intent, so it must run before the IS_FEEDBACK check below;
		// the handler is created first so the feedback thread has something to post to.
		initView();

		Log.v("test", "mm.getIS_FEEDBACK():" + mm.getIS_FEEDBACK());
		// Only letters not already flagged with feedback "1" query the server; a null flag counts
		// as no feedback.
		if (mm.getIS_FEEDBACK() == null
				|| !mm.getIS_FEEDBACK().equals("1")) {
			getFeedBack();
		}
	}

	private void initView() {
		
		pDialog = new ProgressDialog(SearchDetailsActivity.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setTitle("请稍等");
		pDialog.setMessage("正在保存评价...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);

		// Expects a MessageBean under the key "details"; everything below dereferences mm, so the
		// launching Intent must supply it.
		mm = (MessageBean) getIntent().getSerializableExtra("details");
		title = (TextView) findViewById(R.id.text_search_details_title);
		time = (TextView) findViewById(R.id.text_search_details_time);
		content = (TextView) findViewById(R.id.text_search_details_content);

		backmsg = (TextView) findViewById(R.id.text_search_details_backmsg);
		backdepname = (TextView) findViewById(R.id.text_search_details_backdepname);
		backtime = (TextView) findViewById(R.id.text_search_details_backtime);
		rating = (TextView) findViewById(R.id.text_search_details_rating);
		ratingmsg = (TextView) findViewById(R.id.text_search_details_ratingmsg);

		title.setText(mm.getTITLE());
		time.setText(mm.getSUBMIT_TIME());
		content.setText(mm.getCONTENT());
		// Each optional field replaces the layout's default text only when it is non-null and
		// non-empty.
		if (mm.getFB_CONTENT() != null && !mm.getFB_CONTENT().equals("")) {
			backmsg.setText(mm.getFB_CONTENT());
		}

		if (mm.getFB_DEP_NAME() != null && !mm.getFB_DEP_NAME().equals("")) {
			backdepname.setText(mm.getFB_DEP_NAME());
		}
		if (mm.getFB_SUBMITE_TIME() != null
				&& !mm.getFB_SUBMITE_TIME().equals("")) {
			backtime.setText(mm.getFB_SUBMITE_TIME());
		}
		if (mm.getASSESS_DEGREE() != null && !mm.getASSESS_DEGREE().equals("")) {
			rating.setText(mm.getASSESS_DEGREE());
		}
		if (mm.getASSESS_MEMO() != null && !mm.getASSESS_MEMO().equals("")) {
			ratingmsg.setText(mm.getASSESS_MEMO());
		}
		findViewById(R.id.btn_searchdetails_back).setOnClickListener(this);
		findViewById(R.id.btn_searchdetails_rating).setOnClickListener(this);
		
		if (mm.getIS_ASSESS() != null
				&& mm.getIS_ASSESS().equals("1")) {
			((Button) findViewById(R.id.btn_searchdetails_rating))
					.setText("已评价");
		}

		String imagePath = mm.getIMAGE_PATH();
		
		System.out
				.println("ssssssssss+path"+imagePath);
		// The literal text "null", in any case, is treated like a missing path, the same as null
		// or empty.
		if (imagePath != null && !imagePath.equals("") && !imagePath.equalsIgnoreCase("null")) {

			ImageView iv = (ImageView) findViewById(R.id.search_iv);
			iv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("pre_path", mm.getIMAGE_PATH());
					intent.putExtra("flags", "SearchDetailActivity");
					intent.setClass(SearchDetailsActivity.this,
							PreviewPicturesActivity.class);
					startActivity(intent);
				}
			});
			System.out.println("ssssssssss+path"+imagePath);
			try {
				// If the file is missing, the exception is printed and stream keeps its previous
				// value, which is null on the first load.
				stream = new FileInputStream(new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 8 decodes at one eighth of the width and height, so a 2400x1600
			// photo becomes a 300x200 thumbnail with 1/64 of the pixels.
			opts.inSampleSize = 8;
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opts);
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			iv.setImageBitmap(bitmap);
		}
		initDialog();
	}

	private AlertDialog dialog = null;

	private void initDialog() {
		// The rating dialog is built once; its views rattext, dt_Rating and rb are later reused by
		// the handler and onClick.
		dialog = new Builder(this).create();
		view = getLayoutInflater().inflate(R.layout.ratingdialog, null);
		rattext = (TextView) view.findViewById(R.id.rating_rattext);
		dt_Rating = (EditText) view.findViewById(R.id.rating_ratingcontext);
		rb = (RatingBar) view.findViewById(R.id.rating_ratingbar);

		dialog.setView(view);
		
		Log.v("test", "mm.getIS_ASSESS():" + mm.getIS_ASSESS());
		Log.v("test", "mm.getASSESS_MEMO():" + mm.getASSESS_MEMO());
		Log.v("test", "mm.getASSESS_DEGREE():" + mm.getASSESS_DEGREE());
		Log.v("test", "mm.getASSESS_DEGREE():" + mm.getASSESS_DEGREE());
		// For a letter that is already rated, OK is disabled, the bar becomes indicator-only and
		// the memo is read-only, so the dialog only displays the stored rating.
		if (mm.getIS_ASSESS() != null && mm.getIS_ASSESS().equals("1")) {
			Button btn = (Button) view.findViewById(R.id.rating_btn_ok);
			btn.setText("已打分");
			btn.setClickable(false);
			btn.setEnabled(false);
			rb.setIsIndicator(true);
			dt_Rating.setFocusable(false);
		}
		if (mm.getASSESS_MEMO() != null) {
			dt_Rating.setText(mm.getASSESS_MEMO());
		}
		if (mm.getASSESS_DEGREE() != null) {
			// The stored label maps back to stars; for example, "较满意" gives 2 stars. An
			// unrecognised label leaves the bar untouched and shows showRating's current value,
			// which is "" at first.
			String degree = mm.getASSESS_DEGREE();
			if (degree.equals("满意")) {
				showRating = "满意";
				rb.setRating(3);
			} else if (degree.equals("较满意")) {
				showRating = "较满意";
				rb.setRating(2);
			} else if (degree.equals("一般")) {
				showRating = "一般";
				rb.setRating(1);
			} else if (degree.equals("不满意")) {
				showRating = "不满意";
				rb.setRating(0);
			}
			rattext.setText(showRating);
		} else {
			// With no stored degree, the label defaults to "满意", which pairs with assessDegree's
			// starting code "0".
			showRating = "满意";
			rattext.setText(showRating);
		}
		view.findViewById(R.id.rating_btn_cancel).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		view.findViewById(R.id.rating_btn_ok).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// The spinner is shown before the worker starts and is dismissed by either
						// SAVEOK or SENDERROR.
						pDialog.show();
						rating();
					}
				});

		// Stars map to the server's degree codes: 3 stars -> "0" ... 0 stars -> "3"
		rb.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				// Any other value, such as a half star, leaves both showRating and assessDegree
				// unchanged.
				if (rating == 3) {
					showRating = "满意";
					assessDegree = "0";
				} else if (rating == 2) {
					showRating = "较满意";
					assessDegree = "1";
				} else if (rating == 1) {
					showRating = "一般";
					assessDegree = "2";
				} else if (rating == 0) {
					showRating = "不满意";
					assessDegree = "3";
				}
				rattext.setText(showRating);
			}
		});
	}

	/**
	 * showRating is the label shown on screen and stored locally, while assessDegree is the code
	 * sent to the server; these starting values apply until the bar changes.
	 */
	private String showRating = "";
	private String assessDegree = "0";
	private TextView rattext = null;

	private void initHandler() {
		// Created on the UI thread from onCreate, so handleMessage runs on the main thread and is
		// the only place where worker results touch the views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Arrives only after both the server send and the database update succeeded; it
				// closes both dialogs, marks the letter as rated and copies the rating into the
				// details view.
				case SAVEOK:
					pDialog.setMessage("保存成功");
					pDialog.dismiss();
					dialog.dismiss();

					((Button) findViewById(R.id.btn_searchdetails_rating))
							.setText("已评价");
					rb.setIsIndicator(true);
					dt_Rating.setFocusable(false);
					rating.setText(showRating);
					ratingmsg.setText(dt_Rating.getText().toString());
					Toast.makeText(SearchDetailsActivity.this, "发送成功!",
							Toast.LENGTH_SHORT).show();

					break;
				// An intermediate step only; the spinner stays up until SAVEOK or SENDERROR.
				case SENDOK:
					pDialog.setMessage("发送成功,正在保存");
					break;
				case SENDERROR:
					pDialog.setMessage("发送失败");
					pDialog.dismiss();
					Toast.makeText(SearchDetailsActivity.this, "发送失败请重试!",
							Toast.LENGTH_LONG).show();
					break;
				// The worker assigns feedBack before posting this message, so it is non-null here.
				case HAVE_FEEDBACK:
					if (feedBack.getContent() != null
							&& !feedBack.getContent().equals("")) {
						backmsg.setText(feedBack.getContent());
					}

					if (feedBack.getDepName() != null
							&& !feedBack.getDepName().equals("")) {
						backdepname.setText(feedBack.getDepName());
					}
					if (feedBack.getReplyTime() != null
							&& !feedBack.getReplyTime().equals("")) {
						backtime.setText(feedBack.getReplyTime());
					}

					Toast.makeText(SearchDetailsActivity.this, "有新反馈内容,请查看!",
							Toast.LENGTH_LONG).show();
					isFeedBack = true;
					break;
				case DATAERROR:
					Toast.makeText(SearchDetailsActivity.this, "数据处理错误!",
							Toast.LENGTH_LONG).show();
					break;
				case NO_FEEDBACK:
					Toast.makeText(SearchDetailsActivity.this, "暂无反馈内容!",
							Toast.LENGTH_LONG).show();
					break;
				// Settings is launched with request code 1 so that onActivityResult retries the
				// feedback fetch when the user returns.
				case NETCLOSE:
					Builder b = new Builder(SearchDetailsActivity.this)
							.setTitle("没有可用的网络来获取反馈")
							.setMessage("请开启GPRS或WIFI网络连接");
					b.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startActivityForResult(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS), 1);
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).create();
					b.show();

					break;
				}
			}
		};
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_searchdetails_back:
			Intent intent = getIntent();
			// The back button and the system back key both return code 1 only after a saved
			// rating, with the original Intent as data.
			int resultCode = 0;
			if (datachange) {
				resultCode = 1;
			}
			setResult(resultCode, intent);
			finish();
			break;
		case R.id.btn_searchdetails_rating:
			// The rating dialog opens only once a reply exists, either flagged in the bean or
			// received during this session.
			if ((mm.getIS_FEEDBACK() != null
					&& mm.getIS_FEEDBACK().equals("1")) || isFeedBack) {
				// SAVEOK does not touch the OK button, so it is disabled here when the dialog is
				// reopened after a save.
				if (datachange) {
					Button btn = (Button) view.findViewById(R.id.rating_btn_ok);
					btn.setText("已打分");
					btn.setClickable(false);
					btn.setEnabled(false);
				}

				dialog.show();
			} else {
				Toast.makeText(this, "您的信件还未回复,暂不能评分!",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		int resultCode = 0;
		if (datachange) {
			resultCode = 1;
		}
		setResult(resultCode, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 comes only from the network dialog's settings button; the fetch re-runs
		// whatever result code Settings returns.
		case 1:
			getFeedBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs off the UI thread; updateDB is called only when sendRating returned true, so a failed
	 * send saves nothing locally.
	 */
	private void rating() {
		new Thread(new Runnable() {
			public void run() {
				if (sendRating()) {
					updateDB();
				}
			}
		}).start();
	}

	/**
	 * Stores the label from showRating rather than the server code, together with the memo, and
	 * sets datachange before posting SAVEOK.
	 */
	private void updateDB() {
		DBHelper db = new DBHelper(this);
		db.updateRating(mm.getINFO_ID(), showRating, dt_Rating.getText()
				.toString());
		datachange = true;
		handler.sendEmptyMessage(SAVEOK);
	}

	/**
	 * Posts with GBK encoding, and only the reply "ok", ignoring case, counts as success. Any
	 * other reply, or any exception (including the NullPointerException a null reply would raise),
	 * posts SENDERROR and returns false.
	 */
	private boolean sendRating() {
		boolean flag = false;
		Map<String, String> map = new HashMap<String, String>();
		map.put("infoId", mm.getINFO_ID());
		map.put("assessDegree", assessDegree);
		map.put("assessMemo", dt_Rating.getText().toString());
		map.put("m", "pingFen");

		try {
			String reply = HttpUtil.sendPostRequest(getString(R.string.url), map,
					"GBK");
			Log.v("test", "respon:" + reply);
			if (reply.equalsIgnoreCase("ok")) {
				flag = true;
				handler.sendEmptyMessage(SENDOK);
			} else {
				handler.sendEmptyMessage(SENDERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(SENDERROR);
		}

		return flag;
	}

	/**
	 * Uses UTF-8 here. A network exception leaves reply null and is reported as NO_FEEDBACK, the
	 * same as an empty reply. A parse that returns null posts DATAERROR, and a successful parse is
	 * saved to the database before HAVE_FEEDBACK is posted.
	 */
	private void getFeedBack() {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("feedbackCode", mm.getFEEDBACK_CODE());
				map.put("m", "getFeedBack");
				String reply = null;
				try {
					reply = HttpUtil.sendPostRequest(getString(R.string.url), map,
							"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v("test", "ss:" + reply);
				if (reply != null && !reply.equals("")) {
					feedBack = JsonUtil.getJsonFeedBackData(reply);
					if (feedBack != null) {
						insertFeedBack();
						handler.sendEmptyMessage(HAVE_FEEDBACK);
					} else {
						handler.sendEmptyMessage(DATAERROR);
					}

				} else {
					handler.sendEmptyMessage(NO_FEEDBACK);
				}
				
			}
		}).start();
	}

	/**
	 * Returns true when an active network is available; otherwise it posts NETCLOSE, which offers
	 * the settings screen, and returns false.
	 */
	private boolean checkNet() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		if (cwjManager.getActiveNetworkInfo() != null) {
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		if (!flag) {
			handler.sendEmptyMessage(NETCLOSE);
			return false;
		}
		return true;
	}

	/**
	 * Writes feedBack for this letter's INFO_ID; it is called from the worker thread after
	 * feedBack has been assigned.
	 */
	private void insertFeedBack() {
		DBHelper db = new DBHelper(this);
		db.updateFeedBack(mm.getINFO_ID(), feedBack);
	}
}
