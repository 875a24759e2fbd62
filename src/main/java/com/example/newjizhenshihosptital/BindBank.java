/*
 * Lets a user add a bank card by entering the holder name and card number, checking the number's
 * final digit with the Luhn scheme before calling the bank-binding API with the stored token.
 * Submit taps go through onViewClicked (onClick holds the same checks), which requires a non-blank
 * holder and number and then a matching check digit. The server's string status picks a toast, and
 * only status "1" closes the screen.
 */
package com.example.newjizhenshihosptital;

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

/**
 *绑定银行卡
 */

public class BindBank extends BaseWakenActivity implements View.OnClickListener {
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
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        toolbarTitleLayout.setTitle("添加银行卡");
        toolbarTitleLayout.setBack("钱包");
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }


    /**
     * Splits off the last character as the expected check digit and recomputes it from the rest;
     * e.g. 79927398713 gives 3 from 7992739871, matching the final 3. A non-digit in the body
     * yields 'N' and false, and a non-digit last character can never match.
     */
    public static boolean checkBankCard(String cardId) {


        char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
        if(bit == 'N'){
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * Returns 'N' for null, blank or non-digit input, otherwise the digit that makes the whole
     * number pass the Luhn check.
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId){
        if(nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Walks digits from the right; the rightmost body digit and every second one after it are
        // doubled, since the check digit will sit just to their right.
        for(int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if(j % 2 == 0) {
                k *= 2;
                // Sums the digits of a doubled value, e.g. 8 doubled to 16 adds 1 + 6 = 7; doubled
                // values are at most 18, so this equals subtracting 9 when over 9.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // Picks the digit that brings the sum to a multiple of ten: a sum of 67 gives 10 - 7 = 3,
        // and a sum already divisible by ten gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');
    }

    /**
     * 绑定银行卡
     */

    private void bindBink(String updata_bank,String updata_bank_personal){
                //新建并初始化retrofit
                APIInterface uploadBankInterface = APIService.create(APIInterface.class);
                // Sends the stored token with the card number and holder; the call runs on a new
                // thread and the callbacks on the main thread so they can show toasts and finish.
                uploadBankInterface.bank(StaticData.token,updata_bank,updata_bank_personal)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BankBean>(){
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                MyToast.show("请求失败");
                            }

                            @Override
                            public void onNext(BankBean bean) {
                                // Status arrives as a string and is compared with equals: "1"
                                // succeeds and closes the screen, the other listed codes only
                                // explain the failure, and an unlisted code shows nothing.
                                if ("1".equals(bean.getStatus())){
                                    MyToast.show("绑定成功");
                                   finish();

                                }else if ("0".equals(bean.getStatus()))
                                {
                                   MyToast.show("该卡已被绑定");
                                }else if ("-1".equals(bean.getStatus()))
                                {
                                   MyToast.show("请重新登录后绑定");
                                }else if ("-2".equals(bean.getStatus()))
                                {
                                   MyToast.show("请登录后绑定");
                                }else if ("-3".equals(bean.getStatus()))
                                {
                                   MyToast.show("请填写银行卡号");
                                }else if ("-4".equals(bean.getStatus()))
                                {
                                    MyToast.show("请填写持卡人");
                                }else if ("-7".equals(bean.getStatus()))
                                {
                                    MyToast.show("卡号不正确");
                                }

                            }
                        });

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bank_submit:
                /**
                 * 绑定银行卡
                 */
                String bank = updata_bank.getText().toString().trim();
                String bank_personal = updata_bank_personal.getText().toString().trim();
                // Both fields are already trimmed, so these checks reject empty or whitespace-only
                // input; the holder is checked before the card number.
                if (bank_personal != null && !bank_personal.isEmpty() && bank_personal.trim().length() > 0) {
                    if (bank != null && !bank.isEmpty() && bank.trim().length() > 0) {
                        LOG.I("bank:" +bank.trim().length());
                        // Only numbers whose last digit passes checkBankCard reach the server.
                        if (checkBankCard(bank)){
                            bindBink(bank, bank_personal);
                        }else {
                            MyToast.show("卡号错误");
                        }
                    } else {
                        MyToast.show("请填写银行卡");
                    }
                } else {
                    MyToast.show("请填写持卡人");
                }

                break;
        }
    }

    /**
     * Bound by the generated binding as the bank_submit click handler; it repeats onClick's checks
     * in the same order.
     */
    @OnClick(R.id.bank_submit)
    public void onViewClicked() {

        String bank = updata_bank.getText().toString().trim();
        String bank_personal = updata_bank_personal.getText().toString().trim();
        if (bank_personal != null && !bank_personal.isEmpty() && bank_personal.trim().length() > 0) {
            if (bank != null && !bank.isEmpty() && bank.trim().length() > 0) {
                LOG.I("bank:" +bank.trim().length());
                if (checkBankCard(bank)){
                    bindBink(bank, bank_personal);
                }else {
                    MyToast.show("卡号错误");
                }
            } else {
                MyToast.show("请填写银行卡");
            }
        } else {
            MyToast.show("请填写持卡人");
        }
    }
}
