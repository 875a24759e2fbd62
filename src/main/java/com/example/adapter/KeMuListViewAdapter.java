/*
 * Supplies each KeMu's getKeMu text to MarkedListAdapter, which owns the row layout, the selected
 * index and the unselected background colour.
 */
package com.example.adapter;

import android.content.Context;

import com.example.utli.retrofit.Bean.FindKeMuBean;

import java.util.List;

/**
 * 科目列表：选中的条目白色背景并显示左侧标记。
 */
public class KeMuListViewAdapter extends MarkedListAdapter<FindKeMuBean.KeMu> {

    public KeMuListViewAdapter(Context context, List<FindKeMuBean.KeMu> list) {
        super(context, list);
    }

    @Override
    protected CharSequence text(FindKeMuBean.KeMu item) {
        return item.getKeMu();
    }
}
