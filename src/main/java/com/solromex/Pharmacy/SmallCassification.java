/*
 * Runs the pharmacy screen: a Left fragment lists the sub-columns of one top-level category and
 * passes a tapped column to the Right fragment, whose load progress drives the shared loading
 * dialog. On creation the activity fetches the top-level categories with Retrofit and RxJava,
 * gives the first to Left and labels six panel buttons with the first six titles. A floating
 * classification button opens that panel; picking a button swaps Left's category, and the isClick
 * flag blocks further touches and clicks until the panel's closing animation ends and hides it. A
 * cart button opens ShoppingCart, and the floating menu is kept in a static field so the static
 * isFAM_collapse method can close it.
 */
package com.solromex.Pharmacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.BigColumnBean;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;
import com.solromex.Pharmacy.Entity.BigColumn;
import com.solromex.Pharmacy.Entity.Column;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is itself the listener for views, fragments, animations and dialogs, so every
 * callback lands in one of the methods below and must branch on view id or on the current state.
 */
public class SmallCassification extends BaseWakenActivity implements Left.OnLeftClickListener, View.OnClickListener, View.OnTouchListener, Animation.AnimationListener, Right.OnLoadListener, MyDialog.OnDialogClickListener{
    /**
     * Top-level categories in server order, null until the first response arrives; a position in
     * this list is the index of the panel button that shows it.
     */
    private List<BigColumn> BigColumnlist;
    private FragmentManager fragmentManager;
    private Left left;
    private Right right;

    private ToolbarTitleLayout toolbarTitleLayout;
    private MyDialog myDialog;
    private Subscription subscription;

    private FloatingActionButton car;

    private View mIdeaButton;

    private View mPhotoButton;

    private View mWeiboButton;

    private View mLbsButton;

    private View mReviewButton;

    private View mMoreButton;

    private View mPanelView;

    private Animation mButtonInAnimation;

    private Animation mButtonOutAnimation;

    private Animation mButtonScaleLargeAnimation;

    private Animation mButtonScaleSmallAnimation;

    private Animation mCloseRotateAnimation;

    private Animation mTransparent;
    /**
     * Set while the panel is closing or a category has just been picked; onTouch and onClick
     * ignore input while it is true, and onAnimationEnd clears it.
     */
    private boolean isClick;

