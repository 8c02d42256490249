/*
 * Secondary screen that shows a web page inside a WebView under a custom title bar. initWebview
 * reads the URL and an optional fixed title from intent extras, configures the WebView and its
 * clients, then loads the URL. When the static ISAUTH flag is set, the load carries signed
 * headers, and onDestroy clears the flag afterwards. The WebViewClient hides some page elements
 * with injected script, sends baidumap links to an external app and loads every other link in
 * place. The title comes from the page unless a fixed title was given, and both the bar arrow and
 * the back key step back through web history before finishing.
 */
package com.rentarix.tdapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.bars.BarCenterTitle;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.DateUtil;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.RequestUtil;
import com.rentarix.tdapp.util.TextUtil;
import com.rentarix.tdapp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * webview 二级界面
 */
public class WebviewUI extends SLDBaseActivity{
    /**
     * Intent extra keys: EXTRA_URL is required and EXTRA_TITLE is optional.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    /**
     * Static flag read once in initWebview to choose the header-signed load; onDestroy resets it
     * to false so it does not carry over after this screen is gone.
     */
    public static boolean ISAUTH = false;

    private BarCenterTitle mBar;
    private WebView mWebView;
    private Intent mIntent;
    private String mBaseURL = "";
    /**
     * A non-empty value here blocks page titles from replacing the bar title in onReceivedTitle.
     */
    private String mBarTitle;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.webview_activity;
    }

    @Override
    public void onUpdateUI(SLDResponse obj) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBar = new BarCenterTitle();
        mBar.setOnClickLis(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_arrow_back:
                        goBack();
                        break;
                    default:
                        break;
                    }
            }
        });
        // This must run after mBar is created, because it may set the bar title.
        initWebview();
    }
        
    private void initWebview(){
        mIntent = getIntent();
        // Without an intent there is no URL to load, so the screen fails fast with an exception.
        if(null == mIntent){
           throw new IllegalArgumentException("getIntent() is null,please set intent ");
        }
        if(mIntent.hasExtra(EXTRA_TITLE)){
            mBarTitle = mIntent.getStringExtra(EXTRA_TITLE);
            mBar.setTitle(mBarTitle);
            // The bar is shown here only when a fixed title was passed; otherwise it first appears
            // when the page reports its title.
            showActionbar(true);
        }
        String url = null;
        if(mIntent.hasExtra(EXTRA_URL)){
            url = mIntent.getStringExtra(EXTRA_URL);
        }
        mWebView = (WebView) findViewById(R.id.webview);
        initWebviewConfig();
        initWebClient();
        initWebChromeClient();
        
        // With an empty or missing URL, a toast is shown and the screen finishes without loading
        // anything.
        if (TextUtil.isEmpty(url)) {
            Toast.makeText(this, "请求地址格式不正确 ", Toast.LENGTH_SHORT).show();
            finish();
        }else if(ISAUTH){
            // One timestamp feeds all three headers, so Authorization, Sig and Date are all
            // derived from the same instant.
            long millisecond = System.currentTimeMillis();
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", RequestUtil.getAuthorization(millisecond));
            extraHeaders.put("Sig", RequestUtil.getSig(millisecond));
            extraHeaders.put("Date", DateUtil.toGMTString(millisecond));
            mWebView.loadUrl(url, extraHeaders);
        }else{
            mWebView.loadUrl(url);
        }
    }
    
    private void initWebviewConfig() {
        if (mWebView == null) {
            return;
        }
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setDomStorageEnabled(true);
    }
    
    private void initWebClient() {
        if (mWebView == null) {
            return;
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:(function(){document.getElementById('top_nav').style.display = 'none';"
                               			+ "document.getElementById('tab').style.display = 'none';})();");
                        super.onPageFinished(view, url);
                        view.loadUrl("javascript:(function(){try{$('.menu').hide();"
                            			+ "}catch(e){}})();");
            }
            
            @Override
            public void onLoadResource(WebView view, String url) {
                // The same hide script runs again on every resource load, so it runs many times
                // during a single page load.
                view.loadUrl("javascript:(function(){document.getElementById('top_nav').style.display = 'none';"
                        			+ "document.getElementById('tab').style.display = 'none';})();");
                super.onLoadResource(view, url);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.startsWith("baidumap")) {
                    if (Global.isAppInstalled("com.baidu.BaiduMap")) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(R.string.failed_open_baidumap_tips);
                        }
                    }
                    else {
                        ToastUtil.showMessage(R.string.need_setup_baidumap_tips);
                        Global.openBrowser("http://bs.baidu.com/lbsapp/map/BaiduMaps_Android_8-6-5_1012676b.apk");
        }
                }
                else {
                    view.loadUrl(url);
    }
                return true;
            }
        });
    }
    
    private void initWebChromeClient() {
        if (mWebView == null) {
            return;
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Updates the bar on the UI thread, and only when no fixed title was passed in the
                // intent.
                WebviewUI.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(mBarTitle)) {
                            showActionbar(true);
                            mBar.setTitle(title);
                        }
                           }
                });
            }
        });
    }

    @Override
    protected View getCustomActionbar() {
        return mBar.getBarView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result =false;
        // Back with web history moves one page back and consumes the key. Back without history
        // finishes the screen and still passes the key to super, and all other keys go straight to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
                    } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Used by the bar's back arrow; it follows the same rule as the back key, stepping back
     * through history first and finishing when there is none.
     */
    private void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else{
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ISAUTH = false;
    }
}
