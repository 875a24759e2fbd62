/*
 * Binds HomePageBean recommend entries into a RecyclerView, each item showing kemu and nick name,
 * the zhicheng text and a rounded photo from Glide. Indexes are taken modulo the list size both
 * when binding and when reporting clicks, and an optional OnItemClickListener receives that
 * reduced position for taps and long presses. Click handlers are attached only if a listener is
 * already set at bind time, so setOnItemClickListener needs to come before items are bound.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jizhenshihosptital.R;
import com.example.utli.GlideUtil.transform.GlideRoundTransform;
import com.example.utli.retrofit.Bean.HomePageBean;

import java.util.List;

public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.ViewHolder> {

    private List<HomePageBean.ItemsBean.RecommendsBean> data;
    private Context context;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HorizontalListAdapter(Context _context, List<HomePageBean.ItemsBean.RecommendsBean> entities) {
        context = _context;
        setList(entities);
    }

    public void setList(List<HomePageBean.ItemsBean.RecommendsBean> list) {
        this.data = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item is not attached and the root's layout
        // parameters from the XML are not applied at inflation.
        View view = (View) LayoutInflater.from(context).inflate(R.layout.main, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null or empty list binds nothing, leaving the holder as created.
        if (data != null && data.size() > 0) {
            // The modulo keeps the index inside the list: with 4 entries, position 2 maps to 2,
            // and a position of 6 would also map to 2.
            HomePageBean.ItemsBean.RecommendsBean entity = data.get(position % data.size());
            holder.docname.setText(entity.getKeMuId().getKeMu() + "  " + entity.getNickName());
            holder.zhicheng.setText(entity.getZhiChengId().getZhiCheng());


            // Any exception while starting the Glide load is printed, and the text fields set
            // above stay in place.
            try {
                String picurl = entity.getPhoto();
                Glide.with(context)
                        .load(picurl)
                        .placeholder(R.mipmap.icon_stub)
                        .error(R.mipmap.icon_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context,10))
                        .into(holder.imageView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the holder's layout position at click time rather than the bound
                        // position, so the index reflects where the item sits when tapped.
                        if (data != null && data.size() > 0)
                            onItemClickListener.onItemClickListener(holder.itemView, holder.getLayoutPosition() % data.size());
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (data != null && data.size() > 0)
                            onItemClickListener.onItemLongClickListener(holder.itemView, holder.getLayoutPosition() % data.size());
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView docname, zhicheng;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            docname = (TextView) itemView.findViewById(R.id.list_item_docname);
            zhicheng = (TextView) itemView.findViewById(R.id.list_item_zhicheng);
            imageView = (ImageView) itemView.findViewById(R.id.ItemImage);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
        void onItemLongClickListener(View view, int position);
    }
}
