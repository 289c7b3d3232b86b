package com.alsalin.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alsalin.sdk.utils.HQString;

/**
 * The HQ pay screen. No payment method exists, so the only way out is cancel: nothing is paid.
 */
public class HQPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = HQMainActivity.screen(this);
		Button cancel = new Button(this);
		cancel.setText(HQString.RES_CANCEL);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}

	private void cancel() {
		HQSdkPlatform.getInstance().getOnPayListener().finishPay(-1, HQString.RES_CANCEL);
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}
}
