/*
 * Shows a mixed list of search results in a RecyclerView, one row per entry. The runtime class of
 * each entry picks the row type: HospitalEntity, ExtersEntity, RightEntity, or anything else,
 * which is bound as OtherEntity. getItemViewType maps the class to a type constant and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then reads the
 * holder's own type to cast both the entry and the holder before filling the fields. A category
 * header is made visible on one row per type, tracked by four shared position fields. Row clicks
 * go to one OnItemClickListener along with the position and type.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jizhenshihosptital.R;
import com.example.utli.GlideUtil.transform.GlideRoundTransform;
import com.example.utli.SystemUtils;
import com.drarerix.android.Entity.ExtersEntity;
import com.drarerix.android.Entity.HospitalEntity;
import com.drarerix.android.Entity.OtherEntity;
import com.solromex.Pharmacy.Entity.RightEntity;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * A raw list holding entities of different classes. Any element that is not a HospitalEntity,
     * ExtersEntity or RightEntity is cast to OtherEntity when bound.
     */
    private List list;
    public static final int TYPE_HOSPITAL = 1;
    public static final int TYPE_DOCTOR = 2;
    public static final int TYPE_DRUG = 3;
    public static final int TYPE_NEW = 4;
    private int TYPE_CURRENT = 0;
    /**
     * Each field holds the position whose row shows that type's category header, and stays -1
     * until a row of that type is first bound. Nothing in this class resets them, so they keep
     * their values if the list contents change.
     */
    private int fristHospital = -1, fristDoctor = -1, fristDrug = -1, fristNew = -1;

    public SearchResultAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The result is also stored in TYPE_CURRENT. onBindViewHolder sets it again from the
        // holder's own type before reading it.
        if (list.get(position) instanceof HospitalEntity)
            TYPE_CURRENT = TYPE_HOSPITAL;
        else if (list.get(position) instanceof ExtersEntity)
            TYPE_CURRENT = TYPE_DOCTOR;
        else if (list.get(position) instanceof RightEntity)
            TYPE_CURRENT = TYPE_DRUG;
        else
            TYPE_CURRENT = TYPE_NEW;
        return TYPE_CURRENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 1, 2 or 3 falls through to NewResultHolder, matching the else
        // branch of getItemViewType.
        return viewType == TYPE_HOSPITAL ?
                new HospitalResultHolder(LayoutInflater.from(context).inflate(R.layout.item_hot, parent, false))
                :
                viewType == TYPE_DOCTOR ?
                        new DoctorResultHolder(LayoutInflater.from(context).inflate(R.layout.activity_exters, parent, false))
                        :
                        viewType == TYPE_DRUG ?
                                new DrugResultHolder(LayoutInflater.from(context).inflate(R.layout.item_family, parent, false))
                                :
                                new NewResultHolder(LayoutInflater.from(context).inflate(R.layout.item_txt_keyboard, parent, false))
                ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TYPE_CURRENT = holder.getItemViewType();
        if (TYPE_CURRENT == TYPE_HOSPITAL) {
            HospitalEntity entity = (HospitalEntity) list.get(position);
            HospitalResultHolder hold = (HospitalResultHolder) holder;
            // The listener field is read when the row is tapped, while the position is the one
            // captured at this bind.
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, position, TYPE_HOSPITAL);
                    }
                }
            });
            // For the list [hospital, hospital, doctor], binding position 0 stores 0 and shows the
            // header. Position 1 then hides it. Rebinding position 0 later shows it again because
            // it equals the stored value.
            if (fristHospital == -1 || fristHospital == position) {
                fristHospital = position;
                hold.category_text.setText("医院");
                hold.category_layout.setVisibility(View.VISIBLE);
            } else {
                hold.category_layout.setVisibility(View.GONE);
            }
            // Null hospital fields are shown as the literal text null rather than left blank.
            hold.address.setText(entity.getAddress() == null ? "null" : entity.getAddress());
            hold.companyname.setText(entity.getHospital() == null ? "null" : entity.getHospital());
            hold.telephone.setText(entity.getTel() == null ? "null" : entity.getTel());
            // Any exception thrown while starting the Glide load is caught and ignored, so binding
            // the row still completes.
            try {
                Glide.with(context).load(entity.getPhoto())
                        .placeholder(R.mipmap.icon_stub)
                        .error(R.mipmap.icon_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context, 10))
                        .into(hold.imageView);
            } catch (Exception e) {

            }
        } else if (TYPE_CURRENT == TYPE_DOCTOR) {
            ExtersEntity entity = (ExtersEntity) list.get(position);
            DoctorResultHolder hold = (DoctorResultHolder) holder;
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, position, TYPE_DOCTOR);
                    }
                }
            });
            // Same first-bound header rule as for hospitals, kept in its own field so each type
            // gets its own header.
            if (fristDoctor == -1 || fristDoctor == position) {
                fristDoctor = position;
                hold.category_text.setText("医生");
                hold.category_layout.setVisibility(View.VISIBLE);
            } else {
                hold.category_layout.setVisibility(View.GONE);
            }
            hold.docname.setText(entity.getDocname());
            // Only an empty hospital name is replaced by the placeholder text. kemu and title
            // below also replace the text null, in any letter case.
            hold.hospitalname.setText("".equals(entity.getHospitalname()) ? "暂无该信息" : entity.getHospitalname());
            hold.kemu.setText(("".equalsIgnoreCase(entity.getKemu()) || "null".equalsIgnoreCase(entity.getKemu())) ? "暂无该信息" : entity.getKemu());
            hold.title.setText(("".equalsIgnoreCase(entity.getZhicheng()) || "null".equalsIgnoreCase(entity.getZhicheng())) ? "暂无该信息" : entity.getZhicheng());
            // A state of -1 shows the offline icon and 1 the online icon. Any other value, null
            // included, shows the busy icon.
            Glide.with(context).load("-1".equals(entity.getState()) ? R.mipmap.off_line : "1".equals(entity.getState()) ? R.mipmap.on_line : R.mipmap.busy).into(hold.state_img);
            try {
                // The target size is the exter_img width and height dimensions passed through
                // SystemUtils.dp2px and truncated to int.
                Glide.with(context).load(entity.getPhoto())
                        .override((int) SystemUtils.dp2px(context.getResources(), context.getResources().getDimension(R.dimen.exter_img_width)),
                                (int) SystemUtils.dp2px(context.getResources(), context.getResources().getDimension(R.dimen.exter_img_height)))
                        .placeholder(R.mipmap.icon_stub)
                        .error(R.mipmap.icon_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context, 10))
                        .into(hold.imageView);
            } catch (Exception e) {

            }
        } else if (TYPE_CURRENT == TYPE_DRUG) {
            DrugResultHolder hold = (DrugResultHolder) holder;
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, position, TYPE_DRUG);
                    }
                }
            });
            // Same first-bound header rule, applied to drug rows.
            if (fristDrug == -1 || fristDrug == position) {
                fristDrug = position;
                hold.category_text.setText("药品");
                hold.category_layout.setVisibility(View.VISIBLE);
            } else {
                hold.category_layout.setVisibility(View.GONE);
            }
            RightEntity entity = (RightEntity) list.get(position);
            hold.title.setText(entity.getTitle());
            // Joins the two column names with a slash; big column A and drug column B show as A/B.
            hold.category.setText(entity.getBigColumn() + "/" + entity.getDrugColumn());
            // The price is shown after a full-width yen sign with no formatting of its own.
            hold.price.setText("￥" + entity.getPrice());
            // An id of -1 shows the empty icon without loading anything. Otherwise the first
            // element of the image array is loaded, so that array needs at least one element.
            if (entity.getId() == -1) {
                hold.image.setImageResource(R.mipmap.icon_empty);
            } else {
                Glide.with(context).load(entity.getImage()[0])
                        .placeholder(R.mipmap.icon_stub)
                        .error(R.mipmap.icon_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(hold.image);
            }
        } else if (TYPE_CURRENT == TYPE_NEW) {
            NewResultHolder hold = (NewResultHolder) holder;
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, position, TYPE_NEW);
                    }
                }
            });
            // Same first-bound header rule, applied to rows of the fallback type.
            if (fristNew == -1 || fristNew == position) {
                fristNew = position;
                hold.category_text.setText("资讯");
                hold.category_layout.setVisibility(View.VISIBLE);
            } else {
                hold.category_layout.setVisibility(View.GONE);
            }
            OtherEntity entity = (OtherEntity) list.get(position);
            // Glide loads only when a photo URL is present; otherwise the thumbnail is cleared.
            if (entity.getPhoto() != null) {
                try {
                    String url = entity.getPhoto();
                    Glide.with(context).load(url)
                            .placeholder(R.mipmap.icon_stub)
                            .error(R.mipmap.icon_error)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new GlideRoundTransform(context, 10))
                            .into(hold.item_thumb);
                } catch (Exception e) {

                }
            } else {
                // The holder may be recycled from another row, so clearing cancels that row's
                // pending load and stops its old image from appearing here.
                Glide.clear(hold.item_thumb);
                hold.item_thumb.setImageDrawable(null);
            }
            // A title equal to null in any letter case is shown as empty text.
            hold.tou.setText(("null".equalsIgnoreCase(entity.getTitle())) ? "" : entity.getTitle());
            hold.neirong.setText(entity.getContent());
            hold.shi.setText(entity.getInputtime());
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry with no added rows; the category headers live inside the item layouts,
        // not as rows of their own.
        return list.size();
    }

    /**
     * All four holders look up item_category_layout and item_category_text, so every row layout
     * must contain both for the header logic in onBindViewHolder.
     */
    class HospitalResultHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView address, companyname, telephone,
                category_text;
        LinearLayout category_layout;

        public HospitalResultHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.exter_img);
            address = (TextView) itemView.findViewById(R.id.item_exters_address);
            companyname = (TextView) itemView.findViewById(R.id.item_exters_companyname);
            telephone = (TextView) itemView.findViewById(R.id.item_exters_telephone);

            category_layout = (LinearLayout) itemView.findViewById(R.id.item_category_layout);
            category_text = (TextView) itemView.findViewById(R.id.item_category_text);
        }
    }

    /**
     * Inflated from activity_exters; state_img receives the online, offline or busy icon picked in
     * onBindViewHolder.
     */
    class DoctorResultHolder extends RecyclerView.ViewHolder {
        TextView docname, title,
                kemu, hospitalname,
                category_text;

        LinearLayout category_layout;
        ImageView imageView, state_img;

        public DoctorResultHolder(View itemView) {
            super(itemView);
            docname = (TextView) itemView.findViewById(R.id.item_exters_name);
            title = (TextView) itemView.findViewById(R.id.item_exters_title);
            kemu = (TextView) itemView.findViewById(R.id.item_exters_professional);
            hospitalname = (TextView) itemView.findViewById(R.id.item_exters_hospital);
            imageView = (ImageView) itemView.findViewById(R.id.exter_img);
            state_img = (ImageView) itemView.findViewById(R.id.state_img);
            category_layout = (LinearLayout) itemView.findViewById(R.id.item_category_layout);
            category_text = (TextView) itemView.findViewById(R.id.item_category_text);
        }
    }

    /**
     * Inflated from item_family; image shows either the empty icon or the first drug image.
     */
    class DrugResultHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title,
                category,
                price,
                category_text;
        LinearLayout category_layout;

        public DrugResultHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_drug_img);
            title = (TextView) itemView.findViewById(R.id.item_drug_title);
            category = (TextView) itemView.findViewById(R.id.item_drug_category);
            price = (TextView) itemView.findViewById(R.id.item_drug_price);
            category_layout = (LinearLayout) itemView.findViewById(R.id.item_category_layout);
            category_text = (TextView) itemView.findViewById(R.id.item_category_text);
        }
    }

    /**
     * Inflated from item_txt_keyboard for every entry not matched by the other three classes.
     */
    class NewResultHolder extends RecyclerView.ViewHolder {
        ImageView item_thumb;
        TextView tou, neirong,
                shi,
                category_text;

        LinearLayout category_layout;

        public NewResultHolder(View itemView) {
            super(itemView);
            item_thumb = (ImageView) itemView.findViewById(R.id.item_thumb);
            tou = (TextView) itemView.findViewById(R.id.item_title);
            neirong = (TextView) itemView.findViewById(R.id.item_content);
            shi = (TextView) itemView.findViewById(R.id.item_time);
            category_layout = (LinearLayout) itemView.findViewById(R.id.item_category_layout);
            category_text = (TextView) itemView.findViewById(R.id.item_category_text);
        }
    }

    /**
     * The listener can be set or replaced after rows are bound, because click handlers read the
     * field when tapped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        /**
         * type is one of the four TYPE_ constants, so the receiver can tell which kind of entry
         * sits at position.
         */
        void onClick(View v, int position, int type);
    }
}
