/*
 * Shows the web page of one content item and lets the user share it to WeChat through the WeChat
 * SDK. onCreate reads the "bundle" extra: URL, title, id, description, toolbar title, and a back
 * label that is taken from back_text or mapped from information_s. It then registers the SDK
 * client and loads the page, showing a loading dialog from page start until page finish. The share
 * menu item opens an ActionSheet with two choices. onItemClick checks that WeChat can be used,
 * then shares either this page or, for id 22, a fixed app download page.
 */
package com.example.jizhenshihosptital;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.utli.ActionSheet;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.Util;

public class OtherContent extends BaseWakenActivity implements ActionSheet.MenuItemClickListener{
    private WebView healthtext_webview;
    private MyDialog myDialog;
    private ToolbarTitleLayout toolbarTitleLayout;
    /**
     * Order matters: index 0 shares to a chat session and index 1 to the timeline, in both share
     * methods.
     */
    private String[] items = new String[]{"微信朋友", "朋友圈"};
    private String contentUrl;
    private String title;
    /**
     * Bundle.getInt gives 0 when "id" is absent, so such items always take the shareHtml path.
     */
    private int id = 0;

    private String content;


    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.other_content);

        // The SDK client must be created and registered here, before onItemClick can test or send
        // through it.
        api = WXAPIFactory.createWXAPI(this,"WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        healthtext_webview = (WebView) findViewById(R.id.other_content_webview);
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.other_content_toolbat);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        contentUrl = bundle.getString("contentUrl");
        String information_s;
        // Zero means no back_text was passed. The label is then mapped from information_s, and any
        // value outside the four handled cases leaves it at 0.
        int backText = bundle.getInt("back_text");
        if(backText == 0){
            information_s = bundle.getString("information_s");
            if("1".equals(information_s)){
                backText = R.string.title_text_other_healthy;
            }else if("2".equals(information_s)){
                backText = R.string.title_text_other_hot;
            }else if("3".equals(information_s)){
                backText = R.string.test_one_test;
            }else if("-1".equals(information_s)){
                backText = R.string.search_result;
            }
        }
        title = bundle.getString("other_content_title");
        id = bundle.getInt("id");
        content = bundle.getString("other_content");
        toolbarTitleLayout.setTitle(bundle.getString("other_title"));
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack(backText);
        toolbarTitleLayout.openMenu();
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        healthtext_webview.getSettings().setJavaScriptEnabled(true);

        healthtext_webview.getSettings().setDefaultTextEncodingName("utf-8");
        healthtext_webview.loadUrl(contentUrl);
        healthtext_webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView, which builds the history that onKeyDown
                // walks back through.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LOG.I("页面开始加载");
                // One dialog is reused for every page load, including links followed inside the
                // page.
                if(myDialog == null){
                    myDialog = new MyDialog();
                }
                myDialog.startDialog(OtherContent.this,"加载中",true, MyDialog.Dialog_Type.Type_one);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成
                LOG.I("页面加载完成");
                if(myDialog != null){
                    myDialog.stopDialog();
                }
            }
        });


        /**
         * 长按webView监听，消费长按事件，不弹出保存图片等菜单
         */
        healthtext_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
    /**
     * 重写onKey返回事件，使之可以返回到上个页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history; only when there is none does the activity
        // handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && healthtext_webview.canGoBack()) {
            healthtext_webview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 创建菜单栏
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // 菜单栏点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share_item:
                // The theme is applied before the ActionSheet is built so that the sheet is
                // created with the ActionSheetStyleIOS7 style.
                setTheme(R.style.ActionSheetStyleIOS7);
                ActionSheet menuView = new ActionSheet(OtherContent.this);
                menuView.setCancelButtonTitle("取消");
                menuView.addItems(items);
                menuView.setItemClickListener(this);
                menuView.setCancelableOnTouchMenuOutside(true);
                menuView.showMenu();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(int position) {
        // Sharing needs WeChat to be installed and its API to be supported; otherwise a toast is
        // shown.
        if(api.isWXAppInstalled() && api.isWXAppSupportAPI()){
            // Id 22 shares the app download page instead of the item's own URL.
            if(id == 22){
                shareDown(position);
            }else{
                shareHtml(position);
            }

        }else{
            MyToast.show("未安装微信");
        }
    }

    private void shareHtml(int position) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is the same contentUrl that the WebView loaded.
        webpage.webpageUrl = contentUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        // The app logo is decoded and converted to bytes to serve as the share thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_gules);
        msg.thumbData = Util.bmpToByteArray(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Position 0 sends to a chat session and any other position to the timeline.
        req.scene = position == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private void shareDown(int position) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.app-download.example/download/downloadApp.jsp";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The title differs by target: index 0 is for a chat session and the other index is for
        // the timeline.
        msg.title = position == 0 ?"健康小站":"网络直诊平台，直接视频医生";
        msg.description = "健康小站app是示例网络公司倾力打造的“互联网+健康”直诊医疗平台。";

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_gules);
        msg.thumbData = Util.bmpToByteArray(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = position == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
