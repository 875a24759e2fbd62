/*
 * Shows each ShengBean's getSheng text as a RecyclerView item. Tapping an item starts ShiActivity,
 * passing that entry's getS list under the "list" extra and its getShengId value under "shengId".
 * setList stores the list and notifies the adapter, so all items rebind.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.newjizhenshihosptital.ShiActivity;
import com.example.utli.retrofit.Bean.ShengBean;
import com.example.utli.retrofit.Bean.ShiBean;

import java.util.ArrayList;
import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter {
    private List<ShengBean> list;

    private Context mContext;

    public FamilyAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<ShengBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FamilyHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_gridview, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        FamilyHolder holder = (FamilyHolder) viewHolder;
        holder.text.setText(list.get(position).getSheng());
        // The listener captures this bind's position but reads the list field when clicked, so it
        // indexes whatever list setList has stored by then.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ShiBean> shiBean = list.get(position).getS();
                Intent intent = new Intent(mContext, ShiActivity.class);
                // The ShiBean list is cast to a raw ArrayList so it fits the
                // putCharSequenceArrayListExtra signature.
                intent.putCharSequenceArrayListExtra("list", (ArrayList) shiBean);
                intent.putExtra("shengId", list.get(position).getShengId());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty until setList is called.
        return list == null ? 0 : list.size();
    }


    public class FamilyHolder extends RecyclerView.ViewHolder {
        TextView text;

        public FamilyHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(io.rong.callkit.R.id.text);
        }
    }
}
