/*
 * Shows a list of SearchEntity texts in a RecyclerView with one extra footer row after them, and
 * reports clicks to a single OnItemClickListener. getItemCount adds the footer row only when the
 * list has entries. getItemViewType and onBindViewHolder both use the same last-position test, so
 * each bound holder is cast to the class created for that position. Every click handler forwards
 * the adapter position captured when the row was bound.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.utli.LOG;
import com.drarerix.android.Entity.SearchEntity;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int TYPE;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 3;
    private List<SearchEntity> list;
    private Context context;

    /**
     * The list reference is stored as given. getItemCount calls size() on it, so it must not be
     * null.
     */
    public SearchAdapter(Context context, List<SearchEntity> list) {
        setList(list);
        this.context = context;
    }

    /**
     * Replaces the backing list without notifying the RecyclerView, so callers must trigger a
     * notify call themselves for the rows to refresh.
     */
    public void setList(List<SearchEntity> list) {
        this.list = list;
    }

    // the last position is the footer row
    @Override
    public int getItemViewType(int position) {
        // With three entries getItemCount is 4, so position 3 (3 + 1 == 4) is the footer and
        // positions 0 to 2 are items.
        int type = position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants, though getItemViewType only
        // ever returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_FOOTER:
                TYPE = TYPE_ITEM;
                // SearchFooterViewHolder looks up search_item_footer_text in this layout, so the
                // layout has to contain that id.
                viewHolder = new SearchFooterViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_clear, parent, false));
                break;
            case TYPE_ITEM:
                TYPE = TYPE_ITEM;
                viewHolder = new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_footer, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A null holder is only logged, and no view is bound for that position.
        if (holder == null) {
            LOG.I("holder return;");
        } else if (position + 1 == getItemCount()) {
            SearchFooterViewHolder footerViewHolder = (SearchFooterViewHolder) holder;
            footerViewHolder.footerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the click happens, so a listener set after
                    // binding still receives it.
                    if (listener != null) {
                        // The footer's position always equals list.size().
                        listener.onDeleteAllClick(position);
                    }
                }
            });
        } else {
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            // Only positions below list.size() reach this branch, so the index is always in range.
            final SearchEntity entity = list.get(position);
            viewHolder.text.setText(entity.getText());
            viewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTextClick(v, position);
                    }
                }
            });
            viewHolder.jt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onJtClick(position);
                    }
                }
            });
            viewHolder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows and no footer. Otherwise one row is added, for example 5
        // entries give 6 rows.
        return list.size() > 0 ? list.size() + 1 : list.size();
    }

    private OnItemClickListener listener;

    /**
     * Every callback receives the position captured at bind time, and onTextClick also receives
     * the clicked view.
     */
    public interface OnItemClickListener {
        void onTextClick(View v, int pos);

        void onJtClick(int pos);

        void onDeleteClick(int position);

        void onDeleteAllClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView close, jt;

        public SearchViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.search_item_text);
            close = (ImageView) itemView.findViewById(R.id.search_item_close);
            jt = (ImageView) itemView.findViewById(R.id.search_item_jt);
        }
    }

    class SearchFooterViewHolder extends RecyclerView.ViewHolder {
        TextView footerText;

        public SearchFooterViewHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(R.id.search_item_footer_text);
        }
    }
}
