/*
 * Shows a web page in a WebView; the url, toolbar title and back label are read from the Intent's
 * "bundle" extra. Links are loaded inside the same WebView. A single MyDialog loading dialog is
 * shown whenever a page starts and stopped when it finishes. The back key steps back through the
 * WebView's history before it leaves the activity.
 */
package com.example.newjizhenshihosptital;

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

//显示其他的内容
public class WebActivity extends BaseWakenActivity {

    private ToolbarTitleLayout toolbarTitleLayout;
    private WebView webview;//浏览器
    private MyDialog myDialog;//进度条

    private String url;//链接
    private String back;//显示的标题
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_content);
        //初始化
        init();
    }
    //初始化
    private void init() {
        webview= (WebView) findViewById(R.id.other_content_webview);
        toolbarTitleLayout= (ToolbarTitleLayout) findViewById(R.id.other_content_toolbat);
        // Expects a "bundle" extra holding the keys "url", "back" and "title".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        url=bundle.getString("url");
        back=bundle.getString("back");
        title=bundle.getString("title");
        toolbarTitleLayout.setTitle(title);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack(back);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(false);
        // JavaScript is enabled for the loaded pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webview.loadUrl(url);
        //设置加载进程
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LOG.I("Progress:"+newProgress);
            }
        });

        //设置编码
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.loadUrl(url);
        //设置响应的事件
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps link navigation inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                LOG.I("显示内容"+url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LOG.I("页面开始加载");
                // The dialog is created lazily on the first page start and reused for later loads.
                if (myDialog==null){
                    myDialog = new MyDialog();
                }
                //显示加载进度条
                myDialog.startDialog(WebActivity.this,"加载中",true, MyDialog.Dialog_Type.Type_one);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LOG.I("页面加载完成");
                // The null check covers a finish callback that arrives before any start has
                // created the dialog.
                if (myDialog!=null){
                        //隐藏加载进度条
                    myDialog.stopDialog();
                }
            }
        });

        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
    }
    //按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only navigates within the page history while there is history; otherwise the
        // activity handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {//按了返回键且网页可以后退
            webview.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
