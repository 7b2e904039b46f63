package com.velterio.secretphoto.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// Shows the page that the extra "url" names (yhxy: user agreement, ysxy: privacy policy) from the
// app's assets.
public class StyleWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("url") + ".html");
    }
}