    private FloatingActionButton classification;
    /**
     * Static so isFAM_collapse can reach it without an instance; each onCreate overwrites it with
     * the newest activity's menu, and that activity's onDestroy clears it.
     */
    private static FloatingActionsMenu fam;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_title);
        init();
    }

    /**
     * Both fragments are looked up before listeners are attached to them, and initView and
     * initAnimation run before getColumn so the buttons and animations exist when the response
     * labels them or the user opens the panel.
     */
    private void init() {
        fragmentManager = getSupportFragmentManager();
        left = (Left) fragmentManager.findFragmentById(R.id.left);
        right =(Right)fragmentManager.findFragmentById(R.id.right);
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.small_toolbar);
        fam = (FloatingActionsMenu) findViewById(R.id.fam);
        car = (FloatingActionButton)findViewById(R.id.small_cart);

        car.setOnClickListener(this);

        toolbarTitleLayout.setTitle("药店");
        toolbarTitleLayout.setBack("首页");
        toolbarTitleLayout.setOnBackListener(this);

        setSupportActionBar(toolbarTitleLayout.getToolbar());
        right.setOnLoadCompleteListener(this);
        left.setLeftClickListener(this);
        initView();
        initAnimation();
        getColumn();
    }

    /**
     * Returns true only when it actually collapsed an open menu; returns false when no activity
     * has registered a menu or the menu is already collapsed.
     */
    public static boolean isFAM_collapse(){
        boolean flag = false;
        if (fam != null && fam.isExpanded()){
            fam.collapseImmediately();
            flag = true;
        }
        return flag;
    }

    /**
     * Left reports the chosen column together with its top-level category id, and Right is
     * retargeted to that pair.
     */
    @Override
    public void onLeftClickListener(int columnId,int bigColumnId) {
        right.setType(columnId,bigColumnId);
    }
    private void initView(){
        classification = (FloatingActionButton)findViewById(R.id.classification);

        mPanelView = findViewById(R.id.panel);
        mIdeaButton = findViewById(R.id.idea_btn);
        mPhotoButton = findViewById(R.id.photo_btn);
        mWeiboButton = findViewById(R.id.weibo_btn);
        mLbsButton = findViewById(R.id.lbs_btn);
        mReviewButton = findViewById(R.id.review_btn);
        mMoreButton = findViewById(R.id.more_btn);

        classification.setOnClickListener(this);
        mPanelView.setOnClickListener(this);

        // Touch listeners only animate the press; the click listeners below do the work for the
        // same tap.
        mIdeaButton.setOnTouchListener(this);
        mPhotoButton.setOnTouchListener(this);
        mWeiboButton.setOnTouchListener(this);
        mLbsButton.setOnTouchListener(this);
        mReviewButton.setOnTouchListener(this);
        mMoreButton.setOnTouchListener(this);

        mIdeaButton.setOnClickListener(this);
        mPhotoButton.setOnClickListener(this);
        mWeiboButton.setOnClickListener(this);
        mLbsButton.setOnClickListener(this);
        mReviewButton.setOnClickListener(this);
        mMoreButton.setOnClickListener(this);
    }
    private void initAnimation(){
        mButtonInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.button_in);
        mButtonOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.button_out);
        mButtonScaleLargeAnimation = AnimationUtils.loadAnimation(this,
                R.anim.button_scale_to_large);
        mButtonScaleSmallAnimation = AnimationUtils.loadAnimation(this,
                R.anim.button_scale_to_small);
        mCloseRotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.close_rotate);
        mTransparent = AnimationUtils.loadAnimation(this,
                R.anim.transparent_alpha);

        // Only the two closing animations report their end, which is where the panel is hidden and
        // input re-enabled; the opening and press animations need no callback.
        mTransparent.setAnimationListener(this);
        mButtonOutAnimation.setAnimationListener(this);
    }
    private void openPanelView() {
        mPanelView.setVisibility(View.VISIBLE);

        mIdeaButton.startAnimation(mButtonInAnimation);
        mPhotoButton.startAnimation(mButtonInAnimation);
        mWeiboButton.startAnimation(mButtonInAnimation);
        mLbsButton.startAnimation(mButtonInAnimation);
        mReviewButton.startAnimation(mButtonInAnimation);
        mMoreButton.startAnimation(mButtonInAnimation);
    }
    /**
     * Type 1 fades the buttons out after a category is picked; any other value plays the slide-out
     * used for dismissal. Both animations end in onAnimationEnd.
     */
    private void closePanelView(int type) {
        if (type == 1) {
            mIdeaButton.startAnimation(mTransparent);
            mPhotoButton.startAnimation(mTransparent);
            mWeiboButton.startAnimation(mTransparent);
            mLbsButton.startAnimation(mTransparent);
            mReviewButton.startAnimation(mTransparent);
            mMoreButton.startAnimation(mTransparent);
        } else {
            mIdeaButton.startAnimation(mButtonOutAnimation);
            mPhotoButton.startAnimation(mButtonOutAnimation);
            mWeiboButton.startAnimation(mButtonOutAnimation);
            mLbsButton.startAnimation(mButtonOutAnimation);
            mReviewButton.startAnimation(mButtonOutAnimation);
            mMoreButton.startAnimation(mButtonOutAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open panel and only leaves the screen once the panel is hidden.
        if (mPanelView.getVisibility() == View.VISIBLE) {
            closePanelView(0);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        Log.i("test", "onTouch   isClick:"+isClick+"\tv:"+v.getId());
        // While isClick is set, presses are not animated.
        if (isClick){
        }else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.startAnimation(mButtonScaleLargeAnimation);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.startAnimation(mButtonScaleSmallAnimation);
                    // The view's animation is cleared 300 ms after the shrink starts, so the
                    // button returns to its normal scale.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.clearAnimation();
                        }
                    }, 300);
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view still receives its click.
        return false;
    }
    @Override
    public void onClick(View v) {
        Log.i("test", "onClick   isClick:"+isClick+"\tv:"+v.getId());
        // Tapping the classification button clears isClick first, so this button is never blocked
        // by the flag.
        if (v.getId() == R.id.classification){
          isClick = false;
        }
        if (isClick){
        } else {
            switch (v.getId()) {
                case R.id.panel:
                    closePanelView(0);
                    // Input stays blocked until the slide-out ends and onAnimationEnd hides the
                    // panel.
                    setClick(true);
                    break;
                case R.id.small_cart:
                    // The menu is collapsed before the cart opens so it is not left expanded on
                    // this screen.
                    fam.collapseImmediately();
                    Intent intent = new Intent(SmallCassification.this, ShoppingCart.class);
                    startActivity(intent);
                    break;
                case R.id.classification:
                    fam.collapseImmediately();
                    setClick(false);
                    openPanelView();
                    break;
                case R.id.idea_btn:
                    // Buttons map to BigColumnlist positions 0 to 5; a tap whose category was not
                    // delivered by getColumn is ignored.
                    pickType(0);
                    break;
                case R.id.photo_btn:
                    pickType(1);
                    break;
                case R.id.weibo_btn:
                    pickType(2);
                    break;
                case R.id.lbs_btn:
                    pickType(3);
                    break;
                case R.id.review_btn:
                    pickType(4);
                    break;
                case R.id.more_btn:
                    pickType(5);
                    break;
            }
        }
    }
    //获取大类名
    private void getColumn() {
        // Without a connection no request is sent; this activity is passed as both arguments to
        // the prompt, and its OnDialogCancel finishes the screen.
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(this,this);
        } else {
            myDialog = new MyDialog();
            myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
            // The request runs on a new thread and results arrive on the main thread, because
            // onNext touches views; the subscription is kept so onDestroy can cancel it.
            subscription = APIService.create(APIInterface.class)
                    .bigColumn()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<BigColumnBean>>() {
                        @Override
                        public void onCompleted() {
                            if (myDialog!=null){myDialog.stopDialog();}
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (myDialog!=null){myDialog.stopDialog();}
                        }

                        @Override
                        public void onNext(List<BigColumnBean> list) {
                            // Created on first delivery and only appended to afterwards, so a
                            // second onNext would add its categories after the existing ones.
                            if (BigColumnlist==null){BigColumnlist = new ArrayList<>();}
                            for (int j=0;j<list.size();j++){
                                BigColumnBean bean = list.get(j);
                                // Each BigColumnBean becomes a BigColumn with its id and title,
                                // and each of its LBean entries becomes a Column using the drug id
                                // and the drug column name.
                                BigColumn bc = new BigColumn();
                                bc.setId(bean.getId());
                                bc.setTitle(bean.getBigColumn());
                                List<BigColumnBean.LBean> l = bean.getL();
                                List<Column> lc = new ArrayList<>();
                                for (int i=0;i<l.size();i++){
                                    BigColumnBean.LBean item = l.get(i);
                                    Column c = new Column();
                                    c.setId(item.getDrugId());
                                    c.setTitle(item.getDrugColumn());
                                    lc.add(c);
                                }
                                bc.setColumns(lc);
                                BigColumnlist.add(bc);
                            }
                            // Each button is a LinearLayout whose second child is its label. With
                            // fewer than six categories, get throws and the exception is
                            // swallowed, so labels without a category are left unset.
                            try {
                                left.setType(BigColumnlist.get(0).getColumns(),BigColumnlist.get(0).getId());
                                ((TextView)((LinearLayout)mIdeaButton).getChildAt(1)).setText(BigColumnlist.get(0).getTitle());
                                ((TextView)((LinearLayout)mPhotoButton).getChildAt(1)).setText(BigColumnlist.get(1).getTitle());
                                ((TextView)((LinearLayout)mWeiboButton).getChildAt(1)).setText(BigColumnlist.get(2).getTitle());
                                ((TextView)((LinearLayout)mLbsButton).getChildAt(1)).setText(BigColumnlist.get(3).getTitle());
                                ((TextView)((LinearLayout)mReviewButton).getChildAt(1)).setText(BigColumnlist.get(4).getTitle());
                                ((TextView)((LinearLayout)mMoreButton).getChildAt(1)).setText(BigColumnlist.get(5).getTitle());
                            }catch (Exception e){}
                        }
                    });
        }
    }
    /**
     * Apart from the direct reset in onClick, every write to isClick goes through here.
     */
    private synchronized void setClick(boolean isClick){
        this.isClick = isClick;
    }
    /**
     * Called only from pickType after its bounds check. It blocks input and titles the
     * classification button with the category name, showing "分类" when the name is "全部". It then
     * loads that category's columns into Left and fades the panel out.
     */
    private void setType(int type,String text){
        setClick(true);
        classification.setTitle("全部".equals(text)?"分类":text);
        left.setType(BigColumnlist.get(type).getColumns(),BigColumnlist.get(type).getId());
        closePanelView(1);
    }

    /**
     * For example, with four categories loaded, pickType(4) and pickType(5) do nothing; before any
     * response arrives, every pick is ignored.
     */
    private void pickType(int type){
        if (BigColumnlist != null && type < BigColumnlist.size()){
            setType(type,BigColumnlist.get(type).getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        // The static menu is cleared only if it belongs to this instance, so destroying an older
        // instance does not drop the menu of a newer one that has already replaced it.
        if (fam != null && fam.getContext() == this){
            fam = null;
        }
        // Unsubscribing stops the category callbacks from reaching this activity's views after it
        // is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs when either closing animation ends: it hides the panel and re-enables input.
        mPanelView.setVisibility(View.GONE);
        setClick(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onLoading() {
        // Right's load callbacks share the dialog field with getColumn and reuse an existing
        // instance rather than creating another.
        if (myDialog == null){
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
    }

    @Override
    public void onLoadSuccess() {
        if (myDialog!=null) {
            myDialog.stopDialog();
        }
    }

    @Override
    public void onLoadError() {
        if (myDialog!=null) {
            myDialog.stopDialog();
        }
    }

    /**
     * Confirming the dialog has no effect.
     */
    @Override
    public void OnDialogOk(int resid) {

    }

    @Override
    public void OnDialogCancel() {
        // Cancelling the dialog closes the screen.
        finish();
    }
}
