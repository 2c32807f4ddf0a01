/*
 * Bridges the MZSDK framework to the WancmsSDKManager channel SDK through one shared instance.
 * initSDK must run first: it stores the activity and manager that every other call uses, ties the
 * floating view to activity resume, stop and destroy, and reports init success. Login results are
 * wrapped with app and channel identifiers into JSON, Base64-encoded and handed to MZSDK.
 * submitExtraData saves the role data that pay later needs for the role and server IDs, so a pay
 * call made before it fails at once.
 */
package com.evletix.mzsdk.aiqu;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKManager;
import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.evletix.mzsdk.ActivityCallbackAdapter;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PayResult;
import com.evletix.mzsdk.SDKParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Base64;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱趣SDK
 */
public class AIQUSDK {

    /**
     * Activity given to initSDK; login, pay and submitExtraData pass this one to the manager.
     */
    private Activity context;
    private static AIQUSDK instance;
    private static final String TAG = AIQUSDK.class.getSimpleName();
    public WancmsSDKManager sdkManager;
    DecimalFormat format_d = new DecimalFormat("#.##");
    /**
     * Role data from the latest submitExtraData call; it stays null until then, which makes pay
     * fail.
     */
    private UserExtraData info;
    private PayParams payParams;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AIQUSDK getInstance() {
        if (instance == null)
            instance = new AIQUSDK();
        return instance;
    }

    /**
     * Must run before login, pay or submitExtraData, since they all use the sdkManager set here.
     */
    public void initSDK(Activity context, SDKParams params) {

        this.context = context;
        Log.i(TAG, "initSDK...");
        sdkManager = WancmsSDKManager.getInstance(context);

        // The adapter keeps the float view in step with the activity: shown on resume, removed on
        // stop, and the manager recycled on destroy before the base handling runs.
        MZSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onDestroy() {
                sdkManager.recycle();
                super.onDestroy();
            }

            @Override
            public void onStop() {
                sdkManager.removeFloatView();
                super.onStop();
            }

            @Override
            public void onResume() {
                sdkManager.showFloatView();
                super.onResume();
            }
        });
        MZSDK.getInstance().onInitSuccess(new InitResult(false));
    }

    /**
     * 将登录结果组装为 {"app":{...},"sdk":{...}} 的JSON并进行Base64编码
     */
    private String encodeLoginResult(LogincallBack logincallback) {
        // The "app" object takes these values from MZSDK; the "sdk" object carries the channel
        // version plus the username, login time and sign from the callback.
        int sdkid = MZSDK.getInstance().getSDKChannel();
        int appId = MZSDK.getInstance().getAppID();
        String appkey = MZSDK.getInstance().getAppKey();
        String zmuid = MZSDK.getInstance().getPhoneUtils().makeZmUid();
        String result = "";
        try {
            JSONObject params = new JSONObject();
            JSONObject appParams = new JSONObject();
            appParams.put("appid", appId);
            appParams.put("appkey", appkey);
            appParams.put("sdkid", sdkid);
            appParams.put("zmuid", zmuid);
            params.put("app", appParams);
            JSONObject sdkParams = new JSONObject();
            sdkParams.put("channlesdkver",
                    MZSDK.getInstance().getSDKVersionCode());
            sdkParams.put("username", logincallback.username);
            // Login time is stored as a string.
            sdkParams.put("logintime", logincallback.logintime + "");
            sdkParams.put("sign", logincallback.sign);
            params.put("sdk", sdkParams);
            result = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encode(result.getBytes());
    }



    /**
     * Returns the activity held by MZSDK, not the field set by initSDK.
     */
    private Activity getContext() {
        return MZSDK.getInstance().getContext();
    }

    public void pay(final PayParams data) {
        this.payParams = data;
        Log.i(TAG, "start pay...");
        // Without role data from submitExtraData there is no role or server ID to send, so the
        // failure is reported at once with code -1 and no payment UI opens.
        if(info == null){
            MZSDK.getInstance().onPayFail(-1, "支付失败[缺少角色信息]");
        }else{
            // The price is divided by 100 before being turned into text; the server ID is also
            // sent as a string.
            sdkManager.showPay(context, info.getRoleID(),
                    (data.getPrice() / 100)+"", info.getServerID()+"", data.getProductName(),
                    data.getProductDesc(),data.getOrderID(), new OnPaymentListener() {

                        @Override
                        public void paymentSuccess(
                                PaymentCallbackInfo paymentcallbackinfo) {
                            // The result is filled from the request captured in this call, not
                            // from the payParams field.
                            PayResult payResult = new PayResult();
                            payResult.setExtension(data.getExtension());
                            payResult.setProductID(data.getProductId());
                            payResult.setProductName(data.getProductName());
                            MZSDK.getInstance().onPaySuccess(payResult);
                        }

                        @Override
                        public void paymentError(PaymentErrorMsg error) {
                            Log.e(TAG, "支付失败 code=" + error.code + " msg=" + error.msg);
                            MZSDK.getInstance().onPayFail(-1,
                                    "code=" + error.code + " msg=" + error.msg);
                        }
                    }

            );
            Log.i(TAG, "end pay...");
        }

    }



    public void login() {

        Log.i(TAG, "start login...");
        sdkManager.showLogin(context,false,new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallback) {
                sdkManager.showFloatView();
                Log.i(TAG, "loginsucc "
                        + logincallback.username + logincallback.logintime);
                MZSDK.getInstance().onLoginSuccess(encodeLoginResult(logincallback));

            }

            @Override
            public void loginError(LoginErrorMsg error) {
                Log.e(TAG, "loginfail code=" + error.code + " msg=" + error.msg);
                // When the ZMSCREORIEN meta-data key is present, a failed login shows a toast and
                // opens the login screen again, repeating until one succeeds; otherwise the
                // failure goes to MZSDK with code -1.
                if (MZSDK.getInstance().getMetaData().containsKey("ZMSCREORIEN")) {

                    Toast.makeText(context, "登陆失败[" + error.code + "]",
                            Toast.LENGTH_LONG).show();
                    login();
                } else {
                    MZSDK.getInstance().onLoginFail(-1,
                            "code=" + error.code + " msg=" + error.msg);
                }
            }
        });
        Log.i(TAG, "end login...");

    }

    /**
     * 区服信息
     */

    public void submitExtraData(UserExtraData extraData) {
        Log.i(TAG, "submitExtraData...");
        info = extraData;
        // Role ID, name, level and server name go to the manager, with the server ID as a string.
        sdkManager.setRoleDate(context, extraData.getRoleID(), extraData.getRoleName(), extraData.getRoleLevel(), extraData.getServerID() + "", extraData.getServerName(), null);
    }

}
