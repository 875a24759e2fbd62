/*
 * Fills AbsListView rows for ShowAllHospitalBean.ItemsBean entries with address, hospital name,
 * telephone and a rounded photo. setList only stores the list, so the caller refreshes the view.
 * getView reuses any recycled row with its tagged ViewHolder, or inflates item_hot and tags a new
 * holder, then sets every text field so a recycled row shows no leftover text. The scroll listener
 * methods are empty.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jizhenshihosptital.R;
import com.example.utli.GlideUtil.transform.GlideRoundTransform;
import com.example.utli.retrofit.Bean.ShowAllHospitalBean;

import java.util.List;

public class HospitalAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private List<ShowAllHospitalBean.ItemsBean> data;
    private Context context;

    public HospitalAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ShowAllHospitalBean.ItemsBean> list) {
        this.data = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // Returned as null only when data is null, which getCount reports as zero rows.
        View view = null;
        if (data != null) {
            ViewHolder viewHolder;
            // Any non-null convertView is taken to carry the ViewHolder tag set in the branch
            // below.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_hot, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.exter_img);
                viewHolder.address = (TextView) view.findViewById(R.id.item_exters_address);
                viewHolder.companyname = (TextView) view.findViewById(R.id.item_exters_companyname);
                viewHolder.telephone = (TextView) view.findViewById(R.id.item_exters_telephone);
                view.setTag(viewHolder);
            }
            // Each text field falls back to a fixed placeholder only when its value is null; an
            // empty string is shown as is.
            viewHolder.address.setText(data.get(position).getAddress() == null ? "暂无资料" : data.get(position).getAddress());
            viewHolder.companyname.setText(data.get(position).getHospital() == null ? "暂无资料" : data.get(position).getHospital());
            viewHolder.telephone.setText(data.get(position).getTel() == null ? "暂无资料" : data.get(position).getTel());

            try
            {
                // Uses a rounded-corner transform with radius argument 10; any exception while
                // building the load is caught and dropped, leaving the text fields filled.
                Glide.with(context)
                        .load(data.get(position).getPhoto())
                        .placeholder(R.mipmap.icon_stub)
                        .error(R.mipmap.icon_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context,10))
                        .into(viewHolder.imageView);
            }
            catch (Exception e)
            {}
        }

        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private class ViewHolder {
        TextView address, companyname, telephone;
        ImageView imageView;
    }
}
