/*
 * Background job that fetches the payment channels for the service's current user name, stores the
 * list in the service's static channels field, and saves the payWay of any channel whose id is 2
 * into preferences under the key wancmspayway.
 */
package com.melsara.sdk;

import com.melsara.sdk.domain.ChannelInfo;
import com.melsara.sdk.util.ApiClient;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.PreferenceStore;

import java.util.List;

class ChannelLoadTask implements Runnable {

    final WancmsSDKAppService service;

    ChannelLoadTask(WancmsSDKAppService service) {
        this.service = service;
    }

    @Override
    public void run() {

        WancmsSDKAppService.channels = ApiClient.getInstance(WancmsSDKAppService.appContext).getPayWays(WancmsSDKAppService.userName);

        // If several channels have id 2, each save overwrites the previous one, so the last one's
        // payWay remains.
        for(ChannelInfo channel : (List<ChannelInfo>)WancmsSDKAppService.channels){
            Logger.msg("测试" + channel.channelId);
            if(channel.channelId == 2){
                Logger.msg("WancmsSDKappService:::channel.channelId:::== 2::::" + channel.payWay);
                PreferenceStore.getInstance(WancmsSDKAppService.appContext).saveValue("wancmspayway", channel.payWay);
            }
        }

    }
}
