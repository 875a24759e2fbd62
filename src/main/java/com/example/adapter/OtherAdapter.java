/*
 * Backs an AdapterView with one row per HealthyBean.Healthy element, showing a Glide-loaded
 * thumbnail, a title, content and a date from the item_txt_keyboard layout. getView reuses a
 * recycled convertView when it is a LinearLayout and recovers its ViewHolder from the view tag.
 * Otherwise it inflates and tags a new view. A null list counts as empty.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jizhenshihosptital.R;
import com.example.utli.GlideUtil.transform.GlideRoundTransform;
import com.example.utli.retrofit.Bean.HealthyBean;

import java.util.List;

public class OtherAdapter extends BaseAdapter {
    private Context context;
    private List<HealthyBean.Healthy> data;
    /**
     * A field rather than a local: each getView call reassigns it before use, so it only refers to
     * the row bound most recently.
     */
    private ViewHolder viewHolder;

    public OtherAdapter(Context context, List<HealthyBean.Healthy> data) {
        this.context = context;
        setList(data);
    }

    public void setList(List<HealthyBean.Healthy> list) {
        this.data = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the framework does not ask for views.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (data == null)
            return null;

        View view;
        // Only a LinearLayout convertView is reused, and its tag must be the ViewHolder stored
        // when it was inflated below.
        if (convertView != null && convertView instanceof LinearLayout) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {

            view = LayoutInflater.from(context).inflate(R.layout.item_txt_keyboard, null);
            viewHolder = new ViewHolder();

            viewHolder.item_thumb = (ImageView) view.findViewById(R.id.item_thumb);
            viewHolder.tou = (TextView) view.findViewById(R.id.item_title);
            viewHolder.neirong = (TextView) view.findViewById(R.id.item_content);
            viewHolder.shi = (TextView) view.findViewById(R.id.item_time);

            // The tag is what lets a later reuse skip the four findViewById lookups.
            view.setTag(viewHolder);
        }
        /****显示图片****/
        if (data.get(position).getImage() != null) {
            // Glide runs only for a non-null URL, with a stub placeholder, an error icon and
            // source caching; any exception while building the request is ignored.
            try {
                String url = data.get(position).getImage();
                Glide.with(context)
                        .load(url)
                        .placeholder(R.mipmap.icon_stub)
                        .error(R.mipmap.icon_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context, 10))
                        .into(viewHolder.item_thumb);
            } catch (Exception e) {
            }
        } else {
            // Cancels a load left from the element this reused view showed before, then clears the
            // image.
            Glide.clear(viewHolder.item_thumb);
            viewHolder.item_thumb.setImageDrawable(null);
        }
        // A title spelled "null" in any letter case is displayed as empty text.
        viewHolder.tou.setText("null".equalsIgnoreCase(data.get(position).getTitle_s()) ? "" : data.get(position).getTitle_s());
        viewHolder.neirong.setText(data.get(position).getTitle_content());
        viewHolder.shi.setText(data.get(position).getDate());

        return view;
    }

    private class ViewHolder {
        ImageView item_thumb;
        TextView tou, neirong, shi;
    }
}
