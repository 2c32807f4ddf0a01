/*
 * Pay plugin for one channel: it reports support for "pay" alone and hands each order to the
 * AIQUSDK singleton.
 */
package com.evletix.mzsdk.aiqu;

import android.app.Activity;

import com.evletix.mzsdk.IPay;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.utils.Arrays;

/**
 * 爱趣支付接口
 */
public class AIQUPay implements IPay {

    /**
     * Set by the (Activity) constructor that MZSDK calls by reflection.
     */
    private Activity context;

    public AIQUPay(Activity context) {
        this.context = context;
    }

    // 支持的方法
    private String[] supportedMethods = { "pay" };

    @Override
    public boolean isSupportMethod(String methodName) {
        // An exact, case-sensitive match, so "Pay" counts as unsupported.
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void pay(PayParams params) {
        // MZPay calls this only after the check above has passed.
        AIQUSDK.getInstance().pay(params);
    }
}
