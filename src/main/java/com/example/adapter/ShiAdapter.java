/*
 * Lists ShiBean entries as text cells and opens the Exters activity when one is tapped. The intent
 * passes the shengId given at construction, the tapped entry's shiId and a type of 1. The list
 * starts null and shows no rows until setList supplies one and refreshes the view.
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
import com.example.newjizhenshihosptital.Exters;
import com.example.utli.retrofit.Bean.ShiBean;

import java.util.List;

public class ShiAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<ShiBean> list;
    private String shengId;

    public ShiAdapter(Context context,String shengId) {
        super();
        mContext = context;
        this.shengId=shengId;
    }

    /**
     * Stores the list reference and calls notifyDataSetChanged so the RecyclerView recounts and
     * rebinds every row.
     */
    public void setList(List<ShiBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gridview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FamilyHolder hold = (FamilyHolder) holder;
        hold.text.setText(list.get(position).getShi());
        hold.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at tap time, so the entry comes from whichever list is
                // set then, at the position captured at bind.
                Intent intent = new Intent(mContext, Exters.class);
                intent.putExtra("shengId",shengId);
                // shiId is sent as a String built from getShiId, while type is sent as the int 1.
                intent.putExtra("shiId", String.valueOf(list.get(position).getShiId()));
                intent.putExtra("type",1);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which is the state before setList runs, counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public class FamilyHolder extends RecyclerView.ViewHolder {
        TextView text;

        public FamilyHolder(View itemView) {
            super(itemView);
            // The id comes from io.rong.callkit.R rather than this app's R class, so item_gridview
            // must hold a view with that id.
            text = (TextView) itemView.findViewById(io.rong.callkit.R.id.text);
        }
    }
}
