/*
 * Wraps an inflated toolbar layout in a RelativeLayout, giving screens a title bar with a back
 * text, a title and a function text. Every constructor stores the context and calls init, which
 * inflates the layout, caches its views and wires the back and function clicks to optional
 * callbacks held in fields. The click handlers read those fields only when a click happens, so a
 * listener set after construction still takes effect, and a null listener makes the click do
 * nothing. getToolbar hands the inflated Toolbar to callers that need it.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.Space;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;

public class ToolbarTitleLayout extends RelativeLayout {

    private AppBarLayout appbar;
    private CollapsingToolbarLayout toolbarLayout;
    private Toolbar toolbar;
    private TextView back;
    private TextView title;
    private TextView fun;
    private Space space_left;
    private Space space_right;
    /**
     * Kept because init runs inside the constructors and needs it to obtain a LayoutInflater.
     */
    private Context context;

    public ToolbarTitleLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ToolbarTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ToolbarTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ToolbarTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied;
        // addView below gives it RelativeLayout's default wrap_content params instead.
        View view = inflater.inflate(R.layout.tooltip, null);
        appbar = (AppBarLayout) view.findViewById(R.id.toolbar_appbar);
        toolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.toolbar_layout);
        // The toolbar and title ids come from the com.bilibili.boxing library's R class, not the
        // app's, so the inflated layout has to use those library ids or these lookups return null.
        toolbar = (Toolbar) view.findViewById(com.bilibili.boxing.R.id.toolbar);
        back = (TextView) view.findViewById(R.id.toolbar_back);
        title = (TextView) view.findViewById(com.bilibili.boxing.R.id.toolbar_title);
        space_left = (Space) view.findViewById(R.id.space_left);
        space_right = (Space) view.findViewById(R.id.space_right);
        fun = (TextView) view.findViewById(R.id.toolbar_fun);
        // Wired once here; funListener and backListener are read at click time rather than
        // captured, so the setters work whether they are called before or after this.
        fun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(funListener!=null){
                    funListener.onFunListener();
                }
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backListener!=null){
                    backListener.onBackListener();
                }
            }
        });
        addView(view);
    }

    /**
     * LayoutParams here resolves to RelativeLayout.LayoutParams because this class extends
     * RelativeLayout, so space_right must sit directly in a RelativeLayout in the inflated layout
     * or the cast throws; setting the params again makes the new zero margin take effect on the
     * next layout pass.
     */
    public void openMenu(){
        LayoutParams lp = (LayoutParams) space_right.getLayoutParams();
        lp.rightMargin=0;
        space_right.setLayoutParams(lp);
    }

    /*
    *
    * 功能按钮
    *
    * */

    public void setFun(@StringRes int regId) {
        // The int overloads treat their argument as a string resource id, so a number that is not
        // a resource makes setText throw Resources.NotFoundException.
        fun.setText(regId);
    }

    public void setFun(CharSequence text) {
        fun.setText(text);
    }

    public CharSequence getFun() {
        return fun.getText();
    }

    public void setTitle(@StringRes int regId) {
        title.setText(regId);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setBack(@StringRes int regId) {
        back.setText(regId);
    }

    public void setBack(CharSequence text) {
        back.setText(text);
    }


    /**
     * Returns the Toolbar found by the library id in init, or null if the inflated layout has no
     * view with that id.
     */
    public Toolbar getToolbar(){
        return toolbar;
    }

    /**
     * Stays null until setOnBackListener is called; the back click checks for null before calling
     * it.
     */
    private OnBackListener backListener;

    public void setOnBackListener(OnBackListener onBackListener){
        this.backListener = onBackListener;
    }

    public interface OnBackListener{
        void onBackListener();
    }

    /**
     * Same pattern as backListener, for the function text's click.
     */
    private OnFunListener funListener;

    public void setOnFunListener(OnFunListener onFunListener){
        this.funListener = onFunListener;
    }

    public interface OnFunListener{
        void onFunListener();
    }
}
