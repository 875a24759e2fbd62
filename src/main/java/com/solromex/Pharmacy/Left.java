/*
 * Fragment listing the columns of one category, highlighting the tapped row and reporting that
 * column's id together with the category id. setType must come after onViewCreated for the list to
 * appear; when it does, it also fakes a tap on the first row once layout has run. Taps are ignored
 * while SmallCassification.isFAM_collapse() returns true.
 */
package com.solromex.Pharmacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.jizhenshihosptital.R;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.solromex.Pharmacy.Entity.Column;
import com.solromex.Pharmacy.adapter.LeftAdapter;

import java.util.List;

/**
 * 左侧View
 */
public class Left extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List<Column> columns;
    private LeftAdapter adapter;
    //大分类id
    private int bigColumnId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_left,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listview_left);
        listView.setOnItemClickListener(this);
    }

    public void setType(List<Column> columns,int bigColumnId){
        this.bigColumnId = bigColumnId;
        this.columns = columns;
         // The adapter is rebuilt on every call but attached only once the view exists; before
         // onViewCreated, listView is null and these columns are not shown.
         adapter = new LeftAdapter(columns,getActivity());
        if(listView!=null){
            listView.setAdapter(adapter);
            // Posted so it runs after the ListView has laid out its rows; before that
            // getChildAt(0) is null. The fragment's own id is passed as the item id argument.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (listView.getChildAt(0) != null) {
                        // Goes through onItemClick below, with its collapse check, so the listener
                        // hears about the first column and that row gets highlighted.
                        listView.performItemClick(listView.getChildAt(0),0,getId());
                    }
                }
            });
        }
    }

    private OnLeftClickListener clickListener;
    public void setLeftClickListener(OnLeftClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface  OnLeftClickListener{
        void onLeftClickListener(int id,int bigColumnId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!SmallCassification.isFAM_collapse()){
            // clickListener must be set before any tap, including the posted first-row tap, or
            // this throws a NullPointerException.
            clickListener.onLeftClickListener(columns.get(position).getId(),bigColumnId);
            // Resets only the rows currently on screen: each gets a white background and its first
            // child hidden. Every row root must be a LinearLayout for these casts.
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setBackgroundResource(org.feezu.liuli.timeselector.R.color.white);
                ((LinearLayout) parent.getChildAt(i)).getChildAt(0).setVisibility(View.INVISIBLE);
            }
            view.setBackgroundResource(R.color.light_gray);
            ((LinearLayout)view).getChildAt(0).setVisibility(View.VISIBLE);
            // The direct view changes above touch visible rows only; the adapter is also told the
            // selected position before notifyDataSetChanged redraws.
            adapter.setItemSlectorColor(position);
            adapter.notifyDataSetChanged();
        }
    }
}
