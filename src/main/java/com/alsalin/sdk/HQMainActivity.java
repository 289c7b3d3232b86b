/*
 * Builds the login and register screen in code, with no layout file: a vertical LinearLayout with
 * the SDK name, three text fields and three buttons. Login and register both read the account and
 * password through credentials, and register also compares the repeated password. A non-null map
 * goes to HQAccountInfoTask with the shared finish listener. That listener passes the code and
 * account to the platform's login listener and closes the screen. Cancel and the back key report
 * -1 with no account in the same way.
 */
package com.alsalin.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsalin.sdk.entry.HQAccountInfo;
import com.alsalin.sdk.utils.HQAccountInfoListener;
import com.alsalin.sdk.utils.HQAccountInfoTask;
import com.alsalin.sdk.utils.HQString;

import java.util.HashMap;
import java.util.Map;

/**
 * The HQ login screen: log in or register with an account and a password.
 */
public class HQMainActivity extends Activity {
	private EditText account;
	private EditText password;
	private EditText passwordAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = screen(this);
		// Views appear top to bottom in the order they are added, under the title that screen put
		// first.
		account = field(layout, "account", InputType.TYPE_CLASS_TEXT);
		// The password variation hides the typed text; it only takes effect combined with
		// TYPE_CLASS_TEXT.
		password = field(layout, "password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordAgain = field(layout, "password again", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		button(layout, HQString.RES_LOGIN, new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		button(layout, HQString.RES_REGISTER, new View.OnClickListener() {
			public void onClick(View v) {
				register();
			}
		});
		button(layout, HQString.RES_CANCEL, new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		setContentView(layout);
	}

	/** An HQ screen: the SDK's name on its background. */
	static LinearLayout screen(Activity activity) {
		// Static so HQPayActivity can build the same background and title; each caller adds its
		// own views below the title and sets the layout as content.
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Color.parseColor throws IllegalArgumentException if the constant is not a colour string
		// it can read.
		layout.setBackgroundColor(Color.parseColor(HQString.COLOR_BACKGROUND));
		TextView title = new TextView(activity);
		title.setText(HQString.RES_SDK_NAME);
		title.setTextColor(Color.BLACK);
		layout.addView(title);
		return layout;
	}

	/**
	 * Returns the new EditText so onCreate can keep it in a field and read its text later.
	 */
	private EditText field(LinearLayout layout, String hint, int inputType) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setInputType(inputType);
		edit.setTextColor(Color.BLACK);
		edit.setHintTextColor(Color.GRAY);
		layout.addView(edit);
		return edit;
	}

	private void button(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}

	/**
	 * Returns the account and password under the keys account and password, or null after a short
	 * toast when either is empty. Text of only spaces counts as filled, since only isEmpty is
	 * tested. Both callers must check for null.
	 */
	private Map<String, String> credentials() {
		String name = account.getText().toString();
		String pass = password.getText().toString();
		if (name.isEmpty() || pass.isEmpty()) {
			Toast.makeText(this, HQString.MSG_1001, Toast.LENGTH_SHORT).show();
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", name);
		params.put("password", pass);
		return params;
	}

	/**
	 * Nothing is sent when credentials gave null, because the toast has already told the user.
	 */
	private void login() {
		Map<String, String> params = credentials();
		if (params != null) {
			HQAccountInfoTask.newInstance().doLogin(this, params, finish);
		}
	}

	private void register() {
		Map<String, String> params = credentials();
		if (params == null) {
			return;
		}
		// A mismatch shows a toast and sends nothing. For example, "abc" typed against "abd" stops
		// here.
		if (!params.get("password").equals(passwordAgain.getText().toString())) {
			Toast.makeText(this, HQString.MSG_1002, Toast.LENGTH_SHORT).show();
			return;
		}
		HQAccountInfoTask.newInstance().doRegister(this, params, finish);
	}

	/** The task's answer goes to the game and the screen closes. */
	private final HQAccountInfoListener finish = new HQAccountInfoListener() {
		public void onGetAccountInfo(int code, HQAccountInfo accountInfo) {
			// finish() on the next line is Activity.finish, not this listener field of the same
			// name. The code and account go to the game unchanged.
			HQSdkPlatform.getInstance().getOnLoginListener().finishLogin(code, accountInfo);
			finish();
		}
	};

	private void cancel() {
		// -1 with a null account marks a cancel, so the game's listener must accept a null
		// account.
		HQSdkPlatform.getInstance().getOnLoginListener().finishLogin(-1, null);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key does the same as the cancel button, so leaving that way still reports to
		// the game before the screen closes.
		cancel();
	}
}
