/*
 * Renders payment voucher rows in an AdapterView, each with one action button whose label, colour,
 * visibility and meaning depend on the voucher. getView fills the common fields, then branches on
 * isRole. When isRole is false, the row shows payment method and payment state and may offer
 * appeal or refund. When it is true, the row shows the consulting patient and consultation status
 * and may offer an appointment time. The button's tag holds an action code that its click handler
 * maps to one of three OnOperationListener calls. Orders whose number contains "poor" get a fixed
 * state label last.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.utli.retrofit.Bean.VoucherBean;

import java.util.List;

public class PayVoucherAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<VoucherBean.Voucher> list;

    public PayVoucherAdapter(Context context, List<VoucherBean.Voucher> list) {
        setList(list);
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<VoucherBean.Voucher> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup viewGroup) {
        if (list == null)
            return null;
        viewHolder holder;
        // Only a null convertView is inflated; a recycled one brings its holder back through its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_voucher, null);
            holder = new viewHolder();
            holder.pay_date = (TextView) convertView.findViewById(R.id.pay_voucher_item_pay_date);
            holder.money = (TextView) convertView.findViewById(R.id.pay_voucher_item_money);
            holder.pay_type = (TextView) convertView.findViewById(R.id.pay_voucher_item_pay_type);
            holder.details = (TextView) convertView.findViewById(R.id.pay_voucher_item_details);
            holder.order_num = (TextView) convertView.findViewById(R.id.pay_voucher_item_order_num);
            holder.state = (TextView) convertView.findViewById(R.id.pay_voucher_item_state);
            holder.operation = (TextView) convertView.findViewById(R.id.pay_voucher_item_operation);
            holder.pretime = (TextView) convertView.findViewById(R.id.pay_voucher_item_pretime);
            holder.pay_type_title = (TextView) convertView.findViewById(R.id.pay_voucher_item_pay_type_title);
            holder.state_title = (TextView) convertView.findViewById(R.id.pay_voucher_item_state_title);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final VoucherBean.Voucher entity = list.get(position);
        holder.pay_date.setText(entity.getPayDate());
        // Two decimals after a currency sign, e.g. 12.5 becomes 12.50; the decimal separator
        // follows the default locale.
        holder.money.setText(String.format("\uffe5%1$.2f", entity.getMoney()));
        holder.details.setText(entity.getDetails());
        holder.order_num.setText(entity.getOrder_N());
        holder.pretime.setText(entity.getPre_time());
        // Decides at click time from the tag: 1 calls appeal with the voucher state, 2 calls
        // refund, 3 calls appointment time, and a null tag or any other value does nothing. Tags
        // are set as Integer below, so toString parses back.
        holder.operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    if (Integer.valueOf(v.getTag().toString()) == 1)
                        listener.onAppealListener(position, entity.getState());
                    else if (Integer.valueOf(v.getTag().toString()) == 2)
                        listener.onRefundListener(position);
                    else if (Integer.valueOf(v.getTag().toString()) == 3)
                        listener.onPreTimeListener(position);
                }
            }
        });
        // Each branch sets the button's visibility, text and tag explicitly, because this view may
        // be recycled from a row with different settings.
        if (!entity.isRole()) {
            // Hidden for state -1 or when the order number contains poor in any case, e.g. POOR12.
            if (entity.getState() == -1 || entity.getOrder_N().toLowerCase().contains("poor"))
                holder.operation.setVisibility(View.GONE);
            else
                holder.operation.setVisibility(View.VISIBLE);
            // video_use 1 is the appeal path: states 6, 4, 3 and 5 read appeal succeeded, being
            // handled, not accepted and appeal failed; any other state reads appeal. The button is
            // always orange with code 1, and pretime is blanked.
            if (entity.getVideo_use() == 1) {
                if (entity.getState() == 6) {
                    holder.operation.setText("诉求成功");
                } else if (entity.getState() == 4) {
                    holder.operation.setText("受理中");
                } else if (entity.getState() == 3) {
                    holder.operation.setText("未受理");
                } else if (entity.getState() == 5) {
                    holder.operation.setText("诉求失败");
                } else
                    holder.operation.setText("诉求");
                holder.operation.setBackgroundResource(R.drawable.button_selector_orange);
                holder.operation.setTag(1);
                holder.pretime.setText("");
            } else {
                // Otherwise only state 1 offers a red refund button with code 2; any other state
                // hides it, overriding the visibility set above.
                if (entity.getState() == 1) {
                    holder.operation.setText("退款");
                    holder.operation.setBackgroundResource(R.drawable.button_selector_red);
                    holder.operation.setTag(2);
                } else {
                    holder.operation.setVisibility(View.GONE);
                }
            }
            holder.pay_type_title.setText("交易方式:");
            holder.pay_type.setText(entity.getPayType());
            // Payment states 1, -1, 2 and -2 read paid, payment failed, refunded and refund
            // failed; any other value reads unpaid.
            holder.state.setText(entity.getPayState() == 1 ? "支付成功" : entity.getPayState() == -1 ? "支付失败" : entity.getPayState() == 2 ? "退款成功" : entity.getPayState() == -2 ? "退款失败" : "未支付");
        } else {
            // With a role, the appointment-time button with code 3 appears only for payState 1
            // together with video_use 0.
            if (entity.getPayState() == 1 && entity.getVideo_use() == 0) {
                holder.operation.setVisibility(View.VISIBLE);
                holder.operation.setText("预约时间");
                holder.operation.setBackgroundResource(R.drawable.button_selector);
                holder.operation.setTag(3);
            } else
                holder.operation.setVisibility(View.GONE);
            holder.pay_type_title.setText("咨询用户:");
            holder.pay_type.setText(entity.getPatient());
            // video_use 1 counts as a completed consultation and clears the pre-time text.
            if (entity.getVideo_use() == 1) {
                holder.state.setText("已完成咨询");
                holder.pretime.setText("");
            } else {
                holder.state.setText("未完成咨询");
            }
        }
        // Runs after both branches, so this label replaces whatever state text they set; the order
        // number must be non-null.
        if (entity.getOrder_N().toLowerCase().contains("poor"))
            holder.state.setText("直诊室帮扶计划订单");
        return convertView;
    }


    class viewHolder {
        TextView pay_date, money, pay_type, details, order_num, state, operation, pretime, pay_type_title, state_title;
    }

    /**
     * Must be set before an action button carrying a tag is tapped.
     */
    private OnOperationListener listener;

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public interface OnOperationListener {
        void onRefundListener(int position);

        void onAppealListener(int position, int state);

        void onPreTimeListener(int position);
    }
}
