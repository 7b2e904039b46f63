/*
 * Launch screen that holds startup until the user has accepted the privacy dialog, then sets up
 * the mini-program SDK and opens one fixed mini-program, finishing itself when that mini-program
 * closes. Consent is kept in the "CommonPrivacyPolicyDialog" preference, which also gates the
 * analytics resume and pause calls. A receiver for the close-system-dialogs broadcast finishes the
 * activity when the home key is pressed.
 */
package com.velterio.secretphoto.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.SPStaticUtils;
import com.velterio.secretphoto.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Set true in onPause and false by the receiver on home or recents; in this class it is only
     * read for logging.
     */
    private boolean isAndroidHtml;
    private InnerRecevier innerRecevier;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.d("mrs", "========onCreate=========");
        innerRecevier = new InnerRecevier();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(innerRecevier, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("mrs", "========onAttachedToWindow=========");
        // The flag defaults to true, so the dialog shows on the first launch and on every launch
        // until the user accepts.
        if(SPStaticUtils.getBoolean("CommonPrivacyPolicyDialog", true)){
            NewCommonPrivacyPolicyDialog newCommonPrivacyPolicyDialog = new NewCommonPrivacyPolicyDialog(this, new NewCommonPrivacyPolicyDialog.OnClick() {
                @Override
                public void onLeftClick() {
                    // Refusing finishes the activity without saving anything, so the dialog comes
                    // back on the next launch.
                    finish();
                }

                @Override
                public void onRight() {
                    // Saved as false first, so that Mapp on later launches and this class's
                    // onResume and onPause treat the user as having consented.
                    SPStaticUtils.put("CommonPrivacyPolicyDialog", false);
                    // Mapp skipped analytics setup on this launch because the flag was still true,
                    // so it is done here after acceptance.
                    UMConfigure.init(SplashActivity.this,UMConfigure.DEVICE_TYPE_PHONE,
                            "YOUR_UMENG_MESSAGE_SECRET");
                    UMConfigure.setEncryptEnabled(true);
                    initUniSDK();
                }
            });
            newCommonPrivacyPolicyDialog.show();
        }else{
            initUniSDK();
        }
    }

    /**
     * Builds the SDK config with a single menu item and starts initialization, whose callback
     * opens the mini-program.
     */
    public void initUniSDK(){
        try {
            MenuActionSheetItem item = new MenuActionSheetItem("关于", "gy");
            List<MenuActionSheetItem> items = new ArrayList<>();
            items.add(item);//菜单的操作
            DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                    .setCapsule(false) // 配置是否显示胶囊按钮
                    .setMenuDefFontSize("16px") // 配置标题栏菜单文字的默认大小
                    .setMenuDefFontColor("#ff00ff") // 配置标题栏菜单文字的默认颜色
                    .setMenuDefFontWeight("normal") // 配置标题栏菜单文字的默认粗细值 bold加粗， normal正常
                    .setMenuActionSheetItems(items) // 配置标题栏点击菜单弹出框的Item项
                    .setEnableBackground(false) // 配置当触发启动任务的小程序时，是否可以后退
                    .setUniMPFromRecents(false) // 配置是否从最近任务加载小程序标识
                    .build();

            DCUniMPSDK.getInstance().initialize(this, config, new IDCUniMPPreInitCallback() {
                @Override
                public void onInitFinished(boolean b) {
                    Log.d("mrs", "========b=========" + b);
                    try{
                        // The mini-program is opened whatever value b has; any exception is caught
                        // and printed.
                        DCUniMPSDK.getInstance().openUniMP(SplashActivity.this, "__UNI__DF5183A");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });//sdk的一系列初始化
        } catch (Exception e) {
            e.printStackTrace();
        }
        //app第一个uniapp结束后关闭
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
            @Override
            public void onClose(String s) {
                Log.d("mrs", s + "被关闭了");
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("mrs", "========onResume=========" + isAndroidHtml);
        // Analytics page tracking runs only after consent, matching the same flag check in
        // onPause.
        if(!SPStaticUtils.getBoolean("CommonPrivacyPolicyDialog", true)){
            MobclickAgent.onResume(this);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(!SPStaticUtils.getBoolean("CommonPrivacyPolicyDialog", true)){
            MobclickAgent.onPause(this);
        }
        isAndroidHtml=true;
        Log.d("mrs", "========onPause========");
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(innerRecevier);
        super.onDestroy();
    }

    class InnerRecevier extends BroadcastReceiver{
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The reason extra can be absent, and such broadcasts are ignored.
                if (reason != null) {
                    // The home key finishes this activity, while the recents key only clears
                    // isAndroidHtml.
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        //短按Home键
                        isAndroidHtml=false;
                        finish();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        //长按Home键 或者 activity切换键
                        isAndroidHtml=false;
                    }
                }
            }
        }
    }
}
