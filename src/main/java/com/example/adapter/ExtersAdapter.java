/*
 * Supplies rows for an AbsListView of ShowAllDoctorBean.DoctorInfo entries, each row showing nick
 * name, hospital, kemu and zhicheng text, an online-state icon and a rounded photo loaded through
 * Glide. setList only stores the reference, so the caller refreshes the list view. getView reuses
 * a recycled LinearLayout with its tagged ViewHolder, or inflates a new row and tags it, then
 * fills it from the entry at that position. The scroll listener methods are empty.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jizhenshihosptital.R;
import com.example.utli.GlideUtil.transform.GlideRoundTransform;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.Bean.ShowAllDoctorBean;

import java.util.List;

public class ExtersAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private List<ShowAllDoctorBean.DoctorInfo> data;
    private Context context;
    /**
     * Kept as a field instead of a local; each getView call overwrites it with the holder of the
     * row it is filling before using it.
     */
    private ViewHolder viewHolder;
    public ExtersAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ShowAllDoctorBean.DoctorInfo> list) {
        this.data = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setList is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a negative position and when data is null; any other position returns
        // the entry at that index.
        return (data != null && position >= 0) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null only when data is null, and getCount reports zero rows in that case.
        View view = null;
        if (data != null)
        {
            // Only a recycled LinearLayout is taken as a row built here; any other convertView, or
            // none, leads to a fresh inflation.
            if (convertView != null && convertView instanceof LinearLayout) {
            view=convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.activity_exters, null);
                viewHolder = new ViewHolder();
                viewHolder.docname = (TextView) view.findViewById(R.id.item_exters_name);
                viewHolder.title = (TextView) view.findViewById(R.id.item_exters_title);
                viewHolder.kemu = (TextView) view.findViewById(R.id.item_exters_professional);
                viewHolder.hospitalname = (TextView) view.findViewById(R.id.item_exters_hospital);
                viewHolder.imageView= (ImageView) view.findViewById(R.id.exter_img);
                viewHolder.state_img= (ImageView) view.findViewById(R.id.state_img);
                view.setTag(viewHolder);
            }

            ShowAllDoctorBean.DoctorInfo entity = data.get(position);
            viewHolder.docname.setText(entity.getNickName());
            // Only an empty hospital string falls back to the fixed placeholder; the kemu and
            // zhicheng lines below also treat the literal text "null", in any letter case, as
            // missing.
            viewHolder.hospitalname.setText("".equals(entity.getHospitalId().getHospital()) ? "暂无资料" : entity.getHospitalId().getHospital());
            viewHolder.kemu.setText("".equalsIgnoreCase(entity.getKeMuId().getKeMu()) || "null".equalsIgnoreCase(entity.getKeMuId().getKeMu()) ? "暂无资料" : entity.getKeMuId().getKeMu());
            viewHolder.title.setText("".equalsIgnoreCase(entity.getZhiChengId().getZhiCheng()) || "null".equalsIgnoreCase(entity.getZhiChengId().getZhiCheng()) ? "暂无资料" : entity.getZhiChengId().getZhiCheng());

            // Picks the state icon: -1 gives off_line, 1 gives on_line, and any other value, such
            // as 0 or 2, gives busy.
            Glide.with(context)
                    .load(-1 == entity.getState() ? R.mipmap.off_line : (1 == entity.getState() ? R.mipmap.on_line : R.mipmap.busy))
                    .into(viewHolder.state_img);

            try
            {
                // Target size comes from the exter_img dimension resources passed through
                // SystemUtils.dp2px and truncated to int, with a rounded-corner transform of
                // radius argument 10; any exception while building the request is caught and
                // dropped, so the row keeps its text.
                Glide.with(context)
                        .load(entity.getPhoto())
                        .override((int) SystemUtils.dp2px(context.getResources(),context.getResources().getDimension(R.dimen.exter_img_width ))
                                ,(int)SystemUtils.dp2px(context.getResources(),context.getResources().getDimension(R.dimen.exter_img_height )))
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    private class ViewHolder {
        TextView docname, title, kemu, hospitalname;
        ImageView imageView,state_img;
    }
}
