/*
 * Lets the user submit a name and ID card number for real-name verification, and shows whether the
 * account in StaticData.ID is already verified. onCreate wires the views and calls getData(null),
 * which fetches the current status. The result either locks the form with a masked ID number and
 * creation time, or unlocks an empty form. Submitting posts the typed values; on a success status
 * it calls getData again with a message, so the form is refreshed before that message is shown.
 * Both requests run on a new thread and deliver results on the main thread.
 */
package com.example.jizhenshihosptital;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RealNameActivity extends BaseWakenActivity implements View.OnClickListener {
    private ToolbarTitleLayout toolbarTitleLayout;
    private EditText name, idCard;
    private CheckBox box;
    /**
     * time shows the creation time of an existing verification and is visible only while the form
     * is locked.
     */
    private TextView agreement, time;
    private Button submit;

    /**
     * One dialog instance is created lazily and shared by getData and submit, for both the loading
     * spinner and the result message.
     */
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        init();
        getData(null);
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.real_name_toolbar);
        name = (EditText) findViewById(R.id.real_name_name);
        idCard = (EditText) findViewById(R.id.real_name_id_card);
        box = (CheckBox) findViewById(R.id.real_name_checkbox);
        agreement = (TextView) findViewById(R.id.real_name_agreement);
        submit = (Button) findViewById(R.id.real_name_submit);
        time = (TextView) findViewById(R.id.real_name_time);
        toolbarTitleLayout.setBack(getResources().getString(R.string.personal_center));
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setTitle(getResources().getString(R.string.title_text_real_name));

        // Ticking the agreement box is the only thing that enables submit.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                submit.setEnabled(b);
            }
        });
        agreement.setOnClickListener(this);
        // Submit starts disabled, matching the initially unchecked box.
        submit.setEnabled(false);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.real_name_agreement:
                // WebActivity receives url, back label and title packed in a nested Bundle under
                // the key "bundle", not as direct extras.
                Intent intent = new Intent(RealNameActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://www.hospital.example/NWHospital/xieyi.jsp");
                bundle.putString("back", "实名认证");
                bundle.putString("title", " ");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.real_name_submit:
                submit();
                break;
        }
    }

    /**
     * The checked state is the inverse of editable. A locked form shows the box ticked while
     * submit is hidden. An editable form unticks it, which through the change listener disables
     * submit until the user accepts the agreement again.
     */
    private void setEditable(boolean editable) {
        name.setEnabled(editable);
        idCard.setEnabled(editable);
        box.setEnabled(editable);
        box.setChecked(!editable);
        submit.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * A null content means a silent refresh. Otherwise content is shown in a dialog once the
     * request completes, after onNext has already updated the form.
     */
    public void getData(final String content) {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService.create(APIInterface.class).sidentification(StaticData.ID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SIdentificationBean>() {
                    @Override
                    public void onCompleted() {
                        myDialog.stopDialog();
                        if (content != null) {
                            if (myDialog == null) {
                                myDialog = new MyDialog();
                            }
                            // The message dialog is started only after the loading dialog on the
                            // same instance has been stopped.
                            myDialog.startDialog(RealNameActivity.this, "温馨提示", content, false, MyDialog.Dialog_Type.Type_six);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        myDialog.stopDialog();
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(SIdentificationBean sIdentificationBean) {
                        // State 1 means verified and -1 means not verified; any other state leaves
                        // the form as it was.
                        if (sIdentificationBean.getState() == 1) {
                            setEditable(false);
                            name.setText(sIdentificationBean.getResult().getName());
                            String id = sIdentificationBean.getResult().getIdCard();
                            // The ID must be at least 11 characters, or substring throws. For
                            // example, 18 characters become the first 3, eight asterisks, then the
                            // last 7, keeping the length at 18.
                            idCard.setText(id.substring(0, 3) + "********" + id.substring(11));
                            time.setText(sIdentificationBean.getResult().getCreateTime());
                            time.setVisibility(View.VISIBLE);
                        } else if (sIdentificationBean.getState() == -1) {
                            setEditable(true);
                            name.setText("");
                            idCard.setText("");
                            time.setText("");
                            time.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Sends StaticData.ID and the raw, untrimmed text of both fields.
     */
    private void submit() {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService.create(APIInterface.class).identification(StaticData.ID, name.getText().toString(), idCard.getText().toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IdentificationBean>() {
                    // Set once onNext has stopped the loading dialog, which a reload may then reuse.
                    private boolean received;

                    @Override
                    public void onCompleted() {
                        // Stopping is skipped when onNext ran. onNext has already stopped the
                        // dialog, and for status 1 or 2 getData has restarted it for the reload,
                        // so stopping here would close the reload's loading dialog.
                        if (myDialog != null && !received) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(IdentificationBean identificationBean) {
                        received = true;
                        myDialog.stopDialog();
                        if (identificationBean.getStatus() == 1) {
                            // Statuses 1 and 2 both reload the status so the form locks, and
                            // differ only in the message shown afterwards.
                            getData("实名认证成功，您所属地区属于帮扶地区范围，享受免费询诊");
                        } else if (identificationBean.getStatus() == 2) {
                            getData("实名认证成功，\n但您所属地区不属于帮扶地区范围");
                        } else if (identificationBean.getStatus() == -1) {
                            // Statuses -1 to -3 only show a toast and leave the form editable for
                            // another attempt.
                            MyToast.show("请将信息填写完整");
                        } else if (identificationBean.getStatus() == -2) {
                            MyToast.show("该身份证已认证");
                        } else if (identificationBean.getStatus() == -3) {
                            MyToast.show("身份证有误");
                        }
                    }
                });
    }
}
