/*
 * Withdrawal amount entry: a custom KeyboardView replaces the system keyboard for the amount
 * field. Every key or delete press rebuilds the amount text and calls setPrompt. setPrompt decides
 * the prompt text and colour, whether the "all balance" link shows, and whether submit is enabled.
 * The fee is 0.1% of the amount, rounded to one decimal with a 0.1 minimum (CalculationRate).
 * CalculationAvailableMoney subtracts that fee from the balance field money. getData sets that
 * balance and the masked card text.
 */
package com.example.newjizhenshihosptital;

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

public class WithdrawalsActivity extends BaseWakenActivity implements KeyboardAdapter.OnKeyBoardClickListener, View.OnClickListener {

    private ToolbarTitleLayout toolbarTitleLayout;//标题
    private EditText withdrawals_money;//输入框
    private TextView withdrawals_prompt;//提示文字
    private TextView withdrawals_all;//全部余额
    private TextView withdrawals_bank;//银行卡
    private Button withdrawals_submit;//提交按钮
    private KeyboardView keyboardView;//键盘
    /**
     * Key labels taken from the keyboard; onKeyClick treats the label at position 9 as the decimal
     * point.
     */
    private List<String> datas;
    /**
     * Balance the entered amount is compared against; set in getData.
     */
    private double money;//可用余额
    private static final double RATE = 0.001;//手续费率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        //初始化
        init();
        //禁止系统自带的键盘
        SystemUtils.disableInputType(this, withdrawals_money);
        //获取数据
        getData();
    }


    /**
     * 初始化
     */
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
        datas = keyboardView.getDatas();
        // Submit starts disabled; only setPrompt can enable it.
        withdrawals_submit.setEnabled(false);
    }

    /**
     * 点击键盘事件
     *
     * @param view
     * @param holder
     * @param position
     */
    @Override
    public void onKeyClick(View view, RecyclerView.ViewHolder holder, int position) {
        String num = withdrawals_money.getText().toString().trim();
        switch (position) {
            case 9:
                // The decimal point is appended at most once and never as the first character.
                if (!num.contains(datas.get(position)) && num.length() > 0) {
                    num += datas.get(position);
                    withdrawals_money.setText(num);
                    withdrawals_money.setSelection(withdrawals_money.getText().length());
                }
                break;
            default:
                // While the text is exactly "0", digit keys are ignored, so no leading zeros like
                // "05" appear; "0." is still reachable through key 9.
                if (!num.equals("0")) {
                    if (num.contains(".") && num.length() > 0) {
                        try {
                            // The -1 limit keeps a trailing empty piece, so "12." splits into "12"
                            // and "" and typing continues, while "12.34" already has two decimals
                            // and further digits are dropped.
                            String[] nums = num.split("\\.", -1);
                            if (nums[nums.length - 1].length() == 2) {
                                return;
                            }
                        }catch (Exception e){
                            return;
                        }
                    }
                    withdrawals_money.setText(num + datas.get(position));
                    withdrawals_money.setSelection(withdrawals_money.getText().length());
                    num = withdrawals_money.getText().toString().trim();
                    double ed_money = Double.valueOf(num);
                    // isExceed is true when the typed amount exceeds the balance money.
                    setPrompt(num.length(), (ed_money > money)?true:false,ed_money);
                }
                break;
        }
    }

    /**
     * 点击键盘删除
     *
     * @param view
     * @param holder
     * @param position
     */
    @Override
    public void onDeleteClick(View view, RecyclerView.ViewHolder holder, int position) {
        String num = withdrawals_money.getText().toString().trim();
        if (num.length() > 0) {
            // Removes the last character; nothing happens on an empty field.
            withdrawals_money.setText(num.substring(0, num.length() - 1));
            withdrawals_money.setSelection(withdrawals_money.getText().length());
        }
        num=withdrawals_money.getText().toString().trim();
        // An empty field is passed as length 0, not exceeded and amount 0, which makes setPrompt
        // show the default balance prompt.
        setPrompt(num.length(),(num.length()==0)?false:(Double.valueOf(num)>money)?true:false,(num.length()==0)?0:Double.valueOf(num));
    }

    /**
     * 获取数据
     */
    public void getData() {
        // The balance is zero here, so the default prompt shows 0 and any positive entry counts as
        // exceeding it.
        money=0;
        String bank="6200000000000001234";
        String xin="**** **** **** ";
        withdrawals_bank.setTag(bank);
        // Only the last four digits of the card are shown after the mask.
        withdrawals_bank.setText(xin+bank.substring(bank.length()-4,bank.length()));
        setPrompt(0,false,money);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdrawals_all://全部可用余额
                // With money 100 the fee is 0.1 and the available amount is 99.9, which is then
                // passed as non-exceeding; with money 0 both are 0 and the default prompt is kept.
                double money_rate=CalculationRate(money);//计算手续费
                double money_withdrawals=CalculationAvailableMoney(money_rate);//计算实际可提现金额
                setPrompt((money_withdrawals<=0)?0:1,(money_withdrawals<=0)?false:(money_withdrawals>money)?true:false,money_withdrawals);//设置提示内容
                withdrawals_money.setText(String.valueOf(money_withdrawals));
                withdrawals_money.setSelection(withdrawals_money.getText().toString().trim().length());
                break;
            case R.id.withdrawals_money://点击弹出键盘
                keyboardView.show();
                break;
        }
    }

    /**
     * 金额计算手续费（0.1%）
     *
     * @param amount
     */
    private double CalculationRate(double amount) {
        double money_rate = 0;
        if (amount > 0) {
            // US symbols make the formatted fee use "." so Double.valueOf can parse it back.
            DecimalFormat df = new DecimalFormat("######0.0", DecimalFormatSymbols.getInstance(Locale.US));
            // Rounds the fee to one decimal, e.g. 1234 gives 1.234, which becomes 1.2.
            money_rate = Double.valueOf(df.format(amount * RATE));
            // Small fees are raised to 0.1, e.g. 30 gives "0.0", which is raised to 0.1; amounts
            // of zero or less keep a fee of 0.
            if (money_rate < 0.1) {
                money_rate = 0.1;
            }
        }
        return money_rate;
    }

    /**
     * 计算除手续费实际可提现金额
     */
    private double CalculationAvailableMoney(double money_rate) {
        DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Subtracts the fee from the balance field money, not from any entered amount, and rounds
        // to two decimals.
        double money_withdrawals = Double.valueOf(df.format(money - money_rate));
        return money_withdrawals;
    }

    /**
     * 设置提示的内容
     * @param length
     * @param isExceed
     * @param amount
     */
    private void setPrompt(int length,boolean isExceed,double amount){
        String text = null;
        int redColor=R.color.withdrawals_prompt;
        boolean isEnabled=false;
        // Only a non-empty, positive amount gets fee checks; anything else shows the balance
        // prompt with the "all" link visible.
        if (length > 0&&amount>0) {
            withdrawals_all.setVisibility(View.GONE);
            if (isExceed){//大于我们的最大余额
                text = getResources().getString(R.string.withdrawals_prompt_err);
                redColor=R.color.withdrawals_prompt_err;
            }else {
                double money_rate = CalculationRate(amount);//计算手续费
                double money_withdrawals = CalculationAvailableMoney(money_rate);//计算实际可提现金额
                // An amount whose fee leaves nothing of the balance is shown as an error and keeps
                // submit disabled.
                if (money_withdrawals<=0) {
                    text = getResources().getString(R.string.withdrawals_prompt_err);
                    redColor=R.color.withdrawals_prompt_err;
                }else {
                    // The prompt string's format argument is the computed fee.
                    text = String.format(getResources().getString(R.string.withdrawals_prompt_rate), money_rate);
                    redColor=R.color.withdrawals_prompt;
                    isEnabled=true;
                }
            }
        } else {
            // The default prompt's format argument is the balance money.
            text = String.format(getResources().getString(R.string.withdrawals_prompt), money);
            withdrawals_all.setVisibility(View.VISIBLE);
            redColor=R.color.withdrawals_prompt;
            isEnabled=false;
        }
        withdrawals_submit.setEnabled(isEnabled);
        withdrawals_prompt.setText(text);
        withdrawals_prompt.setTextColor(ContextCompat.getColor(this,redColor));
    }
}
