/*
 * Singleton facade that the host game calls into: the first getInstance stores the context, starts
 * the app service and runs init, which collects device info, loads config and queues InitTask.
 * Later calls return the same instance and ignore their context. showLogin and showPay pass their
 * listeners to the UI activities through static fields before launching them, and payment, role
 * data and the floating button all depend on the service's static loggedIn flag. recycle logs out
 * when a user is set, hides the float and stops the service.
 */
package com.melsara.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.melsara.sdk.domain.DeviceInfo;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.ui.ChargeActivity;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.util.FloatWindowManager;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.NetworkImpl;
import com.melsara.sdk.util.SdkConfigHelper;
import com.melsara.sdk.util.SdkInitializer;
import com.melsara.sdk.util.TaskDispatcher;

import org.json.JSONObject;

public class WancmsSDKManager {
    private static WancmsSDKManager instance;
    static Context appContext;
    public static String gameCoin = "金币";
    public static int coinRate = 10;
    private WancmsSDKManager(Context context) {
        WancmsSDKAppService.startService(context);
        init();
    }

    public static WancmsSDKManager getInstance(Context context) {
        if (instance == null) {
            // appContext must be set before the constructor runs, because init reads it.
            appContext = context;
            instance = new WancmsSDKManager(context);
        }
        return instance;
    }

    private void init() {
        // 启动服务
        Intent i = new Intent(appContext, WancmsSDKAppService.class);
        // This starts the service unconditionally, so a first launch reaches onStartCommand twice
        // and queues ChannelLoadTask each time.
        appContext.startService(i);

        SdkInitializer.getInstance().init(appContext, "");

        // 收集设备信息
        TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
        DeviceInfo deviceInfo = new DeviceInfo();

        // Without READ_PHONE_STATE, fixed literal values are recorded instead of the device id and
        // phone number.
        if(PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE)){
            deviceInfo.deviceId = telephonyManager.getDeviceId();
            // The line number, the literal ||android and the OS release are joined, so a null
            // number on release 9 gives null||android9.
            deviceInfo.systemInfo = telephonyManager.getLine1Number() + "||android" + android.os.Build.VERSION.RELEASE;
        }else {
            deviceInfo.deviceId = "0000";
            deviceInfo.systemInfo = "amdroid4.4";
        }
        deviceInfo.config = SdkConfigHelper.readConfig(appContext);
        // deviceInfo is published to the service's static field before InitTask is queued.
        WancmsSDKAppService.deviceInfo = deviceInfo;

        SdkConfigHelper.init(appContext);

        // 异步执行
        TaskDispatcher.getInstance().execute(new InitTask(this));
    }

    /**
     * Computes the diagonal in inches from each axis's pixel count divided by its dpi and also
     * writes the result to WancmsSDKAppService.isPad; for example, 1080x1920 at 480 dpi gives
     * sqrt(2.25² + 4²), about 4.59, so it is not a pad.
     */
    private boolean isPad() {
        WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于6尺寸则为Pad
        if (screenInches >= 6.0) {
            WancmsSDKAppService.isPad = true;
            return true;
        }else{
            WancmsSDKAppService.isPad = false;
            return false;
        }
    }


    /**
     * 显示登录界面
     */
    public void showLogin(Context context, boolean isShowQuikLogin, OnLoginListener listener) {
        // Stored in a static field on LoginActivity, so a later showLogin replaces the earlier
        // listener.
        LoginActivity.loginListener = listener;

        // When offline, a toast is shown but the login screen still opens, with quick login forced
        // off.
        if(NetworkImpl.isNetWorkConneted(context)){
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isShowQuikLogin", isShowQuikLogin);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            Toast.makeText(appContext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isShowQuikLogin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 显示充值界面
     */
    public void showPay(Context context, String roleid,String money,String serverid, String productname,
                        String productdesc, String attach, OnPaymentListener listener) {

        if(NetworkImpl.isNetWorkConneted(context)) {
            // The checks run in the order network, login, amount, and only the first one that
            // fails shows a toast.
            if (!WancmsSDKAppService.loggedIn) {
                Toast.makeText(appContext, "请先登录!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only plain digits pass, so 10 passes but 10.5 and -1 do not; a digit string above
            // 2147483647 makes parseInt throw NumberFormatException, which is not caught here.
            if (money != null && !"".equals(money) && money.matches("[0-9]+")) {
                int amount = Integer.parseInt(money);
                Intent intent = new Intent(context, ChargeActivity.class);
                // The listener is set only after validation has passed, through a static field on
                // ChargeActivity.
                ChargeActivity.paymentListener = listener;
                intent.putExtra("roleid", roleid);
                intent.putExtra("money", amount);
                intent.putExtra("serverid", serverid);
                intent.putExtra("productname", productname);
                intent.putExtra("productdesc", productdesc);
                intent.putExtra("fcallbackurl", "");
                intent.putExtra("attach", attach);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else{
                Toast.makeText(appContext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(appContext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
        }
    }

    public void setGameCoin(String gameCoin,int coinRate){
        WancmsSDKManager.gameCoin = gameCoin;
        WancmsSDKManager.coinRate = coinRate;
    }

    public void setRoleDate(Context context,String roleID,String roleName,String roleLevel,
                            String serverID,String serverName,JSONObject extra){
        if(WancmsSDKAppService.loggedIn){
            // RoleDataTask receives the server fields before the role fields, which differs from
            // this method's parameter order.
            new RoleDataTask(this, context,serverID,serverName,roleID,roleName,roleLevel,extra).execute();
        } else {
            Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示sdk浮点按钮
     */
    public void showFloatView() {

        // Does nothing until loggedIn is true, so a call from onResume before login has no effect.
        if (WancmsSDKAppService.loggedIn) {
            Logger.msg("浮点启动");
            FloatWindowManager.getInstance(appContext).showFloat();
        }

    }

    /**
     * 隐藏sdk浮点按钮
     */
    public void removeFloatView() {
        FloatWindowManager.getInstance(appContext).showFloat();
        FloatWindowManager.hideFloat();

    }

    public void recycle() {
        Logger.msg("回收资源");
        // LogoutTask runs asynchronously, and its onPostExecute removes the float and stops the
        // service again.
        if (WancmsSDKAppService.userInfo != null) {
            LogoutTask logoutTask = new LogoutTask(this);
            logoutTask.execute();
        }
        removeFloatView();
        // The service is stopped right after the logout task is queued, without waiting for that
        // task to finish.
        Intent startIntent = new Intent(appContext, WancmsSDKAppService.class);
        appContext.stopService(startIntent);
    }
}
