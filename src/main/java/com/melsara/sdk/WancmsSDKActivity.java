/*
 * Demo activity that exercises the SDK: it asks for storage permission, gets the SDK manager,
 * inflates its layout by resource name and wires three buttons to the login, payment and role-data
 * calls. Its lifecycle drives the floating button, which is shown on resume and removed on stop,
 * and onDestroy hands cleanup to the manager's recycle.
 */
package com.melsara.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsSDKActivity extends Activity implements OnClickListener{

	private Button loginButton;
	private Button chargeButton;
	private Button roleButton;
	private TextView msgView;

	private EditText moneyInput;
	public WancmsSDKManager sdkManager;
	
	 private static String[] permissions = new String[]{
	        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
	    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.msg("询问用户存储权限");
		// Only the write permission is checked, but both are requested; the request returns at
		// once, so the manager below is created whether or not the user grants it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			//判断存储写入权限是否已经授权，未授权则请求存储权限
			ActivityCompat.requestPermissions(this, permissions, 1);
		}
		//得到SDKManager
		sdkManager = WancmsSDKManager.getInstance(WancmsSDKActivity.this);

		//加载布局
		this.setContentView(MResource.getIdByName(this.getApplication(), "layout", "wancms_activity_sdk"));

		// Views are found by name through MResource rather than by R constants.
		loginButton = (Button) this.findViewById(MResource.getIdByName(this.getApplication(), "id", "btn_login"));
		chargeButton = (Button) this.findViewById(MResource.getIdByName(this.getApplication(), "id", "btn_charger"));
		msgView = (TextView)this.findViewById(MResource.getIdByName(this.getApplication(), "id", "tv_msg"));
		moneyInput = (EditText)this.findViewById(MResource.getIdByName(this.getApplication(), "id", "et_money"));
		roleButton = (Button)this.findViewById(MResource.getIdByName(this.getApplication(), "id", "btn_role"));
		roleButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		chargeButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id, and the null checks skip any button that was not found.
		if (loginButton != null && loginButton.getId() == v.getId()) {
			sdkManager.showLogin(WancmsSDKActivity.this, true, new LoginResultListener(this));
		}else if (chargeButton != null && chargeButton.getId() == v.getId()) {
			String money = moneyInput.getText().toString().trim();
			// An empty amount falls back to 1; non-numeric text is passed on and rejected by
			// showPay with a toast.
			if(TextUtils.isEmpty(money) || "".equals(money)) money = "1";
			String roleId = "roleid";
			String serverid = "1";
			String productname = "魔神";
			String fcallbackurl = "";

			// The arguments are roleid, money, serverid, productname, description and attach, so
			// the empty callback URL goes into the attach slot; showPay always sends an empty
			// fcallbackurl extra of its own.
			sdkManager.showPay(WancmsSDKActivity.this, roleId, money, serverid, productname, "金币", fcallbackurl, new PaymentResultListener(this));
		} else if (roleButton != null && roleButton.getId() == v.getId()) {
			try {
				JSONObject roleExtra = new JSONObject("{\"测试时间\":\"1号十一点\",\"b\":{\"a\":{\"b\":\"xxk\"}}}");
				// The arguments are roleID, roleName, roleLevel, serverID and serverName; nothing
				// is sent unless the service reports loggedIn.
				sdkManager.setRoleDate(WancmsSDKActivity.this, "caobawang11", "草霸王", "100", "1", "wancms", roleExtra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// recycle sends a logout when a user is set, hides the float and stops the app service.
		sdkManager.recycle();// 回收资源
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		sdkManager.showFloatView();
		super.onResume();
	}

	@Override
	protected void onStop() {
		sdkManager.removeFloatView();
		super.onStop();
	}
	
}
