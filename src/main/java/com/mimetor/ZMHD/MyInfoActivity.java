/*
 * Edits the user's name, phone and email, which are kept under three keys of the private
 * "user_info" preferences. The fields are filled from the stored values on creation. Save checks
 * the email against a pattern and writes all three values only if it passes. Cancel hides the soft
 * keyboard and hands back navigation to the enclosing MenuActivity.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyInfoActivity extends Activity {

	private EditText et_name = null;
	private EditText et_phone = null;
	private EditText et_email = null;
	private Button btn_saveinfo = null;
	private Button btn_cancelinfo = null;
	private MenuActivity mParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_activity);
		// This activity is expected to run embedded in a MenuActivity, because cancel hands back
		// navigation to that parent through mParent.
		mParent = (MenuActivity) getParent();
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		et_email = (EditText) this.findViewById(R.id.et_email);
		btn_saveinfo = (Button) this.findViewById(R.id.btn_saveinfo);
		btn_cancelinfo = (Button) this.findViewById(R.id.btn_cancelinfo);
		// Missing keys load as empty strings, so the fields start blank on first run.
		SharedPreferences userInfo = this.getSharedPreferences("user_info", MODE_PRIVATE);
		String name = userInfo.getString("name", "");
		String phone = userInfo.getString("phone", "");
		String email = userInfo.getString("email", "");
		et_name.setText(name);
		et_phone.setText(phone);
		et_email.setText(email);

		btn_saveinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String check = "^([a-z0-9A-Z]+[_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(_[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(et_email.getText().toString());
				boolean isMatched = matcher.matches();
				if (!isMatched) {
					Toast.makeText(MyInfoActivity.this, "邮件地址不合法，请重新输入!",
							2000).show();
				} else {
					SharedPreferences userInfo = MyInfoActivity.this
							.getSharedPreferences("user_info", MODE_PRIVATE);
					// Each key gets its own edit and a synchronous commit, so the values are
					// written one after another in the order name, phone, email.
					userInfo.edit()
							.putString("name", et_name.getText().toString())
							.commit();
					userInfo.edit()
							.putString("phone", et_phone.getText().toString())
							.commit();
					userInfo.edit()
							.putString("email", et_email.getText().toString())
							.commit();
					Toast.makeText(MyInfoActivity.this, "保存成功！", 500).show();
				}
			}
		});
		btn_cancelinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = null;
				getWindow().peekDecorView();
				// The clicked button's window token identifies this activity's window, so the
				// keyboard is closed before control goes back to the parent.
				if (v != null && v.getWindowToken() != null) {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				mParent.onBackPressed();
			}
		});
	}
}
