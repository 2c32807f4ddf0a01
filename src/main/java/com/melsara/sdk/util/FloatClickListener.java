/*
 * Routes clicks from the floating widget. The icon opens the menu and the menu icon closes it.
 * Each menu row hides the widget and opens a titled web page through FloatWindowManager, signed
 * with the user's credentials except for the contact page.
 */
package com.melsara.sdk.util;

import android.view.View;

class FloatClickListener implements View.OnClickListener {
	final FloatWindowManager manager;

	FloatClickListener(FloatWindowManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View view) {
		// Views are matched by id, so the manager must have bound its views before a click
		// arrives, and each bound view needs a distinct id for the right branch to run.
		if (view.getId() == this.manager.floatIcon.getId()) {
			this.manager.menuLayout.setVisibility(View.VISIBLE);
		} else if (view.getId() == this.manager.itemIcon.getId()) {
			this.manager.menuLayout.setVisibility(View.GONE);
		} else if (view.getId() == this.manager.userLayout.getId()) {
			FloatWindowManager.hideFloat();
			String signedUrl = this.manager.buildSignedUrl("http://www.gamesdk.example/Appview/User/sdkuser");
			this.manager.openWebPage("用户中心", signedUrl);
		} else if (view.getId() == this.manager.giftLayout.getId()) {
			FloatWindowManager.hideFloat();
			String signedUrl = this.manager.buildSignedUrl("http://www.gamesdk.example/Appview/Gift/sdkgift");
			this.manager.openWebPage("礼包中心", signedUrl);
		} else if (view.getId() == this.manager.serverLayout.getId()) {
			FloatWindowManager.hideFloat();
			String url = "http://www.gamesdk.example/Appview/Kefu/kefu";
			this.manager.openWebPage("客服中心", url);
		} else if (view.getId() == this.manager.bbsLayout.getId()) {
			FloatWindowManager.hideFloat();
			String signedUrl = this.manager.buildSignedUrl("http://bbs.forum.example/forum.php");
			this.manager.openWebPage("论坛", signedUrl);
		}
	}
}
