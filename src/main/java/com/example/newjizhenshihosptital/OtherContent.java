/*
 * Shows one article from a URL in a WebView and lets the user share it to a chat session or the
 * timeline. onCreate requires the "bundle" extra: it reads the URL, title, summary, id and labels
 * from it, picks the back label, and loads the page. A loading dialog stays open from each page
 * start until that page finishes. The share menu item opens an ActionSheet whose choice comes back
 * to onItemClick. Item id 22 shares an app download page instead of the article. The back key
 * steps back through the WebView's history before leaving the screen.
 */
package com.example.newjizhenshihosptital;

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

public class OtherContent extends BaseWakenActivity implements
		ActionSheet.MenuItemClickListener {
	private ToolbarTitleLayout toolbarTitleLayout;
	private WebView healthtext_webview;
	private MyDialog myDialog;
	private String title;
	private String content;
	private String contentUrl;

	/**
	 * Sheet order matters: position 0 sends to a chat session, position 1 to the timeline.
	 */
	private String[] items = {"微信朋友", "朋友圈"};
	private IWXAPI api;
	/**
	 * Set from the bundle and 0 when absent; the value 22 switches sharing to the download page.
	 */
	private int id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_content);
		// The API object is created and registered once here and reused for every share request.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		healthtext_webview = (WebView) findViewById(R.id.other_content_webview);
		toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.other_content_toolbat);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		contentUrl = bundle.getString("contentUrl");
		int back_text = bundle.getInt("back_text");
		// A back label of 0 means the caller passed none, so one is derived from the channel
		// string, e.g. "3" gives the test label; any other channel leaves it 0.
		if (back_text == 0) {
			String information_s = bundle.getString("information_s");
			if ("1".equals(information_s)) {
				back_text = R.string.title_text_other_healthy;
			} else if ("2".equals(information_s)) {
				back_text = R.string.title_text_other_hot;
			} else if ("3".equals(information_s)) {
				back_text = R.string.test_one_test;
			} else if ("-1".equals(information_s)) {
				back_text = R.string.search_result;
			}
		}
		title = bundle.getString("other_content_title");
		id = bundle.getInt("id");
		content = bundle.getString("other_content");
		toolbarTitleLayout.setTitle(bundle.getString("other_title"));
		toolbarTitleLayout.setOnBackListener(this);
		toolbarTitleLayout.setBack(back_text);
		toolbarTitleLayout.openMenu();
		setSupportActionBar(toolbarTitleLayout.getToolbar());
		healthtext_webview.getSettings().setJavaScriptEnabled(true);
		healthtext_webview.getSettings().setDefaultTextEncodingName("utf-8");
		healthtext_webview.loadUrl(contentUrl);
		healthtext_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
			                            String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Links load in this same WebView instead of going to another app; returning true
			// marks the URL as handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LOG.I("页面开始加载");
				// One dialog is reused across loads, so pages opened from links also show and then
				// close it.
				if (myDialog == null) {
					myDialog = new MyDialog();
				}
				myDialog.startDialog(OtherContent.this, "加载中", true,
						MyDialog.Dialog_Type.Type_one);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LOG.I("页面加载完成");
				if (myDialog != null) {
					myDialog.stopDialog();
				}
			}
		});

		// 屏蔽长点击
		healthtext_webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks through pages visited inside the WebView; only when there is no history
		// does the activity handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && healthtext_webview.canGoBack()) {
			healthtext_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_share_item:
				// The ActionSheet theme is applied before the sheet is built so that the sheet
				// uses that style.
				setTheme(R.style.ActionSheetStyleIOS7);
				ActionSheet menuView = new ActionSheet(this);
				menuView.setCancelButtonTitle("取消");
				menuView.addItems(items);
				menuView.setItemClickListener(this);
				menuView.setCancelableOnTouchMenuOutside(true);
				menuView.showMenu();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(int position) {
		// Sharing needs the chat app installed and supporting the API; otherwise only a toast is
		// shown.
		if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			if (id == 22) {
				shareDown(position);
			} else {
				shareHtml(position);
			}
		} else {
			MyToast.show("未安装微信");
		}
	}

	/**
	 * 分享网页
	 */
	private void shareHtml(int position) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = contentUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_gules);
		msg.thumbData = Util.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Position 0 goes to a chat session; any other position goes to the timeline.
		req.scene = position == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * 分享下载
	 */
	private void shareDown(int position) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://download.example/NWHospital/downloadApp.jsp";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Chats and the timeline get different titles for the same download link.
		msg.title = position == 0 ? "直诊室" : "网络直诊平台，直接视频医生";
		msg.description = "直诊室app是示例科技公司倾力打造的“互联网+健康”直诊医疗平台。";
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_gules);
		msg.thumbData = Util.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = position == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
