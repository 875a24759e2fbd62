/*
 * Drives a keypad grid in a RecyclerView from a list of key labels. Position 11 is an image key
 * whose clicks go to onDeleteClick; every other position is a text key showing its label and
 * reporting onKeyClick. Position 9 shares the key_sign background with position 11, and the rest
 * get the key_num background. With fewer than 12 labels there is no position 11, so no image key
 * appears.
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

import java.util.List;

public class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyboardHolder> {
    private Context context;
    private List<String> datas;
    private OnKeyBoardClickListener listener;
    private static final int KEY_TYPE_TXT = 0;
    private static final int KEY_TYPE_IMG = 1;

    public KeyboardAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the literal 1 and 0, which match KEY_TYPE_IMG and KEY_TYPE_TXT; only position 11
        // maps to the image type.
        return (position == 11) ? 1 : 0;
    }

    @Override
    public KeyboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Image keys use item_listview and text keys item_yuyue; each layout needs a view with id
        // key of the ImageView or TextView type that onBindViewHolder casts to.
        return (viewType == KEY_TYPE_IMG) ? new KeyboardHolder(LayoutInflater.from(context).inflate(R.layout.item_listview, parent, false))
                : new KeyboardHolder(LayoutInflater.from(context).inflate(R.layout.item_yuyue, parent, false));
    }

    @Override
    public void onBindViewHolder(final KeyboardHolder holder, final int position) {
        if (position == 11) {
            holder.key.setBackgroundResource(R.drawable.bg_key_sign);
            ((ImageView) holder.key).setImageResource(R.mipmap.del);

            // After the resource is set directly above, Glide loads the same del image into the
            // view.
            Glide.with(context)
                    .load(R.mipmap.del)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into((ImageView) holder.key);
        } else {
            if (position == 9) {
                holder.key.setBackgroundResource(R.drawable.bg_key_sign);
            } else {
                holder.key.setBackgroundResource(R.drawable.bg_key_num);
            }
            ((TextView) holder.key).setText(datas.get(position));
        }
        // A new listener is set on each bind; it keeps this bind's position and checks for a
        // listener only at click time, so setOnKeyBoardClickListener may be called after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (position == 11) {
                        listener.onDeleteClick(view, holder, position);
                    } else {
                        listener.onKeyClick(view, holder, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnKeyBoardClickListener(OnKeyBoardClickListener listener) {
        this.listener = listener;
    }

    class KeyboardHolder<E extends View> extends RecyclerView.ViewHolder {
        private E key;

        public KeyboardHolder(View itemView) {
            super(itemView);
            key = (E) itemView.findViewById(R.id.key);
        }
    }

    public interface OnKeyBoardClickListener {
        void onDeleteClick(View view, RecyclerView.ViewHolder holder, int position);

        void onKeyClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
