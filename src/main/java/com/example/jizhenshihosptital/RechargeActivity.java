/*
 * Collects a recharge amount through an on-screen KeyboardView instead of the system keyboard, and
 * blocks amounts above a quota. Each key press edits the amount text directly. The entry from key
 * position 9 may appear once, no digit may follow a lone "0", and at most two characters may
 * follow a ".". Changes to the value call setPrompt, which shows a warning and disables submit
 * when the amount exceeds quota. getData sets quota to 5000 and writes it into the explanation
 * text.
 */
package com.example.jizhenshihosptital;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.adapter.KeyboardAdapter;
import com.example.utli.SystemUtils;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.KeyboardView;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import java.util.List;

/**
 * 充值
 */
public class RechargeActivity extends BaseWakenActivity implements KeyboardAdapter.OnKeyBoardClickListener, View.OnClickListener {

    private ToolbarTitleLayout toolbarTitleLayout;
    private EditText recharge_money;
    private TextView recharge_explain;
    private TextView recharge_prompt;
    private Button recharge_submit;
    private KeyboardView keyboardView;
    /**
     * Key labels from keyboardView, indexed by the same position that onKeyClick receives.
     */
    private List<String> datas;

    private int quota = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        init();
        // Runs after init so recharge_money is bound, leaving the custom keypad as the only way to
        // type the amount.
        SystemUtils.disableInputType(this, recharge_money);
        getData();
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.recharge_toolbar);
        recharge_money = (EditText) findViewById(R.id.recharge_money);
        recharge_explain = (TextView) findViewById(R.id.recharge_explain);
        recharge_prompt = (TextView) findViewById(R.id.recharge_prompt);
        recharge_submit = (Button) findViewById(R.id.recharge_submit);
        keyboardView = (KeyboardView) findViewById(R.id.recharge_keyboardview);
        toolbarTitleLayout.setBack(R.string.title_text_wallet);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setTitle("钱包充值");
        recharge_submit.setOnClickListener(this);
        recharge_money.setOnClickListener(this);
        keyboardView.setOnKeyBoardClickListener(this);
        datas = keyboardView.getDatas();
    }

    /**
     * The comparison is strict: with quota 5000, 5000 is accepted and 5000.01 shows the prompt and
     * disables submit.
     */
    private void setPrompt(double _money) {
        if (_money > quota) {
            recharge_prompt.setVisibility(View.VISIBLE);
            recharge_submit.setEnabled(false);
        } else {
            recharge_prompt.setVisibility(View.GONE);
            recharge_submit.setEnabled(true);
        }
    }

    @Override
    public void onKeyClick(View view, RecyclerView.ViewHolder holder, int position) {
        String num = recharge_money.getText().toString().trim();
        switch (position) {
            case 9:
                // The key at position 9 is appended only if its label is not already in the text
                // and the text is non-empty, so it can neither lead nor repeat.
                if (!num.contains(datas.get(position)) && num.length() > 0) {
                    num += datas.get(position);
                    recharge_money.setText(num);
                    recharge_money.setSelection(recharge_money.getText().length());
                }
                break;
            default:
                // Once the text is exactly "0", digit keys do nothing, so "05" cannot form, though
                // the key at position 9 can still follow the "0".
                if (!"0".equals(recharge_money.getText().toString().trim())) {
                    if (!num.contains(".") || num.length() <= 0) {
                        recharge_money.setText(recharge_money.getText().toString().trim() + datas.get(position));
                        recharge_money.setSelection(recharge_money.getText().length());
                        setPrompt(Double.valueOf(recharge_money.getText().toString().trim()));
                    } else {
                        try {
                            // The limit -1 keeps a trailing empty part. "12." splits to ["12",
                            // ""], length 0, so a digit is appended. "12.5" has a one-character
                            // fraction and becomes, for example, "12.53", after which further
                            // digits are ignored.
                            String[] nums = num.split("\\.", -1);
                            if (nums[nums.length - 1].length() != 2) {
                                recharge_money.setText(recharge_money.getText().toString().trim() + datas.get(position));
                                recharge_money.setSelection(recharge_money.getText().length());
                                setPrompt(Double.valueOf(recharge_money.getText().toString().trim()));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDeleteClick(View view, RecyclerView.ViewHolder holder, int position) {
        String num = recharge_money.getText().toString().trim();
        if (num.length() > 0) {
            recharge_money.setText(num.substring(0, num.length() - 1));
            recharge_money.setSelection(recharge_money.getText().length());
        }
        num = recharge_money.getText().toString().trim();
        // If deleting empties the field, setPrompt is not called and the prompt and submit state
        // from the previous value remain. For example, "5001" becomes "500", which hides the
        // prompt.
        if (num.length() > 0) {
            setPrompt(Double.valueOf(num));
        }
    }

    public void getData() {
        quota = 5000;
        // The quota is formatted into the recharge_explain string resource.
        recharge_explain.setText(String.format(getResources().getString(R.string.recharge_explain), quota));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recharge_money:
                // Tapping the amount field reopens the custom keypad.
                keyboardView.show();
                break;
        }
    }
}
