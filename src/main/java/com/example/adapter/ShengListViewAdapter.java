/*
 * Supplies each Sheng's getSheng text to MarkedListAdapter, which owns the row layout, the
 * selection marker and the background colouring.
 */
package com.example.adapter;

import android.content.Context;

import com.example.utli.retrofit.Bean.FindShengBean;

import java.util.List;

/**
 * 省份列表：选中的条目白色背景并显示左侧标记。
 */
public class ShengListViewAdapter extends MarkedListAdapter<FindShengBean.Sheng> {

    public ShengListViewAdapter(Context context, List<FindShengBean.Sheng> list) {
        super(context, list);
    }

    @Override
    protected CharSequence text(FindShengBean.Sheng item) {
        return item.getSheng();
    }
}
