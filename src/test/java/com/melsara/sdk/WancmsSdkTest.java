package com.melsara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Host.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.ui.ChargeActivity;
import com.melsara.sdk.ui.ForgetPwdWebActivity;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.util.ApiClient;
import com.melsara.sdk.util.Md5Util;
import com.melsara.sdk.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Host;
import standin.StandInServer;

/** The Wancms SDK's jobs, from WancmsSDKManager and the demo screen to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WancmsSdkTest {
	private WancmsSDKActivity demo;
	private final Results results = new Results();

	/**
	 * Keeps the last value each callback gave. A field stays null until its callback runs, which
	 * is what the waits poll for; tests set a field back to null to wait for a new value.
	 */
	static class Results implements OnLoginListener, OnPaymentListener {
		LogincallBack login;
		LoginErrorMsg loginError;
		PaymentCallbackInfo paid;
		PaymentErrorMsg payError;

		public void loginSuccess(LogincallBack back) {
			login = back;
		}

		public void loginError(LoginErrorMsg msg) {
			loginError = msg;
		}

		public void paymentSuccess(PaymentCallbackInfo info) {
			paid = info;
		}

		public void paymentError(PaymentErrorMsg error) {
			payError = error;
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.start();
		demo = Robolectric.buildActivity(WancmsSDKActivity.class).setup().get();
		Host.runStartedServices();
		// Discards activity starts made during setup, so Host.open and the final null check in the
		// pay test see only starts the test itself caused.
		shadowOf(Host.app()).clearNextStartedActivities();
	}

	private static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private void register(String name, String password, int coins) throws Exception {
		ApiClient.getInstance(demo).register(new JSONObject().put("z", name).put("b", password).toString());
		StandInServer.accounts.get(name).put("balance", coins);
	}

	private LoginActivity submitLogin(String name, String password) {
		demo.sdkManager.showLogin(demo, false, results);
		return Host.submitLogin(name, password);
	}

	private void logIn(String name, int coins) throws Exception {
		register(name, "secret", coins);
		submitLogin(name, "secret");
		Host.waitFor("login", () -> results.login != null);
	}

	/**
	 * The balance view is filled only after the screen opens, so the wait for non-empty text keeps
	 * assertions on it from racing.
	 */
	private ChargeActivity openPay(String money) {
		demo.sdkManager.showPay(demo, "r1", money, "1", "魔神", "金币", "order-7", results);
		ChargeActivity charge = Host.open(ChargeActivity.class);
		Host.waitFor("balance", () -> text(view(charge, "tv_balance")).length() > 0);
		return charge;
	}

	private void setOffline() {
		// With no active network the SDK's calls answer with the network-error toast instead of
		// opening screens, as the offline tests assert.
		shadowOf((ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Searches the window manager's added windows for the one holding iv_float. Null means the
	 * float was never added, while a hidden float is still found and reports GONE.
	 */
	private View floatView() {
		ShadowWindowManagerImpl windows = Shadow.extract(Host.app().getSystemService(Context.WINDOW_SERVICE));
		for (View window : windows.getViews())
			if (view(window, "iv_float") != null)
				return window;
		return null;
	}

	@Test
	public void startUpReadsConfigFetchesContactAndSavesPayWay() {
		assertEquals("0000", WancmsSDKAppService.deviceInfo.deviceId);
		assertEquals("amdroid4.4", WancmsSDKAppService.deviceInfo.systemInfo);
		assertEquals("1001", WancmsSDKAppService.gameId);
		assertEquals("2001", WancmsSDKAppService.appId);
		assertEquals("wancms-demo-key", WancmsSDKAppService.appKey);
		// The contact fields are asserted only after serviceFlag reaches 1, which the wait uses as
		// the sign that the background contact request answered.
		Host.waitFor("service contact", () -> WancmsSDKAppService.serviceFlag == 1);
		assertEquals("4008001234", WancmsSDKAppService.serviceTel);
		assertEquals("800012345", WancmsSDKAppService.serviceQq);
		assertEquals(12, WancmsSDKAppService.serviceCode);
		assertEquals("客服在线 9:00-22:00", WancmsSDKAppService.serviceText);
		// The pay way is saved to preferences from background work, so it is polled rather than
		// read once.
		Host.waitFor("pay way", () -> "jinzhu".equals(PreferenceStore.getInstance(demo).getValue("wancmspayway")));
		// The service runs in the foreground, with its notification's icon.
		Notification foreground = shadowOf((NotificationManager) demo.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertTrue(foreground.icon != 0);
	}

	@Test
	public void loginScreenLogsInAndFetchesBalance() throws Exception {
		register("alice", "secret", 30);
		LoginActivity login = submitLogin("alice", "secret");
		Host.waitFor("login", () -> results.login != null);
		assertEquals("alice", results.login.username);
		assertTrue(results.login.logintime > 0);
		// The login sign is md5 of username then logintime, with no app key, e.g.
		// md5("username=alice&logintime=" + time).
		assertEquals(Md5Util.md5("username=alice&logintime=" + results.login.logintime), results.login.sign);
		assertTrue(WancmsSDKAppService.loggedIn);
		assertTrue(login.isFinishing());
		// Runs any service start the login asked for; uploadResult is then expected to reach the
		// 30 coins that register put on the account.
		Host.runStartedServices();
		Host.waitFor("balance", () -> WancmsSDKAppService.uploadResult == 30);
	}

	@Test
	public void loginScreenRefusesWrongPasswordAndEmptyFieldsAndOpensOffline() throws Exception {
		register("bob", "secret", 0);
		submitLogin("bob", "wrong");
		Host.waitFor("login error", () -> results.loginError != null);
		// A wrong password comes back as code -2 with 密码错误, and the logged-in flag stays false.
		assertEquals(-2, results.loginError.code);
		assertEquals("密码错误", results.loginError.msg);
		assertFalse(WancmsSDKAppService.loggedIn);

		// A blank password is refused on the screen itself: a toast appears and the login screen
		// stays open.
		LoginActivity empty = submitLogin("bob", " ");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		// Offline, showLogin still opens the login screen after its toast, but quick login is
		// hidden even though true is passed.
		setOffline();
		demo.sdkManager.showLogin(demo, true, results);
		assertEquals("网络连接错误，请检查查网络连接!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(Host.open(LoginActivity.class), "btn_quick_login").getVisibility());
	}

	@Test
	public void quickLoginRegistersANewAccountAndLogsIn() {
		demo.sdkManager.showLogin(demo, true, results);
		view(Host.open(LoginActivity.class), "btn_quick_login").performClick();
		Host.waitFor("login", () -> results.login != null);
		// Quick login creates exactly one server account, and its generated name is both the
		// callback's username and userInfo's.
		assertEquals(1, StandInServer.accounts.size());
		assertTrue(StandInServer.accounts.containsKey(results.login.username));
		assertEquals(results.login.username, WancmsSDKAppService.userInfo.username);
	}

	@Test
	public void payScreenPaysWithPlatformCoinsAtTheSetRate() throws Exception {
		logIn("carol", 50);
		// At rate 100, 6 yuan shows as 6 × 100 = 600 钻石, and paying takes 6 platform coins, so 50
		// becomes 44.
		demo.sdkManager.setGameCoin("钻石", 100);
		ChargeActivity charge = openPay("6");
		assertEquals("商品: 魔神", text(view(charge, "tv_product")));
		assertEquals("金额: 6元 = 600钻石", text(view(charge, "tv_amount")));
		assertEquals("平台币余额: 50", text(view(charge, "tv_balance")));
		view(charge, "btn_ttb_pay").performClick();
		Host.waitFor("payment", () -> results.paid != null);
		assertEquals(6, results.paid.money);
		assertEquals(44, StandInServer.accounts.get("carol").getInt("balance"));
		assertTrue(charge.isFinishing());
	}

	@Test
	public void payAnswersUnpaidWithoutCoinsOrJinzhuPayment() throws Exception {
		logIn("dave", 0);
		view(openPay("6"), "btn_ttb_pay").performClick();
		Host.waitFor("payment error", () -> results.payError != null);
		assertEquals("平台币余额不足", results.payError.msg);

		// Reset so that the next wait sees a new error and not the one just asserted.
		results.payError = null;
		view(openPay("6"), "btn_jz_pay").performClick();
		Host.waitFor("payment error", () -> results.payError != null);
		assertEquals("未支付", results.payError.msg);

		StandInServer.jinzhuPaid = true;
		view(openPay("6"), "btn_jz_pay").performClick();
		Host.waitFor("payment", () -> results.paid != null);
		// A successful Jinzhu pay is stored on the account as a payment whose w is jinzhu.
		assertEquals("jinzhu", StandInServer.accounts.get("dave").getJSONArray("payments").getJSONObject(0).get("w"));
	}

	@Test
	public void payScreenDoesNotOpenLoggedOutForBadAmountsOrOffline() throws Exception {
		// Logged out, showPay only toasts. Logged in, fractional, negative and empty amounts are
		// refused, and offline is refused too. The final null check proves that no charge screen
		// started in any of these cases.
		demo.sdkManager.showPay(demo, "r1", "6", "1", "魔神", "金币", "", results);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		logIn("erin", 10);
		for (String money : new String[] { "1.5", "-3", "" }) {
			// Each amount must produce its own toast, so the previous one is cleared first.
			ShadowToast.reset();
			demo.sdkManager.showPay(demo, "r1", money, "1", "魔神", "金币", "", results);
			assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
		}
		setOffline();
		demo.sdkManager.showPay(demo, "r1", "6", "1", "魔神", "金币", "", results);
		assertEquals("网络连接错误，请检查查网络连接!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void roleReachesTheServerOnlyWhenLoggedIn() throws Exception {
		// Sent while logged out, the role only toasts. After login, the server stores just the
		// five role fields in this order; the extra JSON with vip does not appear there.
		demo.sdkManager.setRoleDate(demo, "r9", "剑客", "30", "7", "七区", null);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		logIn("frank", 0);
		demo.sdkManager.setRoleDate(demo, "r9", "剑客", "30", "7", "七区", new JSONObject().put("vip", 2));
		JSONObject account = StandInServer.accounts.get("frank");
		Host.waitFor("role", () -> account.has("role"));
		assertEquals("{\"roleId\":\"r9\",\"roleName\":\"剑客\",\"roleLevel\":\"30\",\"serverId\":\"7\",\"serverName\":\"七区\"}",
				account.getJSONObject("role").toString());
	}

	@Test
	public void floatWindowShowsAfterLoginAndOpensItsPages() throws Exception {
		// Before login showFloatView adds no window. After login, the icon click opens the item
		// list and float_item_id closes it again.
		demo.sdkManager.showFloatView();
		assertNull(floatView());
		logIn("gina", 0);
		demo.sdkManager.showFloatView();
		View window = floatView();
		assertEquals(View.VISIBLE, window.getVisibility());
		view(window, "iv_float").performClick();
		assertEquals(View.VISIBLE, view(window, "item_lay").getVisibility());
		view(window, "float_item_id").performClick();
		assertEquals(View.GONE, view(window, "item_lay").getVisibility());

		// Each item hides the float and opens ForgetPwdWebActivity with its title and a URL
		// starting with the given prefix.
		String[][] pages = { { "float_item_user_lay", "用户中心", "http://www.gamesdk.example/Appview/User/sdkuser?" },
				{ "float_item_gift_lay", "礼包中心", "http://www.gamesdk.example/Appview/Gift/sdkgift?" },
				{ "float_item_server_lay", "客服中心", "http://www.gamesdk.example/Appview/Kefu/kefu" },
				{ "float_item_bbs_lay", "论坛", "http://bbs.forum.example/forum.php?" } };
		for (String[] page : pages) {
			// Shown again before each click, since the previous item click hid it.
			demo.sdkManager.showFloatView();
			view(window, page[0]).performClick();
			assertEquals(View.GONE, window.getVisibility());
			ForgetPwdWebActivity web = Host.open(ForgetPwdWebActivity.class);
			assertEquals(page[1], text(view(web, "tv_title")));
			String url = shadowOf((WebView) view(web, "wv_page")).getLastLoadedUrl();
			assertTrue(url, url.startsWith(page[2]));
			// Query URLs end in gameid, username, logintime and a sign of
			// md5("username=gina&appkey=wancms-demo-key&logintime=" + time). Unlike the login
			// callback's sign, this one includes the app key.
			if (url.contains("?")) {
				// Takes the digits after logintime= so the expected sign is computed from the same
				// time the URL carries.
				String time = url.replaceAll(".*logintime=(\\d+).*", "$1");
				assertTrue(url, url.endsWith("?gameid=1001&username=gina&logintime=" + time + "&sign="
						+ Md5Util.md5("username=gina&appkey=wancms-demo-key&logintime=" + time)));
			}
		}
		demo.sdkManager.showFloatView();
		// The window held since the first showFloatView reports GONE after removeFloatView.
		demo.sdkManager.removeFloatView();
		assertEquals(View.GONE, window.getVisibility());
	}

	@Test
	public void recycleLogsOutHidesTheFloatAndStopsTheService() throws Exception {
		logIn("hank", 0);
		demo.sdkManager.showFloatView();
		assertTrue(StandInServer.accounts.get("hank").getBoolean("online"));
		// recycle marks the account offline on the server, hides the float and stops the service.
		// The logout happens in the background, so it is waited for.
		demo.sdkManager.recycle();
		Host.waitFor("logout", () -> !WancmsSDKAppService.loggedIn);
		assertFalse(StandInServer.accounts.get("hank").getBoolean("online"));
		assertEquals(View.GONE, floatView().getVisibility());
		assertEquals(WancmsSDKAppService.class.getName(),
				shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Drives the demo's own buttons. Login succeeds with a toast containing username:ivy. The
	 * charge button pays the et_money amount, which shows as 1元 = 10金币 at the rate Host.start
	 * sets. After that payment ivy has 4 of 5 coins, so charging 7 gives 余额不足.
	 */
	@Test
	public void demoButtonsLogInChargeAndSendTheRole() throws Exception {
		register("ivy", "secret", 5);
		view(demo, "btn_login").performClick();
		LoginActivity login = Host.open(LoginActivity.class);
		assertEquals(View.VISIBLE, view(login, "btn_quick_login").getVisibility());
		type(login, "et_account", "ivy");
		type(login, "et_password", "secret");
		view(login, "btn_submit").performClick();
		Host.waitFor("login toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("username:ivy"));

		view(demo, "btn_charger").performClick();
		ChargeActivity charge = Host.open(ChargeActivity.class);
		assertEquals("金额: 1元 = 10金币", text(view(charge, "tv_amount")));
		view(charge, "btn_ttb_pay").performClick();
		Host.waitFor("pay toast", () -> "money:1 msg:支付成功".equals(ShadowToast.getTextOfLatestToast()));
		type(demo, "et_money", "7");
		view(demo, "btn_charger").performClick();
		view(Host.open(ChargeActivity.class), "btn_ttb_pay").performClick();
		Host.waitFor("pay error toast", () -> "平台币余额不足".equals(ShadowToast.getTextOfLatestToast()));

		// btn_role sends a fixed role, and the test checks its roleId and serverName as stored on
		// the server.
		view(demo, "btn_role").performClick();
		JSONObject account = StandInServer.accounts.get("ivy");
		Host.waitFor("role", () -> account.has("role"));
		assertEquals("caobawang11", account.getJSONObject("role").getString("roleId"));
		assertEquals("wancms", account.getJSONObject("role").getString("serverName"));
	}

	@Test
	public void apiClientRegistersByPhoneListsPaymentsAndReadsBalance() throws Exception {
		ApiClient client = ApiClient.getInstance(demo);
		assertEquals(1, client.verifyCode("{\"z\":\"13800000000\"}").code);
		JSONObject request = new JSONObject().put("z", "13800000000").put("b", "pw").put("c", "0000");
		if (StandInServer.verifyCodes.get("13800000000").equals("0000"))
			request.put("c", "0001");
		assertEquals("验证码错误", client.phoneRegister(request.toString()).msg);
		// A fresh code is requested, and the code the server now holds is sent, so registration
		// succeeds under the phone number.
		client.verifyCode("{\"z\":\"13800000000\"}");
		request.put("c", StandInServer.verifyCodes.get("13800000000"));
		assertEquals("13800000000", client.phoneRegister(request.toString()).username);

		StandInServer.accounts.get("13800000000").put("balance", 9);
		assertEquals(9, client.getTtbBalance("{\"z\":\"13800000000\"}"));
		// Pays 4 of the 9 coins, so the single record shows b 4 with way ttb and the balance drops
		// to 5.
		client.ttbPay("13800000000", 4, "r1", "1", "魔神", "金币", "1001", "2001", "", "0000", "", "1", "");
		JSONArray records = new JSONObject(client.getPayRecords("13800000000", "1001", "1", 1)).getJSONArray("data");
		assertEquals("[{\"e\":\"魔神\",\"b\":4,\"w\":\"ttb\"}]", records.toString());
		assertEquals(5, client.getTtbBalance("{\"z\":\"13800000000\"}"));
		// An error answer is tried twice, then gives no answer.
		assertNull(client.postRequest("http://www.gamesdk.example/Sdkapi/none", "{\"z\":\"13800000000\"}"));
	}
}
