/*
 * Shows one product, taken from the serialized "entity" extra, as a swipeable image banner, a
 * title and price, a quantity counter and a WebView that loads the product's web page by id.
 * onCreate runs init (binds views and listeners), then getData (fills the text, fills the banner
 * image list and sets up the WebView), then initBanner, which hands that already filled list to
 * the banner. The page's JavaScript can call the two @JavascriptInterface methods to resize the
 * WebView or open the photo viewer. Collapsing the app bar fades the toolbar title in and swaps
 * the back label's colour. The cart button sends an add-to-cart request off the main thread and
 * shows the result as a toast.
 */
package com.solromex.Pharmacy;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.animation.FrameAnimation;
import com.example.jizhenshihosptital.R;
import com.example.utli.AndroidBug54971Workaround;
import com.example.utli.GlideImageLoader;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShopCartAddBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MarqueeTextView;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.solromex.Pharmacy.Entity.RightEntity;
import com.solromex.Pharmacy.Rewriting.MyWebView;
import com.solromex.myphotoview.PhotoViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductDetails extends BaseWakenActivity implements View.OnClickListener, OnBannerListener, AppBarLayout.OnOffsetChangedListener {
    private TextView shopping_cart;
    private ImageView reduce, add;
    private Banner banner;
    /**
     * Banner image URLs. getData fills this list before initBanner passes it to the banner, and
     * OnBannerClick passes it to the photo viewer cast to ArrayList, which works because it is
     * created as one.
     */
    private List<String> list = new ArrayList<>();
    private TextView title, price, number, back, buy;
    private MyWebView intro;
    private ImageView intro_image;
    private FrameAnimation animation;
    private RightEntity entity;
    /**
     * Label for the back text; onCreate replaces it with the "back_text" extra when that extra is
     * non-null.
     */
    private String back_text = "药店";
    private Toolbar toolbar;
    private MarqueeTextView toolbarTitle;
    private AppBarLayout appBar;
    private MyDialog myDialog;
    /**
     * Fraction of the app bar's total scroll range at which the toolbar title appears; with a
     * range of 500 px the title shows once the bar has scrolled 450 px.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    private static final String PRODUCT_URL = "https://www.pharmacy.example/shop/product?superMarketId=";
    /**
     * Holds the title's current state so the fade runs only when the threshold is crossed, not on
     * every offset callback.
     */
    private boolean mIsTheTitleVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // The extra must be present: getData and the cart click dereference entity without a null
        // check.
        entity = (RightEntity) getIntent().getSerializableExtra("entity");
        if (getIntent().getStringExtra("back_text") != null)
            back_text = getIntent().getStringExtra("back_text");
        // init must come first because getData writes into the views it finds; initBanner comes
        // last so the list already holds the images when setImages is called.
        init();
        getData();
        initBanner();
    }

    private void initBanner() {
        banner.setImageLoader(new GlideImageLoader())//设置加载器
                .setBannerStyle(1)//设置banner样式
                .setImages(list)//设置图片集合
                .setBannerAnimation(Transformer.Tablet)//设置banner动画效果
                .isAutoPlay(false)//设置是否自动轮播
                .setIndicatorGravity(6)//设置指示器位置
                .setOnBannerListener(this)//设置点击事件
                .start();
    }

    private void init() {
        title = (TextView) findViewById(R.id.activity_product_details_title);
        price = (TextView) findViewById(R.id.activity_product_details_price);
        number = (TextView) findViewById(R.id.activity_product_details_number);
        intro = (MyWebView) findViewById(R.id.activity_product_details_intro);
        shopping_cart = (TextView) findViewById(R.id.activity_product_details_shopping_cart);
        buy = (TextView) findViewById(R.id.activity_product_details_buy);
        reduce = (ImageView) findViewById(R.id.activity_product_details_reduce);
        add = (ImageView) findViewById(R.id.activity_product_details_add);
        intro_image = (ImageView) findViewById(R.id.activity_product_details_intro_image);
        banner = (Banner) findViewById(R.id.product_details_banner);
        toolbar = (Toolbar) findViewById(R.id.activity_product_details_toolbar);
        back = (TextView) findViewById(R.id.activity_product_details_toolbar_back_text);
        appBar = (AppBarLayout) findViewById(R.id.activity_product_details_appbar);
        toolbarTitle = (MarqueeTextView) findViewById(R.id.activity_product_details_toolbar_title);


        shopping_cart.setOnClickListener(this);
        buy.setOnClickListener(this);
        reduce.setOnClickListener(this);
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        back.setText(back_text);
        appBar.addOnOffsetChangedListener(this);

        setSupportActionBar(toolbar);
        // Clears the action bar title so only toolbarTitle shows the product name; setStart(false)
        // below matches the hidden state that startAlphaAnimation later toggles.
        getSupportActionBar().setTitle(null);
        toolbarTitle.setStart(false);
    }

    private void getData() {
        // Appends every URL in the entity's image array to the banner list.
        Collections.addAll(list, entity.getImage());
        title.setText(entity.getTitle());
        toolbarTitle.setText(entity.getTitle());
        price.setText(entity.getPrice());

        intro.clearCache(true);
        // The product id is appended to the query, so id 42 loads PRODUCT_URL followed by 42.
        intro.loadUrl(PRODUCT_URL + entity.getId());

        WebSettings set = intro.getSettings();

        set.setJavaScriptEnabled(true); //设置WebView是否支持使用Javascript

        set.setUseWideViewPort(true); //设置此属性，可任意比例缩放

        set.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决加载进来的网页适配手机屏幕

        set.setSupportZoom(false);//webview是否支持缩放，这个属性控制是否使用WebView内置的缩放机制，内置缩放机制实际上包含两部分，一个可以通过手势缩放，另一个是通过控制控制条上的控件缩放

        set.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放

        set.setDisplayZoomControls(false); //隐藏原生的缩放控件

        // This cache mode is overridden after the zoom setup by LOAD_CACHE_ELSE_NETWORK, which is
        // the one in effect.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);              //缓存模式

        set.setAllowFileAccess(false); //禁止访问文件

        set.setJavaScriptCanOpenWindowsAutomatically(false); //不允许通过JS自动打开新窗口

        set.setLoadsImagesAutomatically(true); //支持自动加载图片

        set.setDefaultTextEncodingName("utf-8");//设置编码格式

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Picks the default zoom from the screen density: 240 dpi, DENSITY_XHIGH and DENSITY_TV
        // use FAR, 120 uses CLOSE, and 160 or any other value, such as 480, uses MEDIUM.
        int mDensity = metrics.densityDpi;
        LOG.I("densityDpi = " + mDensity);
        if (mDensity == 240) {
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            set.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // Exposes this activity to page scripts as the object "SolroMex"; scripts can call only
        // its methods marked @JavascriptInterface.
        intro.addJavascriptInterface(this, "SolroMex");                 //设置js可以直接调用原生函数
        intro.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        intro.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LOG.I("webview url:" + url);
                if (isProductPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LOG.I("no activity for url:" + url);
                    }
                }
                return true;
            }
        });

        intro.setWebChromeClient(new WebChromeClient() {
            //进度发生变化
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress update below 100 calls StartAnimation on intro_image again with
                // the arguments shown, reusing the one FrameAnimation created on the first update;
                // reaching 100 stops it.
                if (newProgress == 100) {
                    LOG.I("网页加载完成");
                    if (animation != null)
                        animation.StopAnimation();
                } else {
                    if (animation == null)
                        animation = new FrameAnimation();
                    animation.StartAnimation(ProductDetails.this, intro_image
                            , "progress_", "mipmap", 1, 8, 80, false);
                }
            }
        });
    }

    private static boolean isProductPage(String url) {
        if (url == null)
            return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(PRODUCT_URL);
        String scheme = target.getScheme();
        return "https".equalsIgnoreCase(scheme)
                && base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost());
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page and clears the history, then detaches the WebView from its parent
        // before destroying it, and drops the reference.
        if (intro != null) {
            intro.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            intro.clearHistory();

            ((ViewGroup) intro.getParent()).removeView(intro);
            intro.destroy();
            intro = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume and pause to the WebView so it can resume and pause its
        // own processing with the screen.
        intro.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        intro.onPause();
    }

    private void addShopCart(String number, String superMarketId) {
        // Needs a logged-in user id; a null or empty StaticData.ID only shows a "log in to buy"
        // toast and sends nothing.
        if (StaticData.ID == null || "".equals(StaticData.ID)) {
            MyToast.show("请登录后购买");
            return;
        }
        // One dialog instance is created lazily and shared with the buy button.
        if (myDialog == null)
            myDialog = new MyDialog();
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        // The request runs on a new thread and its callbacks run on the main thread; onCompleted
        // or onError closes the loading dialog.
        APIService.create(APIInterface.class)
                .shopCartAdd(StaticData.ID, number, superMarketId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopCartAddBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("添加失败");
                    }

                    @Override
                    public void onNext(ShopCartAddBean bean) {
                        // Status 1 shows "added to cart", -4 shows "product does not exist", and
                        // any other status shows "add failed".
                        if (1 == bean.getStatus()) {
                            MyToast.show("已加入购物车");
                        } else if (-4 == bean.getStatus()) {
                            MyToast.show("此商品不存在");
                        } else {
                            MyToast.show("添加失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int num;
        switch (v.getId()) {
            case R.id.activity_product_details_shopping_cart:
                // Sends the quantity text exactly as displayed and the product id converted to a
                // string.
                addShopCart(number.getText().toString(), Integer.toString(entity.getId()));
                break;
            case R.id.activity_product_details_reduce:
                // Decrements with a floor of 1: "3" becomes "2", while "1" stays unchanged.
                num = Integer.valueOf(number.getText().toString());
                if (num > 1)
                    number.setText(String.valueOf(--num));
                break;
            case R.id.activity_product_details_add:
                // Increments with a ceiling of 99: "98" becomes "99", and at 99 a toast reports
                // that the purchase limit is exceeded.
                num = Integer.valueOf(number.getText().toString());
                if (num < 99)
                    number.setText(String.valueOf(++num));
                else
                    Toast.makeText(this, "超出购买数量", Toast.LENGTH_SHORT).show();
                break;
            case R.id.activity_product_details_toolbar_back_text:
                finish();
                break;

            case R.id.activity_product_details_buy:
                if (myDialog == null)
                    myDialog = new MyDialog();
                myDialog.startDialog(this, "温馨提示", "此功能正在火热开发中，敬请期待！",
                        false, MyDialog.Dialog_Type.Type_six);
                break;
        }
    }

    //用于调用js
    @JavascriptInterface
    public void getTheSelectCardViewHeight(int height) {
        LOG.I("height:" + height);
        if (Build.VERSION.SDK_INT < 19) {
            intro.setMaxHeight(height);
        }
    }

    //用于调用js
    @JavascriptInterface
    public void openTheImageforWebIndex(String st, int position) {
        LOG.I("position:" + position + " url:" + st);
        String array[] = st.split(",");
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            strings.add(array[i]);
        }
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
        intent.putExtra("position", position);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    @Override
    public void OnBannerClick(int position) {
        try {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) list);
            intent.putExtra("position", position);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // The offset is zero or negative as the bar collapses, so its absolute value over the
        // range gives 0 to 1: an offset of -270 with a range of 300 gives 0.9, which shows the
        // title. With a range of 0 and an offset of 0 the result is NaN, which fails the threshold
        // test and leaves the title hidden.
        float percentage = (float) Math.abs(verticalOffset) / maxScroll;

        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(toolbarTitle, back, getResources(), ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(toolbarTitle, back, getResources(), ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * Fades toolbarTitle from alpha 0 to 1 when showing or 1 to 0 when hiding; setFillAfter keeps
     * the final alpha after the animation ends. It also sets the title's focusable flags and its
     * setStart flag to match. The back label's colour animates from colorPrimary to white when
     * showing and from white to colorPrimary when hiding. ArgbEvaluator blends each colour channel
     * separately, while "TextColor" drives setTextColor(int) on the label.
     */
    public static void startAlphaAnimation(MarqueeTextView toolbarTitle, TextView back, Resources resources, long duration, int visibility) {
        int colorPrimary = R.color.colorPrimary;

        boolean isVisible = visibility == View.VISIBLE ? true : false;
        toolbarTitle.setFocusable(isVisible);
        toolbarTitle.setFocusableInTouchMode(isVisible);
        AlphaAnimation alphaAnimation = visibility == View.VISIBLE
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        toolbarTitle.startAnimation(alphaAnimation);
        toolbarTitle.setStart(isVisible);


        int colorA = resources.getColor(isVisible ? R.color.colorPrimary : R.color.white);
        int colorB = resources.getColor(isVisible ? R.color.white : colorPrimary);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(back, "TextColor", new int[]{colorA, colorB});
        objectAnimator.setDuration(duration);
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.start();
    }
}
