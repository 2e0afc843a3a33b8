/*
 * Shows the hotline screen. Its call button opens the phone's dialer with the number from the
 * phone_number string resource already filled in.
 */
package com.mimetor.ZMHD;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * 96105热线：拨打电话
 */
public class Num_96105Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.num_96105_activity);

		findViewById(R.id.btn_call).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_DIAL only fills in the dialer, and the user still places the
						// call, so no call permission is used.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + getString(R.string.phone_number)));
						startActivity(intent);
					}
				});
	}
}
