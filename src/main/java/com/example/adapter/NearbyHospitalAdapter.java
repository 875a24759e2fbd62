/*
 * Fills BaseAdapter rows for HospitalSearchBean.Hospital entries with address, hospital name,
 * distance and photo. setList only stores the list, so the caller refreshes the owning view.
 * getView reuses any recycled row with its tagged ViewHolder, or inflates item_prescription_folk
 * and tags a new holder, then sets every field. Photos are loaded by Glide without a shape
 * transform.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jizhenshihosptital.R;
import com.example.utli.retrofit.Bean.HospitalSearchBean;

import java.util.List;

public class NearbyHospitalAdapter extends BaseAdapter{
    private List<HospitalSearchBean.Hospital> data;
    private Context context;

    public NearbyHospitalAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HospitalSearchBean.Hospital> list) {
        this.data = list;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A negative position gives null, a null list gives an empty string, otherwise the entry
        // at that index.
        return (position < 0) ? null : (data != null ? data.get(position) : "");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null only when data is null, and getCount then reports no rows.
        View view = null;
        if (data != null) {
            ViewHolder viewHolder;
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_prescription_folk, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.exter_img);
                viewHolder.address = (TextView) view.findViewById(R.id.item_exters_address);
                viewHolder.companyname = (TextView) view.findViewById(R.id.item_exters_companyname);
                viewHolder.distance = (TextView) view.findViewById(R.id.item_exters_distance);
                view.setTag(viewHolder);
            }
            // Address and name fall back to a fixed placeholder when null; an empty string is
            // shown as is.
            viewHolder.address.setText(data.get(position).getAddress() == null ? "暂无该信息" : data.get(position).getAddress());
            viewHolder.companyname.setText(data.get(position).getHospital() == null ? "暂无该信息" : data.get(position).getHospital());
            // The distance is always shown with a fixed unit suffix, e.g. a getDistance_ value of
            // 350 gives "350 米".
            viewHolder.distance.setText(data.get(position).getDistance_() + " 米");

            try
            {
                // Any exception while building the Glide request is caught and dropped, so the row
                // keeps its text.
                Glide.with(context)
                        .load(data.get(position).getPhoto())
                        .placeholder(R.mipmap.icon_stub)
                        .error(R.mipmap.icon_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(viewHolder.imageView);
            }
            catch (Exception e)
            {}

        }
        return view;
    }

    private class ViewHolder {
        TextView address, companyname, distance;
        ImageView imageView;
    }
}
