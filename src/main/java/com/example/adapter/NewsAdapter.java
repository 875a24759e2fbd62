/*
 * Feeds a RecyclerView with OtherEntity news rows, followed by one trailing load-more footer row.
 * getItemCount reports one row more than the list holds. getItemViewType marks the first position
 * as head and the last as footer, and onCreateViewHolder inflates a view for each type.
 * onBindViewHolder then fills row views straight from the list by position. Clicks go to the
 * single OnItemClickListener: a row tap passes its position, and a footer tap asks for more data.
 * setList only swaps the reference, so the RecyclerView must still be told that the data changed.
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
import com.drarerix.android.Entity.OtherEntity;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be non-null; list index i is
     * shown at adapter position i, including the head row at 0.
     */
    private List<OtherEntity> list;
    /**
     * View-type codes; only their being distinct matters, since head and item both end up as
     * MyViewHolder over the same layout.
     */
    private static final int TYPE_HEAD = 1;//头
    private static final int TYPE_ITEM = 3;//内容
    private static final int TYPE_FOOTER = 2;//底部加载更多

    public NewsAdapter(Context context, List<OtherEntity> list) {
        this.context = context;
        setList(list);
    }

    public void setList(List<OtherEntity> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a viewType outside the three codes, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_FOOTER) {
            /** 设置底部加载更多的实现 */
            final View view = LayoutInflater.from(context).inflate(R.layout.news_footer, parent, false);
            holder = new FootViewHolder(view);
        } else if (viewType == TYPE_HEAD) {
            // The head row uses the same layout and holder as ordinary items, so it displays list
            // element 0 like any other row.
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
        // With an empty list nothing is bound at all, so no click listener is attached to any row.
        if (list.size() > 0) {
            if (holder instanceof MyViewHolder) {
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                // Reattached on every bind because holders are reused; the anonymous class reports
                // the position captured at bind time.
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
                if (list.get(position).getPhoto() != null) {
                    // Only a non-null URL reaches Glide: icon_stub shows while loading and
                    // icon_error on failure, DiskCacheStrategy.SOURCE caches the downloaded
                    // original, and GlideRoundTransform is applied with 10. Any exception while
                    // building the request is swallowed, leaving the thumbnail as it was.
                    try {
                        String url = list.get(position).getPhoto();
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
                    // Cancels any request still bound to this recycled ImageView so an earlier
                    // row's image cannot arrive here later, then blanks it.
                    Glide.clear(myViewHolder.item_thumb);
                    myViewHolder.item_thumb.setImageDrawable(null);
                }
                // A title equal to the text "null" in any letter case, e.g. "NULL", is shown as
                // empty.
                myViewHolder.tou.setText("null".equalsIgnoreCase(list.get(position).getTitle()) ? "" : list.get(position).getTitle());
                myViewHolder.neirong.setText(list.get(position).getContent());
                myViewHolder.shi.setText(list.get(position).getInputtime());
            } else if (holder instanceof FootViewHolder) {
                /** 设置底部加载更多的实现 */
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // The footer carries no data; its tap always requests more with true.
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
        // One extra slot for the footer: a list of 3 gives 4 rows.
        return list.size() + 1;
    }

    /**
     * 多类型ItemView：头部、内容、底部加载更多
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 elements the count is 4: position 0 is head, 1 and 2 are items, and 3 is footer
        // because 3 + 1 == 4.
        if (position == 0) {
            return TYPE_HEAD;
        } else if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Looks up the thumbnail and the three text views once per inflated view, so each bind avoids
     * repeated findViewById calls.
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
     * Has no fields; its click handling is wired on itemView in onBindViewHolder.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Null until setOnItemClickListener is called; every click handler checks it first.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick receives the adapter position, which equals the list index here; loadMore is
     * only ever called with true.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void loadMore(boolean isLoadMore);
    }
}
