// Stand-in for the DCloud uni-app mini-program SDK: the callback that initialize() reports to.
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean b);
}
