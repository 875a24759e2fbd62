/*
 * Wallet screen: it shows the user's balance and bound bank card, and lets them withdraw, delete
 * the card or recharge. The balance is fetched once in onCreate, while the card is fetched on
 * every onResume, so returning from BindBank or a delete shows the server's current card. The card
 * response sets isBindBink, which decides whether withdraw and recharge go ahead or open BindBank
 * instead. Withdraw and delete both open a MyDialog confirm, and OnDialogOk dispatches on the
 * button id that was registered with the dialog. Every request sends StaticData.token, runs on a
 * new thread and delivers its result on the main thread.
 */
package com.example.newjizhenshihosptital;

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
import rx.subscriptions.CompositeSubscription;

//钱包
public class Wallet extends BaseWakenActivity implements TitleLayout.OnTextListener , ToolbarTitleLayout.OnFunListener, View.OnClickListener, MyDialog.OnDialogClickListener {

    private TextView money,bank_personal,bank,recharge;
    private Button delete,Withdrawals;
    private MyDialog myDialog;
    private ToolbarTitleLayout toolbarTitleLayout;
    /**
     * Set only by selectBink responses, so it stays false until the first card response arrives,
     * and any tap before then routes to BindBank.
     */
    private boolean isBindBink;//判断是否绑定过银行卡 默认未绑定
    /**
     * Whole yuan, captured when the confirm dialog opens and read later by Withdrawals() after the
     * user presses OK.
     */
    private int withdrawalsAmount;//提现金额
    /**
     * Holds the getMoney and selectBink subscriptions so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        //初始化
        init();
        //获取钱包余额
        getMoney();
    }
    //初始化
    private void init() {
        money= (TextView) findViewById(R.id.money);
        bank_personal= (TextView) findViewById(R.id.bank_personal);
        bank= (TextView) findViewById(R.id.bank);
        delete= (Button) findViewById(R.id.delete);
        Withdrawals= (Button) findViewById(R.id.Withdrawals);
        recharge= (TextView) findViewById(R.id.recharge);
        recharge.setOnClickListener(this);
        delete.setOnClickListener(this);
        Withdrawals.setOnClickListener(this);
        toolbarTitleLayout= (ToolbarTitleLayout) findViewById(R.id.wallet_toolbar);
        //标题
        toolbarTitleLayout.setTitle(R.string.title_text_wallet);
        //显示的标题
        toolbarTitleLayout.setBack(R.string.personal_center);
        //右侧的TextView
        toolbarTitleLayout.setOnFunListener(this);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }
    //绑定银行卡
    @Override
    public void onTextListener() {
        // Toolbar text callback; opens the bind-card screen.
        Intent intent=new Intent(Wallet.this,BindBank.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The card query runs here instead of in onCreate so it repeats each time the screen
        // returns to the foreground.
        super.onResume();
        //查看绑定的银行卡
        selectBink();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending balance and card callbacks before the activity is torn down, so they
        // don't update views that are gone.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    //获取钱包
    private void getMoney() {
        subscriptions.add(APIService.create(APIInterface.class)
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
                        // Only status "1" updates the balance; "-1" and "-2" show login prompts,
                        // and any other status leaves the balance text as it was.
                        if ("1".equals(bean.getStatus())){
                            // "0.00" with FLOOR always renders two decimals; because moneyValue is
                            // an int, 25 becomes "25.00".
                            DecimalFormat df=new DecimalFormat("0.00");//格式化小数
                            df.setRoundingMode(RoundingMode.FLOOR);//向下
                            int  moneyValue=bean.getMoney();
                            money.setText(df.format(moneyValue));
                        }else if("-1".equals(bean.getStatus())){
                            MyToast.show("请重新登录后再查看");
                        }else if("-2".equals(bean.getStatus())){
                            MyToast.show("请登录后再查看");
                        }
                    }
                }));
    }
    //查看绑定的银行卡
    private void selectBink() {
        subscriptions.add(APIService.create(APIInterface.class)
                .selectBank(StaticData.token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SelectBankBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isBindBink=false;
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(SelectBankBean bean) {
                        // Status "1" means a card is bound; "0" means none, and the delete button
                        // and toolbar text switch to match.
                        if ("1".equals(bean.getStatus())){
                            bank_personal.setText(bean.getBankName());
                            String xin="**** **** **** ";
                            String bankCard = bean.getBank();
                            // The full number is kept in the view's tag while only a masked form
                            // is displayed.
                            bank.setTag(bankCard);
                            // Keeps only the last four digits, so a number ending in 5678 shows as
                            // "**** **** **** 5678".
                            bank.setText(xin+bankCard.substring(bankCard.length()-4,bankCard.length()));
                            delete.setVisibility(View.VISIBLE);
                            toolbarTitleLayout.setFun("");
                            isBindBink=true;
                        }else if("0".equals(bean.getStatus())){
                            bank_personal.setText("暂无添加");
                            bank.setText("暂无添加");
                            delete.setVisibility(View.GONE);
                            toolbarTitleLayout.setFun("添加银行卡");
                            isBindBink=false;
                        }else if("-1".equals(bean.getStatus())){
                            MyToast.show("请重新登录后再查看");
                            isBindBink=false;
                        }else if("-2".equals(bean.getStatus())){
                            MyToast.show("请登录后再查看");
                            isBindBink=false;
                        }
                    }
                }));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提现
            case R.id.Withdrawals:
                if (isBindBink){
                    // Reads back the displayed balance and truncates it to whole yuan, e.g.
                    // "25.00" gives 25.
                    withdrawalsAmount=(int)Double.parseDouble(money.getText().toString());
                    // Amounts under 10 are rejected before any dialog is shown.
                    if (withdrawalsAmount<10){
                        MyToast.show("最低提现10元");
                        return;
                    }
                    myDialog=new MyDialog();
                    // The button id is passed as the dialog's resid so OnDialogOk can tell a
                    // withdraw confirm from a delete confirm.
                    myDialog.setOnDialogClickListener(this,Withdrawals.getId());
                    myDialog.startDialog(this,"提现"+withdrawalsAmount+"元，\n将在24小时内到账!",true, MyDialog.Dialog_Type.Type_two);
                }else {
                    Intent intent=new Intent(Wallet.this,BindBank.class);
                    startActivity(intent);
                }
                break;
            //删除银行卡
            case R.id.delete:
                // Deletion needs the same confirm step; the request is only sent from OnDialogOk.
                myDialog=new MyDialog();
                myDialog.setOnDialogClickListener(this,delete.getId());
                myDialog.startDialog(this,"确定删除吗",true, MyDialog.Dialog_Type.Type_two);
                break;
            case R.id.recharge:
                // Recharge also needs a bound card; without one the user is sent to BindBank.
                if (isBindBink){
                    Intent intent=new Intent(this,RechargeActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(Wallet.this,BindBank.class);
                    startActivity(intent);
                }
                break;
        }
    }
    //删除银行卡
    private void deleteBink() {
        // Sends the delete request; status "-5" is the success case, which resets the toolbar and
        // calls selectBink so the card views and isBindBink are refreshed.
        APIService.create(APIInterface.class)
                .bank(StaticData.token,"delete","delete")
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
                        if ("-5".equals(bean.getStatus())){
                            MyToast.show("删除成功");
                            toolbarTitleLayout.setFun("添加银行卡");
                            selectBink();
                        }else if ("-6".equals(bean.getStatus())){
                            MyToast.show("已删除");
                        }else if ("-1".equals(bean.getStatus())){
                            MyToast.show("请重新登录后删除");
                        }else if("-2".equals(bean.getStatus())){
                            MyToast.show("请登录后删除");
                        }
                    }
                });
    }

    @Override
    public void OnDialogOk(int resid) {
        switch (resid){
            case R.id.delete:
                deleteBink();
                break;
            case R.id.Withdrawals:
                Withdrawals();
                break;
        }
    }

    @Override
    public void OnDialogCancel() {

    }
    //提现请求
    private void Withdrawals() {
        // Sends the amount captured when the dialog opened; on status "1" it reloads the balance
        // through getMoney, and statuses not listed fall through to the generic failure toast.
        APIService.create(APIInterface.class)
                .withdrawals(StaticData.token,withdrawalsAmount)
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
                        if ("1".equals(bean.getStatus())){
                            MyToast.show("提现成功");
                            getMoney();
                        }else if ("-1".equals(bean.getStatus())){
                            MyToast.show("请重新登录后提现");
                        }else if ("-2".equals(bean.getStatus())){
                            MyToast.show("请登录后提现");
                        }else if ("-3".equals(bean.getStatus())){
                            MyToast.show("余额不足");
                        }else if ("-4".equals(bean.getStatus())){
                            MyToast.show("提现失败");
                        }else if ("-5".equals(bean.getStatus())){
                            MyToast.show("请添加银行卡");
                        }else {
                            MyToast.show("提现失败");
                        }
                    }
                });
    }

    @Override
    public void onFunListener() {
        // Toolbar right-side action; it is only labelled while no card is bound.
        Intent intent=new Intent(Wallet.this,BindBank.class);
        startActivity(intent);
    }
}
