// Stand-in for the DCloud uni-app mini-program SDK, a host runtime that no registry serves. It runs
// no mini program: openUniMP shows a plain window with the appid, and closing that window reports
// to the close callback as the real SDK does.
package io.dcloud.feature.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    DCSDKInitConfig config;
    private IUniMPOnCloseCallBack onCloseCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.config = config;
        callback.onInitFinished(true);
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        onCloseCallBack = callBack;
    }

    public void openUniMP(Context context, final String appid) {
        Dialog window = new Dialog(context);
        TextView view = new TextView(context);
        view.setText(appid);
        window.setContentView(view);
        window.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onCloseCallBack != null) {
                    onCloseCallBack.onClose(appid);
                }
            }
        });
        window.show();
    }
}
