/*
 * Shows RandomHealthyBean.RandomHealthy entries in a RecyclerView, with a head type at the first
 * position and a load-more footer after the last element. The row count is the list size plus one.
 * getItemViewType decides head, item or footer by position, and onCreateViewHolder builds the
 * matching holder. onBindViewHolder copies image URL, title, content and date of the element at
 * the same index into the row. Row taps and footer taps are forwarded to the OnItemClickListener
 * installed with setOnItemClickListener, and setList replaces the list reference without any
 * change notification.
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
import com.example.utli.retrofit.Bean.RandomHealthyBean;

import java.util.List;

public class NewsAdapter_ extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Must be non-null: getItemCount and onBindViewHolder call size() on it unguarded.
     */
    private List<RandomHealthyBean.RandomHealthy> data;
    /**
     * Any three distinct values work; head and item share MyViewHolder and the item_txt_keyboard
     * layout.
     */
    private static final int TYPE_HEAD = 1;//头
    private static final int TYPE_ITEM = 3;//内容
    private static final int TYPE_FOOTER = 2;//底部加载更多

    public NewsAdapter_(Context context, List<RandomHealthyBean.RandomHealthy> list) {
        this.context = context;
        setList(list);
    }

    public void setList(List<RandomHealthyBean.RandomHealthy> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null only for an unknown viewType; the codes from getItemViewType all match a
        // branch.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_FOOTER) {
            /** 设置底部加载更多的实现 */
            final View view = LayoutInflater.from(context).inflate(R.layout.news_footer, parent, false);
            holder = new FootViewHolder(view);
        } else if (viewType == TYPE_HEAD) {
            // Identical to the item branch, so position 0 shows data element 0 with the ordinary
            // row layout.
            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_txt_keyboard, parent, false));
        } else if (viewType == TYPE_ITEM) {
            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_txt_keyboard, parent, false));
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // An empty list skips binding entirely, so no row or footer gets a click listener.
        if (data.size() > 0) {
            if (holder instanceof MyViewHolder) {
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                // A new listener per bind replaces the one left by a previous row on this recycled
                // holder; it reports the position as of this bind.
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position);
                        }
                    }
                });
                /**设置内容等Item的实现*/
                /****显示图片****/
                if (data.get(position).getImage() != null) {
                    // A null image skips Glide. Otherwise Glide loads the image with a stub
                    // placeholder, an error icon on failure, source-data disk caching, and
                    // GlideRoundTransform built with 10. Exceptions thrown while setting up the
                    // request are dropped silently.
                    try {
                        String url = data.get(position).getImage();
                        Glide.with(context)
                                .load(url)
                                .placeholder(R.mipmap.icon_stub)
                                .error(R.mipmap.icon_error)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .transform(new GlideRoundTransform(context, 10))
                                .into(myViewHolder.item_thumb);
                    } catch (Exception e) {
                    }
                } else {
                    // Stops any load still targeting this reused ImageView before clearing it, so
                    // a late result from a previous element cannot overwrite the blank.
                    Glide.clear(myViewHolder.item_thumb);
                    myViewHolder.item_thumb.setImageDrawable(null);
                }
                // Case-insensitive check: a title string "Null" or "null" becomes an empty label.
                myViewHolder.tou.setText("null".equalsIgnoreCase(data.get(position).getTitle_s()) ? "" : data.get(position).getTitle_s());
                myViewHolder.neirong.setText(data.get(position).getTitle_content());
                myViewHolder.shi.setText(data.get(position).getDate());
            } else if (holder instanceof FootViewHolder) {
                /** 设置底部加载更多的实现 */
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // The footer tap calls loadMore(true); the footer itself carries no data.
                footViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.loadMore(true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer: 5 elements give a count of 6.
        return data.size() + 1;
    }

    /**
     * 多类型ItemView：头部、内容、底部加载更多
     */
    @Override
    public int getItemViewType(int position) {
        // With 2 elements the count is 3: position 0 is head, 1 is an item, and 2 is the footer
        // since 2 + 1 == 3.
        if (position == 0) {
            return TYPE_HEAD;
        } else if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Caches the thumbnail, title, content and time views looked up once when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView item_thumb;
        TextView tou, neirong, shi;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_thumb = (ImageView) itemView.findViewById(R.id.item_thumb);
            tou = (TextView) itemView.findViewById(R.id.item_title);
            neirong = (TextView) itemView.findViewById(R.id.item_content);
            shi = (TextView) itemView.findViewById(R.id.item_time);
        }
    }

    /**
     * Empty holder; its tap handling is added during binding.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Stays null until setOnItemClickListener; both click handlers test it before calling.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick gets the position, which doubles as the data index; loadMore always receives
     * true.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void loadMore(boolean isLoadMore);
    }
}
