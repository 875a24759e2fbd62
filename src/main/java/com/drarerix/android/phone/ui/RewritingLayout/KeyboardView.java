/*
 * Shows a three-column grid of twelve keys in a RecyclerView, forwarding taps to a listener
 * through KeyboardAdapter; show only makes the grid visible.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.example.adapter.KeyboardAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 金额输入键盘：三列十二个键，位置 9 为小数点，位置 11 为删除键。
 */
public class KeyboardView extends RecyclerView {
    private List<String> datas;
    private KeyboardAdapter adapter;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The order fixes each key's position: index 9 is ".", 10 is "0" and 11 has an empty
        // label, so with three columns those three form the last row.
        datas = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", ""));
        adapter = new KeyboardAdapter(context, datas);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(adapter);
    }

    public void setOnKeyBoardClickListener(KeyboardAdapter.OnKeyBoardClickListener listener) {
        adapter.setOnKeyBoardClickListener(listener);
    }

    /**
     * Returns the same list object that was passed to the adapter, not a copy.
     */
    public List<String> getDatas() {
        return datas;
    }

    //弹出键盘
    public void show() {
        setVisibility(VISIBLE);
    }
}
