/*
 * Chooses a privacy-policy or user-agreement page from the "jumpType" intent extra and shows it
 * full screen in a WebView with JavaScript enabled. When native config turns on
 * "show_local_privacy", a page bundled in the app's assets is picked by package-name prefix.
 * Otherwise a remote page is picked by package-name prefix, and the "yhxy_url" or "yszc_url"
 * config string replaces it when present. Links tapped inside the page keep loading in the same
 * WebView.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavex.jni.JNIHelper;

public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);

        WebView webView = findViewById(R.id.wv_webview);

        Intent intent = getIntent();
        String linkType = intent.getStringExtra("jumpType");

        String  localUrl = null;

        String pkgName = this.getPackageName();
        // Both checks must pass, so a missing key or a false value skips the bundled pages and
        // leaves localUrl null.
        if (JNIHelper.isLocalConfigKey("show_local_privacy") && JNIHelper.getLocalConfigBool("show_local_privacy")) {
            String prefix;
            if (pkgName.startsWith("com.zhuoqu")) {
                prefix = "file:///android_asset/zhuoqu_";
            } else if (pkgName.startsWith("com.sihai")) {
                prefix = "file:///android_asset/sihai_";
            } else if (pkgName.startsWith("com.ywhy")) {
                prefix = "file:///android_asset/ywhy_";
            } else if (pkgName.startsWith("com.qhwl")) {
                prefix = "file:///android_asset/qhwl_";
            } else if (pkgName.startsWith("com.jfwx")) {
                prefix = "file:///android_asset/jfwx_";
            } else {
                prefix = "file:///android_asset/";
            }
            // Only the exact value "userText" selects the agreement; null or any other value falls
            // to the privacy page, e.g. the fallback prefix gives the root asset file
            // privacy.html.
            if (linkType != null && linkType.equals("userText")) {
                localUrl = prefix + "agreement.html";
            } else {
                localUrl = prefix + "privacy.html";
            }
        }

        // This default survives only on the privacy branch when no prefix matches and no
        // "yszc_url" override exists.
        String url = "https://docs.example/xcx/html/yozhi_hw.html";
        // A bundled page wins over every remote choice, including the config overrides below.
        if (localUrl != null) {
            url = localUrl;
        }
        else if(linkType != null && linkType.equals("userText")) {
            if (this.getPackageName().startsWith("com.ywhy")) {
                url = "https://docs.example/xcx/html/agreement_yw.html";
            } else if (this.getPackageName().startsWith("com.qhwl")) {
                url = "https://docs.example/xcx/html/agreement_qh.html";
            } else if (this.getPackageName().startsWith("com.jfwx")) {
                url = "https://docs.example/xcx/html/agreement_jf.html";
            } else {
                url = "https://docs.example/xcx/html/agreement_yz.html";
            }
            // The config string replaces whatever the prefix checks chose, for every package.
            if(JNIHelper.isLocalConfigKey("yhxy_url")) {
                url = JNIHelper.getLocalConfigStr("yhxy_url");
            }
        }
        else {
            if (this.getPackageName().startsWith("com.ywhy")) {
                url = "https://docs.example/xcx/html/yowan_hw.html";
            } else if (this.getPackageName().startsWith("com.qhwl")) {
                url = "https://docs.example/xcx/html/qhwx.html";
            } else if (this.getPackageName().startsWith("com.jfwx")) {
                url = "https://docs.example/xcx/html/jfwx.html";
            }
            // Same override rule as the agreement branch, keyed by "yszc_url".
            if(JNIHelper.isLocalConfigKey("yszc_url")) {
                url = JNIHelper.getLocalConfigStr("yszc_url");
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here tells the WebView the app handled it,
                // so navigation stays in this screen instead of leaving for another app.
                view.loadUrl(url);
                return true;
            }
        });

    }
}
