/*
 * Shows the user's wallet balance and bound bank card, and lets them add or delete the card,
 * recharge, or withdraw. onCreate loads the balance once, and onResume re-queries the card on
 * every resume, so returning from BindBank refreshes the card view. That query sets isBindBink,
 * which routes the recharge and withdraw buttons to BindBank when no card is bound. Delete and
 * withdraw open a confirmation MyDialog, and OnDialogOk dispatches on the view id registered with
 * it; the withdraw amount is kept in m between the click and the confirmation. Every request sends
 * StaticData.token, runs on a new thread and delivers its result on the main thread.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.BankBean;
import com.example.utli.retrofit.Bean.MoneyBean;
import com.example.utli.retrofit.Bean.SelectBankBean;
import com.example.utli.retrofit.Bean.WithdrawalsBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.TitleLayout;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 钱包
 */
public class Wallet extends BaseWakenActivity implements TitleLayout.OnTextListener, ToolbarTitleLayout.OnFunListener,
        View.OnClickListener, MyDialog.OnDialogClickListener {

    //银行卡
    private TextView bank;
    //个人银行卡展示
    private TextView bank_personal;
    //余额
    private TextView money;
    //充值
    private TextView recharge;
    //提现
    private Button Withdrawals;
    //删除
    private Button delete;
    //状态栏
    private ToolbarTitleLayout toolbarTitleLayout;
    //是否添加银行卡
    private boolean isBindBink;
    //弹框
    private MyDialog myDialog;
    //提现金额
    private int m;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallet);

        // Views must be bound before getMoney, because its callback writes into the money view.
        init();

        // The balance is fetched here and otherwise only after a successful withdrawal, not on
        // every resume.
        getMoney();
    }

    private void init() {
        money = (TextView) findViewById(R.id.money);
        bank_personal = (TextView) findViewById(R.id.bank_personal);
        bank = (TextView) findViewById(R.id.bank);
        delete = (Button) findViewById(R.id.delete);
        Withdrawals = (Button) findViewById(R.id.Withdrawals);
        recharge = (TextView) findViewById(R.id.recharge);
        recharge.setOnClickListener(this);
        delete.setOnClickListener(this);
        Withdrawals.setOnClickListener(this);

        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.wallet_toolbar);
        toolbarTitleLayout.setTitle(R.string.title_text_wallet);
        toolbarTitleLayout.setBack(R.string.personal_center);
        toolbarTitleLayout.setOnFunListener(this);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }

    /**
     * Opens card binding, the same action as onFunListener.
     */
    @Override
    public void onTextListener() {
        //添加银行卡
        Intent intent=new Intent(this,BindBank.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The card query runs on each resume, so a card bound in BindBank is shown when the user
        // comes back.
        selectBink();
    }

    /**
     * 获取余额
     */
    private void getMoney() {
        // Asks the server for the balance and writes it into the money view, whose text is later
        // parsed by the withdraw click.
        APIService.create(APIInterface.class)
                .money(StaticData.token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MoneyBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(MoneyBean bean) {
                        // Status "1" is success, while "-1" and "-2" only show login prompts; any
                        // other status leaves the view unchanged.
                        if ("1".equals(bean.getStatus())) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            // FLOOR rounding is set, but the balance is an int, so formatting only
                            // adds two decimals: 25 becomes "25.00".
                            df.setRoundingMode(RoundingMode.FLOOR);
                            int money_ = bean.getMoney();
                            money.setText(df.format(money_));
                        } else if ("-1".equals(bean.getStatus())) {
                            MyToast.show("请重新登录后再查看");
                        } else if ("-2".equals(bean.getStatus())) {
                            MyToast.show("请登录后再查看");
                        }
                    }
                });
    }

    /**
     * 查询是否添加银行卡
     */
    private void selectBink() {
        // Queries the bound card, updates the card views, delete button and toolbar action, and
        // sets isBindBink for onClick.
        APIService.create(APIInterface.class)
                .selectBank(StaticData.token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SelectBankBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query counts as no card, so recharge and withdraw send the user
                        // to BindBank.
                        isBindBink = false;
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(SelectBankBean bean) {
                        if ("1".equals(bean.getStatus())) {
                            bank_personal.setText(bean.getBankName());
                            String xin = "**** **** **** ";
                            String bankCard = bean.getBank();
                            // The full card number is kept in the view's tag, while the text masks
                            // all but the last four characters, so "…1234" shows as "**** ****
                            // **** 1234".
                            bank.setTag(bankCard);
                            bank.setText(xin + bankCard.substring(bankCard.length() - 4, bankCard.length()));
                            delete.setVisibility(View.VISIBLE);
                            // A bound card clears the toolbar's add-card action.
                            toolbarTitleLayout.setFun("");
                            isBindBink = true;
                        } else if ("0".equals(bean.getStatus())) {
                            bank_personal.setText("暂无添加");
                            bank.setText("暂无添加");
                            delete.setVisibility(View.GONE);
                            toolbarTitleLayout.setFun("添加银行卡");
                            isBindBink = false;
                        } else if ("-1".equals(bean.getStatus())) {
                            MyToast.show("请重新登录后再查看");
                            isBindBink = false;
                        } else if ("-2".equals(bean.getStatus())) {
                            MyToast.show("请登录后再查看");
                            isBindBink = false;
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete://删除
                myDialog = new MyDialog();
                // The delete view id is the key OnDialogOk receives to tell this confirmation
                // apart from the withdrawal one.
                myDialog.setOnDialogClickListener(this, R.id.delete);
                myDialog.startDialog(this, "确定删除吗", true, MyDialog.Dialog_Type.Type_two);

                break;
            case R.id.recharge://充值
                // Recharge needs a bound card; without one the user is sent to bind a card first.
                if (isBindBink) {
                    Intent intent = new Intent(this, RechargeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BindBank.class);
                    startActivity(intent);
                }
                break;
            case R.id.Withdrawals://提现
                if (isBindBink) {
                    // The amount is the whole displayed balance truncated to whole yuan, for
                    // example "25.00" becomes 25. It is stored in m for Withdrawals() after
                    // confirmation.
                    m=(int)Double.parseDouble(money.getText().toString());
                    // Balances under 10 stop here with a toast, and no dialog is shown.
                    if (m < 10) {
                        MyToast.show("最低提现10元");
                        return;
                    }
                    myDialog = new MyDialog();
                    myDialog.setOnDialogClickListener(this, R.id.Withdrawals);
                    myDialog.startDialog(this, "提现" + m + "元，\n" +
                            "将在24小时内到账!", true, MyDialog.Dialog_Type.Type_two);

                } else {
                    Intent intent = new Intent(this, BindBank.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 删除银行卡
     */
    private void deleteBink() {
        // Requests card deletion. Here status "-5" means deleted and "-6" means already deleted.
        APIService.create(APIInterface.class)
                .bank(StaticData.token, "delete", "delete")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BankBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(BankBean bean) {
                        if ("-5".equals(bean.getStatus())) {
                            MyToast.show("删除成功");
                            // After a deletion the toolbar offers add-card again, and the card is
                            // re-queried so the views reset to the no-card state.
                            toolbarTitleLayout.setFun("添加银行卡");
                            selectBink();
                        } else if ("-6".equals(bean.getStatus())) {
                            MyToast.show("已删除");
                        } else if ("-1".equals(bean.getStatus())) {
                            MyToast.show("请重新登录后删除");
                        } else if ("-2".equals(bean.getStatus())) {
                            MyToast.show("请登录后删除");
                        }
                    }
                });
    }

    @Override
    public void OnDialogOk(int resid) {
        // resid is the view id given to setOnDialogClickListener when the dialog was opened.
        switch (resid) {
            case R.id.delete:
                deleteBink();
                break;
            case R.id.Withdrawals:
                Withdrawals();
                //提现
                break;
        }

    }

    @Override
    public void OnDialogCancel() {

    }

    /**
     * 提现
     */
    private void Withdrawals() {
        // Sends the amount m captured in onClick; a success reloads the balance from the server.
        APIService.create(APIInterface.class)
                .withdrawals(StaticData.token, m)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WithdrawalsBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(WithdrawalsBean bean) {
                        if ("1".equals(bean.getStatus())) {
                            MyToast.show("提现成功");
                            getMoney();
                        } else if ("-1".equals(bean.getStatus())) {
                            MyToast.show("请重新登录后提现");
                        } else if ("-2".equals(bean.getStatus())) {
                            MyToast.show("请登录后提现");
                        } else if ("-3".equals(bean.getStatus())) {
                            MyToast.show("余额不足");
                        } else if ("-4".equals(bean.getStatus())) {
                            MyToast.show("提现失败");
                        } else if ("-5".equals(bean.getStatus())) {
                            MyToast.show("请添加银行卡");
                        } else {
                            MyToast.show("提现失败");
                        }
                    }
                });
    }

    /**
     * Toolbar action button; opens card binding.
     */
    @Override
    public void onFunListener() {
        //添加银行卡
        Intent intent=new Intent(this,BindBank.class);
        startActivity(intent);
    }
}
