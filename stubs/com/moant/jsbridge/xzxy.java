package com.moant.jsbridge;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evletix.mzsdk.MZSDK;
import com.zm.h5rt.ZmSdkWrapper;

import org.json.JSONObject;

/**
 * Stand-in for the H5 game's host activity (the runtime that shows the game page and bridges it
 * to ZmSdkWrapper). It renders no game: it joins the wrapper's calls to its life cycle and shows
 * and logs what the wrapper hands it.
 */
public class xzxy extends Activity {
	private static final String TAG = "xzxy";
	private TextView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusView = new TextView(this);
		statusView.setText("H5 host stand-in");
		setContentView(statusView);
		ZmSdkWrapper.initMZSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MZSDK.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		MZSDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MZSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return ZmSdkWrapper.onKeyDown(keyCode, event);
	}

	public void onLoginSuccess(JSONObject user) {
		show("onLoginSuccess " + user);
	}

	public void onLoginFailed() {
		show("onLoginFailed");
	}

	public void onLogout() {
		show("onLogout");
	}

	public void paySuccess() {
		show("paySuccess");
	}

	public void sysExit() {
		show("sysExit");
		finish();
	}

	private void show(final String event) {
		Log.i(TAG, event);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				statusView.setText(event);
			}
		});
	}
}
