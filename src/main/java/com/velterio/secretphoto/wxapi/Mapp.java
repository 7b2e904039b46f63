/*
 * Sets up analytics when the process starts, but only if the stored "CommonPrivacyPolicyDialog"
 * flag is already false, meaning the user accepted the privacy dialog on an earlier launch. On a
 * first launch the flag defaults to true, so nothing is set up here.
 */
package com.velterio.secretphoto.wxapi;

import android.app.Application;

import com.blankj.utilcode.util.SPStaticUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

//Application类 用于管理程序的全局状态
public class Mapp  extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 初始化common库
         *参数1:上下文，必须的参数,不能为空;
         * 参数2:key,必须的参数,不能为空;
         * 参数3:CHANNEL 当前渠道名称;
         * 参数4:设备类型，必须参数,传参数为UMConfigure.DEVICE_TYPE_PHONE则表示手机；传参数为UMConfigure.DEVICE_TYPE_BOX则表示盒子；默认为手机;
         * 参数5:Push推送业务的secret 填充Umeng Message Secret对应信息(需替换) 或者传null;
         */

        if(!SPStaticUtils.getBoolean("CommonPrivacyPolicyDialog", true)){
            // The channel name is read once and passed to both preInit and the later init.
            String channelName = AnalyticsConfig.getChannel(this);
            UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", channelName);
            UMConfigure.init(this,
                    UMConfigure.DEVICE_TYPE_PHONE,
                    "YOUR_UMENG_MESSAGE_SECRET");
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

            // Logging, uncaught-exception capture and encryption are switched on after the first
            // init and before the second.
            UMConfigure.setLogEnabled(true);
            MobclickAgent.setCatchUncaughtExceptions(true);
            UMConfigure.setEncryptEnabled(true);

            UMConfigure.init(this, "YOUR_UMENG_APPKEY"
                    , channelName, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }
}
