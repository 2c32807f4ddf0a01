/*
 * Charge screen driven by intent extras: money (int), productname, productdesc, roleid, serverid,
 * attach and fcallbackurl. onCreate fills the labels and starts a thread that fetches the ttb
 * balance. Each button click starts another thread that calls ttbPay or jinzhuPay with the same
 * order fields. Results come back through runOnUiThread, and onPayResult closes the screen before
 * telling the static paymentListener. User fields come from WancmsSDKAppService.userInfo, so a
 * login must have happened first.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.WancmsSDKManager;
import com.melsara.sdk.domain.ApiResult;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.util.ApiClient;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.PreferenceStore;

/**
 * 充值界面: the product, the amount in game coins and the platform-coin balance. It pays with
 * platform coins or with jinzhu; the answer goes to paymentListener, then the screen closes.
 */
public class ChargeActivity extends Activity implements OnClickListener {
	/**
	 * Static, so it must be set before the activity starts and it outlives the screen; null means
	 * the result is dropped.
	 */
	public static OnPaymentListener paymentListener;

	private TextView balanceView;
	private Button ttbPayButton;
	private Button jzPayButton;
	/**
	 * The intent's money extra, 0 when absent; it is used both for display and in the pay call.
	 */
	private int money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "wancms_activity_charge"));
		money = getIntent().getIntExtra("money", 0);
		TextView productView = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_product"));
		TextView amountView = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_amount"));
		balanceView = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_balance"));
		ttbPayButton = (Button) findViewById(MResource.getIdByName(this, "id", "btn_ttb_pay"));
		jzPayButton = (Button) findViewById(MResource.getIdByName(this, "id", "btn_jz_pay"));
		productView.setText("商品: " + getIntent().getStringExtra("productname"));
		// Multiplication binds before +, so the product is computed and not joined as text; for
		// example money 6 with an int coinRate of 10 shows 60 before the gameCoin text.
		amountView.setText("金额: " + money + "元 = " + money * WancmsSDKManager.coinRate
				+ WancmsSDKManager.gameCoin);
		ttbPayButton.setOnClickListener(this);
		jzPayButton.setOnClickListener(this);
		// Network calls must stay off the main thread, so the balance label fills in later.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ApiResult result = ApiClient.getInstance(ChargeActivity.this)
						.getTtb(WancmsSDKAppService.userInfo.toJson().toString());
				// Views may only be touched on the UI thread, hence the hop back.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						balanceView.setText("平台币余额: " + result.ttb);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(final View v) {
		// Each click gets its own worker thread, because the pay calls go over the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient client = ApiClient.getInstance(ChargeActivity.this);
				String username = WancmsSDKAppService.userInfo.username;
				String userId = WancmsSDKAppService.userInfo.id;
				// Order fields are read from the intent when the button is clicked, not cached in
				// onCreate.
				String roleId = getIntent().getStringExtra("roleid");
				String serverId = getIntent().getStringExtra("serverid");
				String productName = getIntent().getStringExtra("productname");
				String productDesc = getIntent().getStringExtra("productdesc");
				String attach = getIntent().getStringExtra("attach");
				String callbackUrl = getIntent().getStringExtra("fcallbackurl");
				// Falls back to an empty id when no device info was gathered.
				String deviceId = WancmsSDKAppService.deviceInfo == null ? "" : WancmsSDKAppService.deviceInfo.deviceId;
				// Any view other than ttbPayButton, which in practice means jzPayButton, takes the
				// jinzhuPay branch, and only that call also receives the stored wancmspayway
				// value.
				final ApiResult result = v.getId() == ttbPayButton.getId()
						? client.ttbPay(username, money, roleId, serverId, productName, productDesc,
								WancmsSDKAppService.gameId, WancmsSDKAppService.appId, attach, deviceId,
								WancmsSDKAppService.channelId, userId, callbackUrl)
						: client.jinzhuPay(username, money, roleId, serverId, productName, productDesc,
								WancmsSDKAppService.gameId, WancmsSDKAppService.appId, attach, deviceId,
								WancmsSDKAppService.channelId, userId, callbackUrl,
								PreferenceStore.getInstance(ChargeActivity.this).getValue("wancmspayway"));
				// The result goes back to the UI thread because onPayResult calls finish and the
				// listener there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}).start();
	}

	private void onPayResult(ApiResult result) {
		// finish comes first, so the screen closes whatever the listener does; finish only
		// schedules the close, so the lines below still run.
		finish();
		if (paymentListener == null)
			return;
		// A null result means there was no answer; a non-null one still fails when its code is not
		// 1.
		if (result != null && result.isSuccess()) {
			PaymentCallbackInfo info = new PaymentCallbackInfo();
			// Reports the money that was requested, not an amount from the server.
			info.money = money;
			info.msg = result.msg;
			paymentListener.paymentSuccess(info);
		} else {
			// Example: a null result gives code -1 with the default message; a result with code 0
			// passes 0 and the server's text.
			paymentListener.paymentError(result == null ? new PaymentErrorMsg(-1, "网络连接错误")
					: new PaymentErrorMsg(result.code, result.msg));
		}
	}
}
