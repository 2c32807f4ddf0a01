/*
 * Minimal web screen: onCreate shows the title extra in tv_title and loads the url extra into
 * wv_page. No WebView settings are changed, so the platform defaults apply.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/**
 * Shows a web page of the platform (user center, gifts, service, forum) under its title.
 */
public class ForgetPwdWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "wancms_activity_web"));
		// The layout must contain tv_title and wv_page, or findViewById returns null here.
		TextView titleView = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"));
		WebView webView = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_page"));
		titleView.setText(getIntent().getStringExtra("title"));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
