/*
 * Shows a web page in a WebView, taking the url, toolbar title and back label from the launching
 * Intent. The WebViewClient keeps link clicks inside this WebView and shows a loading dialog from
 * each page start to its finish. The Back key steps through the WebView's history before falling
 * back to the default activity behaviour.
 */
package com.example.jizhenshihosptital;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

/**
 * 用作打开网址
 */
public class WebActivity extends BaseWakenActivity {
    //网页链接
    private String url;
    //网页视图
    private WebView webview;
    //标题栏
    private ToolbarTitleLayout toolbarTitleLayout;
    //返回键
    private String back;
    //头标题
    private String title;

    //加载中弹框
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_content);

        init();
    }


    private void init() {
        webview = (WebView) findViewById(R.id.other_content_webview);
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.other_content_toolbat);
        // The Intent must carry a Bundle under key "bundle" holding the strings "url", "back" and
        // "title".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        url = bundle.getString("url");
        back = bundle.getString("back");
        title = bundle.getString("title");
        toolbarTitleLayout.setTitle(title);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack(back);
        setSupportActionBar(toolbarTitleLayout.getToolbar());

        WebSettings settings = webview.getSettings();
        settings.setSupportZoom(false);
        // JavaScript is enabled so script-driven pages work in the view.
        settings.setJavaScriptEnabled(true);//对JavaScript进行支持
        settings.setBuiltInZoomControls(false);

        webview.loadUrl(url);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LOG.I("Progress:"+newProgress);
            }
        });
        WebSettings settings1 = webview.getSettings();
        settings1.setDefaultTextEncodingName("utf-8");
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient(){

            // Loading the url here and returning true keeps navigation inside this WebView instead
            // of handing the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                LOG.I("显示内容"+url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LOG.I("页面开始加载");
                // One dialog is created on the first page start and reused for later loads.
                if (myDialog==null){
                    myDialog=new MyDialog();
                }
                myDialog.startDialog(WebActivity.this,"加载中",true, MyDialog.Dialog_Type.Type_one);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LOG.I("页面加载完成");
                // Closes the dialog opened in onPageStarted; the null check covers a finish with
                // no dialog created.
                if (myDialog!=null){
                    myDialog.stopDialog();
                }
            }
        });

        //长按无反应
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes long presses, so the WebView's default long-press handling
            // does not run.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    //按回退键时回到上一个网页,不是直接finish()
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
