// Stand-in for the DCloud uni-app mini-program SDK: one item of the mini program's menu.
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
    String title;
    String id;

    public MenuActionSheetItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}
