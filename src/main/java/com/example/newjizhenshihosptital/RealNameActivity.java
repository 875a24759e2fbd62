/*
 * Shows the user's real-name verification state and lets an unverified user submit a name and ID
 * number. On start, getData fetches the current record: a verified record fills the fields,
 * masked, and locks the form, while an unverified one clears and unlocks it. Submitting posts the
 * entries, and a success status calls getData again with a message, which reloads the record and
 * then shows that message in a notice dialog. One MyDialog instance serves both requests as
 * loading spinner and notice, so each path closes it before the next one opens it.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.IdentificationBean;
import com.example.utli.retrofit.Bean.SIdentificationBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//实名认证
public class RealNameActivity extends BaseWakenActivity implements View.OnClickListener {

    private ToolbarTitleLayout toolbarTitleLayout;
    private EditText name;//姓名
    private EditText idCard;//身份证
    private CheckBox box;//checkBox，选中*同意*协议
    private Button submit;//提交
    private TextView agreement;//用户实名认证服务协议
    private TextView time;//实名认证时间
    /**
     * Created lazily by whichever request runs first, then reused for every spinner and notice.
     */
    private MyDialog myDialog;
    /**
     * Holds only the latest getData request so onDestroy can cancel it; the submit request is not
     * kept here.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        init();
        // Null means no notice is shown once the record has loaded.
        getData(null);//初始化界面获取数据
    }

    private void init() {
        //ToolbarTitleLayout
        toolbarTitleLayout = findViewById(R.id.real_name_toolbar);
        name = findViewById(R.id.real_name_name);
        idCard = findViewById(R.id.real_name_id_card);
        box = findViewById(R.id.real_name_checkbox);
        agreement = findViewById(R.id.real_name_agreement);
        submit = findViewById(R.id.real_name_submit);
        time = findViewById(R.id.real_name_time);

        toolbarTitleLayout.setBack(getResources().getString(R.string.personal_center));
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setTitle(getResources().getString(R.string.title_text_real_name));

        // Keeps submit enabled exactly while the agreement box is checked; setEditable relies on
        // this when it toggles the box.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit.setEnabled(isChecked);
            }
        });
        agreement.setOnClickListener(this);
        submit.setEnabled(false);//初始的时候不能点击
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_name_submit:
                submit();
                break;
            case R.id.real_name_agreement:
                // WebActivity gets its arguments as a nested Bundle under the extra key bundle,
                // with url, back and title entries.
                Intent intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://www.clinic.example/terms/agreement.jsp");
                bundle.putString("back", "实名认证");
                bundle.putString("title", " ");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }

    }

    /**
     * False for a verified record, true for an unverified one. Checking the box fires the listener
     * from init, so a locked form ends with submit enabled but hidden, and an editable form ends
     * with the box cleared and submit disabled until the user agrees again.
     */
    private void setEditable(boolean is) {
        name.setEnabled(is);
        idCard.setEnabled(is);
        box.setEnabled(is);
        box.setChecked(!is);
        submit.setVisibility(is ? View.VISIBLE : View.GONE);
    }

    //提交
    private void submit() {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        // Sends the current user ID with the raw field text; the call runs on a new thread and
        // results return on the main thread, where views can be touched.
        APIService.create(APIInterface.class)
                .identification(StaticData.ID, name.getText().toString(), idCard.getText().toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IdentificationBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(IdentificationBean bean) {
                        // Closed here, before a success reload opens its own loading dialog on
                        // the same instance.
                        myDialog.stopDialog();
                        // Statuses 1 and 2 reload the record, which locks the form and then shows
                        // the given message; -1, -2 and -3 only toast, and any other status just
                        // closes the spinner.
                        if (bean.getStatus() == 1) {
                            getData("实名认证成功，您所属地区属于帮扶地区范围，享受免费询诊");
                        } else if (bean.getStatus() == 2) {
                            getData("实名认证成功，\n但您所属地区不属于帮扶地区范围");
                        } else if (bean.getStatus() == -1) {
                            MyToast.show("请将信息填写完整");
                        } else if (bean.getStatus() == -2) {
                            MyToast.show("该身份证已认证");
                        } else if (bean.getStatus() == -3) {
                            MyToast.show("身份证有误");
                        }
                    }
                });
    }

    //初始化获取数据
    public void getData(final String content) {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        subscription = APIService.create(APIInterface.class)
                .sidentification(StaticData.ID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SIdentificationBean>() {
                    @Override
                    public void onCompleted() {
                        // onNext has already updated the form, so the spinner closes and, if a
                        // message was passed, the same instance is reused to show it.
                        myDialog.stopDialog();
                        if (content != null) {
                            if (myDialog == null) {
                                myDialog = new MyDialog();
                            }
                            myDialog.startDialog(RealNameActivity.this, "温馨提示", content, false, MyDialog.Dialog_Type.Type_six);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        myDialog.stopDialog();
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(SIdentificationBean bean) {
                        // Any state other than 1 or -1 leaves the views unchanged.
                        if (bean.getState() == 1) {
                            setEditable(false);
                            name.setText(bean.getResult().getName());
                            String id = bean.getResult().getIdCard();
                            // Keeps the first 3 characters, eight asterisks, then everything from
                            // index 11, so an 18-character ID keeps its last 7 and stays 18 long;
                            // IDs shorter than 11 characters make substring throw.
                            idCard.setText(id.substring(0, 3) + "********" + id.substring(11));
                            time.setText(bean.getResult().getCreateTime());
                            time.setVisibility(View.VISIBLE);
                        } else if (bean.getState() == -1) {
                            setEditable(true);
                            name.setText("");
                            idCard.setText("");
                            time.setText("");
                            time.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops callbacks from reaching the views of a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
