/*
 * Exposes the channel SDK as an MZSDK user adapter: constructing it initializes the shared AIQUSDK
 * with the given activity, and only login and submitExtraData are reported as supported, each
 * handed straight to that instance.
 */
package com.evletix.mzsdk.aiqu;

import android.app.Activity;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.MZUserAdapter;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Arrays;

/**
 * 爱趣账号接口
 */
public class AIQUUser extends MZUserAdapter {

    private Activity context;

    public AIQUUser(Activity context){
        this.context = context;
        // 爱趣初始化
        AIQUSDK.getInstance().initSDK(context, MZSDK.getInstance().getSDKParams());

    }


    // 支持的方法
    private String[] supportedMethods = { "login","submitExtraData" };

    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers true only for names listed in supportedMethods.
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        AIQUSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        AIQUSDK.getInstance().submitExtraData(extraData);
    }
}
