/*
 * Takes a recharge amount typed only through an on-screen keypad and checks it against a limit.
 * Each key press edits the amount field directly: it allows one decimal point, at most two decimal
 * places and no digits after a lone 0. It then re-evaluates the amount so that anything above
 * quota shows a warning and disables submit. getData sets the limit and writes it into the
 * explanation text.
 */
package com.example.newjizhenshihosptital;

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

//充值界面
public class RechargeActivity extends BaseWakenActivity implements KeyboardAdapter.OnKeyBoardClickListener, View.OnClickListener {

    private ToolbarTitleLayout toolbarTitleLayout;
    private EditText recharge_money;//充值金额
    private TextView recharge_explain;//充值说明
    private TextView recharge_prompt;//当金额大于限额时的提示
    private Button recharge_submit;//充值提交按钮
    private KeyboardView keyboardView;//输入键盘
    /**
     * Key labels, indexed by the same position the click callbacks receive.
     */
    private List<String> datas;
    private int quota = 5000;//免费额度，默认5000

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        init();
        // Runs after init because it needs the amount field found there.
        SystemUtils.disableInputType(this, recharge_money);
        getData();
    }


    private void init() {
        //ToolbarTitleLayout
        toolbarTitleLayout = findViewById(R.id.recharge_toolbar);
        recharge_money = findViewById(R.id.recharge_money);
        recharge_explain = findViewById(R.id.recharge_explain);
        recharge_prompt = findViewById(R.id.recharge_prompt);
        recharge_submit = findViewById(R.id.recharge_submit);
        keyboardView = findViewById(R.id.recharge_keyboardview);

        toolbarTitleLayout.setBack(R.string.title_text_wallet);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setTitle("钱包充值");
        recharge_submit.setOnClickListener(this);
        recharge_money.setOnClickListener(this);
        keyboardView.setOnKeyBoardClickListener(this);
        datas = keyboardView.getDatas();


    }

    //当金额大于限额时的提示
    private void setPrompt(double _money) {
        // Strictly greater, so 5000 enables submit while 5000.01 shows the prompt and disables it.
        if (_money > quota) {
            recharge_prompt.setVisibility(View.VISIBLE);
            recharge_submit.setEnabled(false);
        } else {
            recharge_prompt.setVisibility(View.GONE);
            recharge_submit.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_money:
                keyboardView.show();
                break;
        }
    }

    //////////////接口的实现///////////////////////////////////////
    @Override
    public void onKeyClick(View v, RecyclerView.ViewHolder holder, int position) {
        String num = recharge_money.getText().toString().trim();
        switch (position) {
            case 9:
                //当输入中已存在.时，禁用点输入，
                // 当输入框中无数字时，不可以点
                if (!num.contains(datas.get(position)) && num.length() > 0) {
                    recharge_money.setText(num += datas.get(position));
                    recharge_money.setSelection(recharge_money.getText().length());
                }
                break;
            default:
                //当输入的数字为0，即现在recharge_money中有0，输入框中不可以在出现其他的数字
                if ("0".equals(recharge_money.getText().toString().trim())) {
                    return;
                }
                //当小数点存在时，小数点后不足2位时，可输入
                //当没有点时，也可以输入
                if (num.contains(".") && num.length() > 0) {
                    try {
                        // The -1 limit keeps a trailing empty part: 12. splits into 12 and an
                        // empty string, so a digit is allowed, while 12.34 has a two-character
                        // fraction and the key is ignored.
                        String[] nums = num.split("\\.", -1);
                        boolean b = nums[nums.length - 1].length() == 2;
                        if (b) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
                recharge_money.setText(recharge_money.getText().toString().trim() + datas.get(position));
                recharge_money.setSelection(recharge_money.getText().length());
                // Re-checks after each digit; for example, 500 followed by 1 gives 5001, which is
                // above 5000.
                setPrompt(Double.valueOf(recharge_money.getText().toString().trim()));
                break;
        }


    }

    @Override
    public void onDeleteClick(View v, RecyclerView.ViewHolder holder, int position) {
        String num = recharge_money.getText().toString().trim();
        if (num.length() > 0) {
            recharge_money.setText(num.substring(0, num.length() - 1));
            recharge_money.setSelection(recharge_money.getText().length());
        }

        // Re-read after deleting; if the field is now empty, the prompt and button keep their
        // previous state.
        num = recharge_money.getText().toString().trim();
        if (num.length() > 0) {
            setPrompt(Double.valueOf(num));
        }

    }
    //////////////接口的实现///////////////////////////////////////

    public void getData() {
        quota = 5000;
        // The quota is the argument of the recharge_explain format string.
        recharge_explain.setText(String.format(getResources().getString(R.string.recharge_explain), quota));
    }
}
