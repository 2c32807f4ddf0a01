package com.zm.h5rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Host.view;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.aiqu.AIQUSDK;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.ui.ChargeActivity;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.util.ApiClient;
import com.melsara.sdk.util.PreferenceStore;
import com.moant.jsbridge.xzxy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.Host;
import standin.StandInServer;

/** MZSDK, the AIQU channel and the H5 wrapper, from the host activity to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MzsdkTest {
	private xzxy host;

	@Before
	public void setUp() throws Exception {
		Host.start();
		host = Robolectric.buildActivity(xzxy.class).setup().get();
		shadowOf(Host.app()).clearNextStartedActivities();
		ApiClient.getInstance(host).register("{\"z\":\"player\",\"b\":\"secret\"}");
	}

	private void waitForHost(String event) {
		Host.waitFor(event, () -> Host.screen(host).contains(event));
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	/**
	 * zmsdk_login starts LoginActivity; the filled form is submitted, and the host showing
	 * onLoginSuccess ends the wait.
	 */
	private void channelLogin() {
		ZmSdkWrapper.zmsdk_login();
		Host.submitLogin("player", "secret");
		waitForHost("onLoginSuccess");
	}

	private static UserExtraData role() {
		UserExtraData role = new UserExtraData();
		role.setRoleID("r5");
		role.setRoleName("法师");
		role.setRoleLevel("12");
		role.setServerID(3);
		role.setServerName("三区");
		return role;
	}

	private static PayParams order() {
		PayParams order = new PayParams();
		// 600 is shown as 6元 on the charge screen, and at the default rate of 10 that is 60金币.
		order.setPrice(600);
		order.setProductId("p60");
		order.setProductName("60钻石");
		order.setProductDesc("钻石");
		order.setOrderID("o-1");
		order.setExtension("ext-9");
		return order;
	}

	@Test
	public void hostStartsTheChannelAndExitsOnBack() {
		assertTrue(Host.screen(host).contains("H5 host stand-in"));
		// 3 is the channel number, and the game also receives it as sdkindx after login.
		assertEquals(3, MZSDK.getInstance().getSDKChannel());
		assertTrue(ZmSdkWrapper.zmsdk_isSupportMethod("reportRoleStatus"));
		assertNotNull(AIQUSDK.getInstance().sdkManager);
		assertTrue(logged("h5rt", "init succ..."));
		// The SDK's settings also open from a context that wraps the host's.
		PreferenceStore settings = PreferenceStore.getInstance(new ContextWrapper(host));
		settings.saveValue("wancmspayway", "jinzhu");
		assertEquals("jinzhu", settings.getValue("wancmspayway"));
		// The back key goes through ZmSdkWrapper.onKeyDown, which finishes the host here.
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.isFinishing());
	}

	@Test
	public void pluginThatCannotBeCreatedFailsInit() {
		Map<String, String> config = new HashMap<>();
		// A pay plugin class that cannot be found makes init fail with the 游戏异常 toast.
		config.put("MZ_PAY_PLUGIN", "com.evletix.mzsdk.aiqu.NoSuchPay");
		MZSDK.getInstance().init(host, config);
		Host.waitFor("init fail toast", () -> "游戏异常 请退出重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void channelLoginIsAuthorisedAndShowsTheFloat() throws Exception {
		channelLogin();
		String shown = Host.screen(host);
		// The host shows "onLoginSuccess " followed by the user JSON, so parsing starts at the
		// first brace.
		JSONObject user = new JSONObject(shown.substring(shown.indexOf('{')));
		assertEquals("player", user.getJSONObject("userdata").getString("uid"));
		assertEquals("player", user.getJSONObject("userdata").getString("name"));
		assertEquals("3", user.getJSONObject("common").getString("sdkindx"));
		assertTrue(WancmsSDKAppService.loggedIn);
		assertTrue(logged("wancms", "浮点启动"));
	}

	@Test
	public void failedAuthAndLoginErrorsEndAsTheMetaDataSays() throws Exception {
		// An auth answer that is not a success, or an empty uid, ends the login as failed.
		for (String token : new String[] { "not a token",
				Base64.encodeToString("{\"sdk\":{\"username\":\"\"}}".getBytes("UTF-8"), Base64.NO_WRAP) }) {
			// Cleared so that each token must log its own onLoginFailed line.
			ShadowLog.clear();
			MZSDK.getInstance().onLoginSuccess(token);
			Host.waitFor("login failed", () -> logged("xzxy", "onLoginFailed"));
		}

		ZmSdkWrapper.zmsdk_login();
		Host.submitLogin("player", "wrong");
		Host.waitFor("login fail", () -> logged("h5rt", "login fail..."));

		// With ZMSCREORIEN in the application meta-data, a failed login toasts its code and
		// reopens LoginActivity, where without it only "login fail..." was logged.
		Bundle metaData = new Bundle();
		metaData.putString("ZMSCREORIEN", "landscape");
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData = metaData;
		ZmSdkWrapper.zmsdk_login();
		Host.submitLogin("player", "wrong");
		Host.waitFor("login screen again", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		assertEquals("登陆失败[-2]", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithNoChannelAuthorisesTheDevice() throws Exception {
		Map<String, String> config = new HashMap<>();
		// An empty user plugin means login goes through no channel, and the uid comes from
		// makeZmUid.
		config.put("MZ_USER_PLUGIN", "");
		config.put("MZ_PAY_PLUGIN", "com.zm.h5rt.ZMPAYSDK");
		MZSDK.getInstance().init(host, config);
		ZmSdkWrapper.zmsdk_login();
		waitForHost("onLoginSuccess");
		assertTrue(Host.screen(host).contains("\"uid\":\"" + MZSDK.getInstance().getPhoneUtils().makeZmUid() + "\""));

		// With the server stopped, that login fails; finally restarts it on the same port, which
		// the proxy settings still point at.
		StandInServer.stop();
		try {
			ZmSdkWrapper.zmsdk_login();
			waitForHost("onLoginFailed");
		} finally {
			StandInServer.start(Host.port());
		}
	}

	@Test
	public void roleAndPayGoThroughTheChannel() throws Exception {
		channelLogin();
		ZmSdkWrapper.zmsdk_pay(order());
		// The first pay, made while the account holds no coins, ends in the 支付失败 toast.
		Host.waitFor("pay fail toast", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		ZmSdkWrapper.zmsdk_submitExtraData(role());
		JSONObject account = StandInServer.accounts.get("player");
		Host.waitFor("role", () -> account.has("role"));
		assertEquals("{\"roleId\":\"r5\",\"roleName\":\"法师\",\"roleLevel\":\"12\",\"serverId\":\"3\",\"serverName\":\"三区\"}",
				account.getJSONObject("role").toString());

		// With 6 coins, the 6-yuan order pays in full, the balance reaches 0, and the pay callback
		// logs product id, name and extension.
		account.put("balance", 6);
		ZmSdkWrapper.zmsdk_pay(order());
		ChargeActivity charge = Host.open(ChargeActivity.class);
		assertEquals("金额: 6元 = 60金币", ((TextView) view(charge, "tv_amount")).getText().toString());
		view(charge, "btn_ttb_pay").performClick();
		waitForHost("paySuccess");
		assertTrue(logged("zmsdktest", "onPaySuccess:p60 60钻石 ext-9"));
		assertEquals(0, account.getInt("balance"));
	}
}
