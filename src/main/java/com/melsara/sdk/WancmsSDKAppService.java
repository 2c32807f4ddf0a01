/*
 * Android service that keeps the SDK's session state in static fields shared with the manager, the
 * tasks and the activity. Each start command queues ChannelLoadTask, and also LoginSuccessTask
 * when the intent's login_success extra has the value login_success. It then posts a foreground
 * notification and returns START_STICKY so the system restarts it if it is killed. The static
 * startService launches it only when isServiceRunning finds no running instance of this class, and
 * it records the context in appContext first.
 */
package com.melsara.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melsara.sdk.domain.DeviceInfo;
import com.melsara.sdk.domain.UserInfo;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.TaskDispatcher;

import java.util.List;

public class WancmsSDKAppService extends Service {
    public static String appKey;
    public static String appId;
    public static String serviceTel;
    public static String serviceQq;
    public static int serviceCode;
    public static String serviceText;
    public static int serviceFlag;
    /**
     * Cleared by LogoutTask; the manager's showPay, setRoleDate and showFloatView act only while
     * it is true.
     */
    public static boolean loggedIn = false;
    public static UserInfo userInfo;
    public static String token;
    public static String gameId;
    public static String userName;
    public static int loginType;
    public static String serverId;
    public static String channelId;
    /**
     * Raw list filled by ChannelLoadTask, which iterates it as ChannelInfo.
     */
    public static List channels;
    public static int uploadResult;
    public static int floatWindowState = 1;
    /**
     * Assigned only in startService when no instance is running, so ChannelLoadTask uses the
     * context from the most recent such launch.
     */
    static Context appContext;
    public static DeviceInfo deviceInfo;
    public static boolean isPad = false;

    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every running service, so a count limit cannot cut off the
        // match.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(WancmsSDKAppService.class.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds a blank notification with the float icon and an empty intent; startForeground with id
     * 1 makes this a foreground service.
     */
    private void showForegroundNotification() {
        int icon = MResource.getIdByName(this, "drawable", "wancms_float_icon");
        CharSequence tickerText = "";
        Notification notification = new Notification(icon, tickerText,
                System.currentTimeMillis());
        CharSequence contentTitle = "";
        CharSequence contentText = "";
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        notification.setLatestEventInfo(this, contentTitle, contentText,
                contentIntent);
        startForeground(1, notification);
    }

    public static void startService(Context context) {
        if (!isServiceRunning(context)) {

            appContext = context;

            Intent startIntent = new Intent(context, WancmsSDKAppService.class);

            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startService(startIntent);

        } else {
            Logger.msg("startService:::wancms服务在运行");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.msg("wancms服务：：：：：：onStartCommand");
        String succ = "";
        try {
            // The extra's value must itself equal login_success; any other value, or an exception,
            // leaves succ empty.
            if (intent != null && intent.getStringExtra("login_success") != null) {
                succ = intent.getStringExtra("login_success");
            }
        } catch (Exception e) {
            succ = "";
            e.printStackTrace();
        }
        if ("login_success".equals(succ)) {
            Logger.msg("succ  ==  login_success");
            TaskDispatcher.getInstance().execute(new LoginSuccessTask(this));
        }

        // Channels are reloaded on every start command, including the sticky restart, where the
        // intent may be null.
        TaskDispatcher.getInstance().execute(new ChannelLoadTask(this));
        showForegroundNotification();
        return START_STICKY;
    }


}
