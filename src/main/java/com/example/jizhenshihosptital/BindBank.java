/*
 * Lets the user bind a bank card: the holder name and card number are read from two text fields
 * and checked locally in a fixed order, first the name, then the number, then its Luhn check
 * digit. Only when all three checks pass does bindBink send them to the server with the stored
 * login token. The server's status string decides which toast appears, and the screen closes only
 * on success.
 */
package com.example.jizhenshihosptital;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.utli.LOG;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.BankBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindBank extends BaseWakenActivity implements  View.OnClickListener{

    @BindView(R.id.bindbank_toolbar)
    ToolbarTitleLayout toolbarTitleLayout;
    @BindView(R.id.updata_bank_personal)
    EditText updata_bank_personal;
    @BindView(R.id.updata_bank)
    EditText updata_bank;
    @BindView(R.id.bank_submit)
    TextView bank_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindbank);
        // Must follow setContentView, since the bound views are looked up in the inflated layout;
        // init then relies on toolbarTitleLayout being set.
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        toolbarTitleLayout.setTitle("添加银行卡");
        toolbarTitleLayout.setBack("钱包");
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());


    }
    /**
     * 银行卡校验码验证（Luhn 算法）
     *
     * 计算规则：
     * 1.	从右边开始（不含校验位），每隔一位的数字乘以2，第一位就乘以2
     * 2.	如果乘以2的结果 >9,则需要进行拆分，比如：8，则乘以2=16
     * 需要进行拆分（1+6）=7,如果是12则1+2=3。
     * 3.	将拆分的数字 + 未乘2的数字 求出总和。
     * 4.	总和/10取得余数，再用10-得到的余数就是校验位（余数为0时校验位为0）。比如：22/10=余数为2，10-2=8，所以校验位为8
     *
     * 最后一位与计算出的校验位一致时返回 true。
     */
    public static boolean checkBankCard(String cardId) {
        // Everything but the last character is the body the check digit is computed from; cardId
        // must be non-null and non-empty, and a one-character id leaves an empty body, which
        // yields 'N' and so false.
        char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * 获取银行卡校验码
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数字返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // i walks leftward from the rightmost body digit while j counts positions from it, so j =
        // 0 and every second position are doubled. Example body 7992739871: from the right the
        // terms are 2,7,7,9,6,7,4,9,9,7, summing to 67.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                // Doubling a digit gives at most 18, so tens plus units is its digit sum: 16
                // becomes 1+6 = 7.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // Sum 67 leaves remainder 7, so the check digit is 10-7 = 3; remainder 0 must map to '0'
        // rather than 10, hence the separate case.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    /**
     * The request runs on a new thread and its result is delivered on the main thread, which the
     * toasts and finish() in the observer rely on.
     */
    private void bindBink(String bank,String personal){
        APIService.create(APIInterface.class).bank(StaticData.token,bank,personal)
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
                    public void onNext(BankBean bankBean) {
                        // Status is compared as a string; only "1" closes the screen, and a code
                        // outside the listed ones shows no message.
                        if("1".equals(bankBean.getStatus())){
                            MyToast.show("绑定成功");
                            finish();
                        }else if("0".equals(bankBean.getStatus())){
                            MyToast.show("该卡已被绑定");
                        }else if("-1".equals(bankBean.getStatus())){
                            MyToast.show("请重新登录后绑定");
                        } else if("-2".equals(bankBean.getStatus())){
                            MyToast.show("请登录后绑定");
                        } else if("-3".equals(bankBean.getStatus())){
                            MyToast.show("请填写银行卡号");
                        } else if("-4".equals(bankBean.getStatus())){
                            MyToast.show("请填写持卡人");
                        }else if("-7".equals(bankBean.getStatus())){
                            MyToast.show("卡号不正确");
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bank_submit:
                String bank =updata_bank.getText().toString().trim();
                String personal =updata_bank_personal.getText().toString().trim();
                // The values are already trimmed, so whitespace-only input counts as empty; a
                // missing holder name is reported before a missing card number, and the Luhn check
                // runs only when both are filled.
                if(personal!=null&&!personal.isEmpty()&&personal.trim().length()>0){
                    if(bank!=null&&!bank.isEmpty()&&bank.trim().length()>0){
                        LOG.I("bank:"+bank.trim().length());
                        if(checkBankCard(bank)){
                            bindBink(bank,personal);
                        }else{
                            MyToast.show("卡号错误");
                        }

                    }else{
                        MyToast.show("请填写银行卡");
                    }
                }else{
                    MyToast.show("请填写持卡人");
                }

                break;
        }
    }

    /**
     * Same checks as the bank_submit branch of onClick; this is the handler the view binding
     * attaches to the submit button.
     */
    @OnClick(R.id.bank_submit)
    public void onViewClicked() {
        String bank =updata_bank.getText().toString().trim();
        String personal =updata_bank_personal.getText().toString().trim();
        if(personal!=null&&!personal.isEmpty()&&personal.trim().length()>0){
            if(bank!=null&&!bank.isEmpty()&&bank.trim().length()>0){
                LOG.I("bank:"+bank.trim().length());
                if(checkBankCard(bank)){
                    bindBink(bank,personal);
                }else{
                    MyToast.show("卡号错误");
                }

            }else{
                MyToast.show("请填写银行卡");
            }
        }else{
            MyToast.show("请填写持卡人");
        }
    }
}
