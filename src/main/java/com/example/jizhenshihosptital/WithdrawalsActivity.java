/*
 * Withdrawal entry screen. The amount is typed on the custom KeyboardView, with the system
 * keyboard disabled. Each key or delete press edits the amount text and calls setPrompt, which
 * picks the prompt text, its colour, the visibility of the withdraw-all link and whether submit is
 * enabled. The fee is the amount times RATE, formatted to one decimal, with a floor of 0.1. The
 * net available amount is the balance field minus that fee. getData fills the balance and the
 * masked bank number, and the withdraw-all link fills in the largest net amount.
 */
package com.example.jizhenshihosptital;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 提现界面
 */
public class WithdrawalsActivity extends BaseWakenActivity implements KeyboardAdapter.OnKeyBoardClickListener, View.OnClickListener {
    //提现金额
    private EditText withdrawals_money;
    //虚拟键盘
    private KeyboardView keyboardView;
    //手续费率
    private static final double RATE = 0.001;
    //余额
    private double money;

    //数据
    private List<String> datas = null;

    //可用余额
    private TextView withdrawals_prompt;
    //提现
    private Button withdrawals_submit;
    //头部名称(基本固定值)
    private ToolbarTitleLayout toolbarTitleLayout;
    //提现所有提现
    private TextView withdrawals_all;
    //银行卡
    private TextView withdrawals_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);

        init();
        // The system input is turned off for the amount field, so it is edited only through the
        // custom keyboard.
        SystemUtils.disableInputType(this, withdrawals_money);
        getData();
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.withdrawals_toolbar);
        withdrawals_money = (EditText) findViewById(R.id.withdrawals_money);
        withdrawals_prompt = (TextView) findViewById(R.id.withdrawals_prompt);
        withdrawals_all = (TextView) findViewById(R.id.withdrawals_all);
        withdrawals_bank = (TextView) findViewById(R.id.withdrawals_bank);

        withdrawals_submit = (Button) findViewById(R.id.withdrawals_submit);

        keyboardView = (KeyboardView) findViewById(R.id.withdrawals_keyboardview);
        toolbarTitleLayout.setBack(R.string.title_text_wallet);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setTitle(R.string.title_activity_withdrawals);
        withdrawals_all.setOnClickListener(this);
        withdrawals_submit.setOnClickListener(this);
        withdrawals_money.setOnClickListener(this);
        keyboardView.setOnKeyBoardClickListener(this);

        // datas holds the key labels by keyboard position; the label at position 9 is the decimal
        // point.
        datas = keyboardView.getDatas();

        // Submit stays disabled until setPrompt finds a valid amount.
        withdrawals_submit.setEnabled(false);
    }


    @Override
    public void onKeyClick(View view, RecyclerView.ViewHolder holder, int position) {
        String num = withdrawals_money.getText().toString().trim();
        switch (position) {
            // The point is added at most once and only after a digit, so "" stays "" and "12"
            // becomes "12.".
            case 9://点
                if (!num.contains(datas.get(position))) {
                    if (num.length() > 0) {
                        num += datas.get(position);
                        withdrawals_money.setText(num);
                        withdrawals_money.setSelection(withdrawals_money.getText().length());
                    }
                }
                break;
            default:
                // An amount of exactly "0" accepts no more digits, which blocks leading zeros such
                // as "05". The point key is handled separately, so "0." is still possible.
                if ("0".equals(num)) {
                    return;
                }
                if (num.contains(".")) {
                    if (num.length() > 0) {
                        try {
                            // A limit of -1 keeps the trailing empty part, so "12." gives ["12",
                            // ""]. Once two decimals are typed, as in "12.34", further digits are
                            // refused.
                            String[] nums = num.split("\\.", -1);
                            if (nums[nums.length - 1].length() == 2) {
                                return;
                            }
                        }catch (Exception e){
                            return;
                        }

                    }
                }
                withdrawals_money.setText(num + datas.get(position));
                withdrawals_money.setSelection(withdrawals_money.getText().length());
                num = withdrawals_money.getText().toString().trim();
                // The new amount is parsed after appending and compared with the balance to flag
                // an amount that exceeds it.
                double ed_money = Double.valueOf(num);
                setPrompt(num.length(), ed_money > money, ed_money);
                break;
        }
    }


    @Override
    public void onDeleteClick(View view, RecyclerView.ViewHolder holder, int position) {
        String num = withdrawals_money.getText().toString().trim();
        if (num.length() > 0) {
            withdrawals_money.setText(num.substring(0, num.length() - 1));
            withdrawals_money.setSelection(withdrawals_money.getText().length());
        }
        num = withdrawals_money.getText().toString().trim();
        // An empty field is treated as amount 0 and not exceeding, which returns the prompt to the
        // balance view.
        setPrompt(num.length(), !(num.length() == 0) && Double.valueOf(num) > money, num.length() == 0 ? 0 : Double.valueOf(num));
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Sets the balance to 0, shows the last four digits of the bank number with the full
        // number in the tag, and shows the default prompt.
        money = 0;
        String bank = "6200000000000000000";
        String xin = "**** **** **** ";
        withdrawals_bank.setTag(bank);
        withdrawals_bank.setText(xin + bank.substring(bank.length() - 4, bank.length()));
        setPrompt(0, false, money);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdrawals_money://弹出键盘
                keyboardView.show();
                break;
            case R.id.withdrawals_all:
                // Withdraw-all takes the fee on the whole balance and subtracts it. For 1000 the
                // fee is 1.0 and the net is 999.0; for 20 the fee 0.02 formats to 0.0, is raised
                // to 0.1, and the net is 19.9.
                double money_rate = CalculationRate(money);
                double money_withdrawals = CalculationAvailableMoney(money_rate);
                // The length argument only signals whether there is an amount: 1 when the net
                // amount is positive, 0 otherwise.
                setPrompt(money_withdrawals <= 0 ? 0 : 1, !(money_withdrawals <= 0) && money_withdrawals > money, money_withdrawals);
                // String.valueOf(double) drops trailing zeros, so 999.0 is shown as "999.0" and
                // 19.9 as "19.9".
                withdrawals_money.setText(String.valueOf(money_withdrawals));
                withdrawals_money.setSelection(withdrawals_money.getText().toString().trim().length());
                break;
        }
    }

    /**
     * 计算手续费
     */
    private double CalculationRate(double money_) {
        double money_rate = 0.0;
        // A zero or negative amount has no fee.
        if (!(money_ <= 0)) {
            // Locale.US fixes "." as the decimal separator, so Double.valueOf can parse the
            // formatted text whatever the device locale.
            DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
            money_rate = Double.valueOf(df.format(money_ * RATE));
            if (money_rate < 0.1) {
                money_rate = 0.1;
            }
        }
        return money_rate;
    }

    /**
     * 计算可用余额
     */
    private double CalculationAvailableMoney(double money_rate) {
        // The result uses the balance field, not the typed amount, and can be negative when the
        // balance is below the fee: a balance of 0.05 with fee 0.1 gives -0.05.
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        double money_withdrawals = Double.valueOf(df.format(money - money_rate));
        return money_withdrawals;
    }

    /**
     * 设置提示
     */
    private void setPrompt(int length, boolean isExceed, double _money) {
        String text = "";
        int redColor = 0;
        boolean isEnabled = false;
        // Three outcomes: no amount shows the balance and the withdraw-all link; an amount over
        // the balance shows the error; otherwise the fee is shown and submit is enabled.
        if (length > 0 && _money > 0) {
            withdrawals_all.setVisibility(View.GONE);
            if (isExceed) {
                text = getResources().getString(R.string.withdrawals_prompt_err);
                redColor = R.color.withdrawals_prompt_err;
            } else {
                // The fee is charged on the typed amount, and the check is that the balance minus
                // that fee stays positive.
                double money_rate = CalculationRate(_money);
                double money_withdrawals = CalculationAvailableMoney(money_rate);
                if (money_withdrawals <= 0) {
                    text = getResources().getString(R.string.withdrawals_prompt_err);
                    redColor = R.color.withdrawals_prompt_err;
                } else {
                    isEnabled = true;
                    text = String.format(getResources().getString(R.string.withdrawals_prompt_rate), money_rate);
                    redColor = R.color.withdrawals_prompt;
                }
            }
        } else {
            text = String.format(getResources().getString(R.string.withdrawals_prompt), money);
            redColor = R.color.withdrawals_prompt;
            withdrawals_all.setVisibility(View.VISIBLE);
        }
        withdrawals_submit.setEnabled(isEnabled);
        withdrawals_prompt.setText(text);
        // redColor holds a colour resource id, which ContextCompat turns into the actual colour
        // value.
        withdrawals_prompt.setTextColor(ContextCompat.getColor(this, redColor));
    }
}
