/*
 * Shows a search screen where a query can be typed or spoken, keeps a history of past queries in
 * the "search_log" table, and opens SearchResultActivity for each search. getSQLData reloads the
 * history, newest first, into the shared list and adapter after every insert, update or delete.
 * refreshLog records a query and then launches the results screen. Voice input runs through a
 * recognizer built in onResume and released in onPause; its events arrive in handleMsg, which
 * works with speak and closeVoice to keep isStartVoice and status in step. While listening, a
 * handler polls the volume every 200 ms to swap the mic icon, and any tap or back press only stops
 * the voice input.
 */
package com.example.jizhenshihosptital;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baidu.voice.activity.ActivityCommon;
import baidu.voice.control.MyRecognizer;
import baidu.voice.recognization.IStatus;
import baidu.voice.recognization.MessageStatusRecogListener;
import baidu.voice.recognization.StatusRecogListener;
import baidu.voice.recognization.offline.OfflineRecogParams;

import com.example.adapter.SearchAdapter;
import com.example.utli.LOG;
import com.example.utli.PermissionUtil;
import com.example.utli.Sql;
import com.example.utli.SystemUtils;
import com.drarerix.android.Entity.SearchEntity;
import com.drarerix.android.phone.ui.RewritingLayout.FullyLinearLayoutManager;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gets its own view clicks, recognizer events through the parent's message handling, and the
 * history adapter's item callbacks.
 */
public class SearchActivity  extends ActivityCommon implements View.OnClickListener,IStatus,SearchAdapter.OnItemClickListener{
    private TextView      back;//返回
    private ImageView     search;//搜索
    private EditText      edit;//输入框
    private ImageView speak;//讲话
    private RecyclerView recyclerView;//显示搜索的列表
    private RelativeLayout layout;//布局型
    /**
     * The same list instance is cleared and refilled on each reload, and the adapter's position
     * arguments index into it.
     */
    private List<SearchEntity> list;//数据源
    private SearchAdapter adapter;//适配器
    // 声音相关
    private ImageView speech;
    private LinearLayout speech_layout;
    private TextView state;
    /**
     * Built in initRecog; it supplies the volume percentage read by handler h and forwards
     * recognizer events to handleMsg.
     */
    private StatusRecogListener listener;

    /**
     * Five mic icons indexed 0 to 4 by the volume bucket chosen in handler h.
     */
    private Drawable[] micImages;
    /**
     * Holds the last recognizer state: a code copied in handleMsg, 2 after stopping, or 8001 set
     * in speak. updateBtnTextByStatus derives isStartVoice from it.
     */
    private int status;
    private Toolbar                  toolbar;
    /**
     * True while listening; it keeps the mic polling loop alive and makes the next click, back
     * press or item callback only stop voice input.
     */
    private boolean isStartVoice = false;
    protected MyRecognizer myRecognizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // init must run before getSQLData so that recyclerView is found before the adapter is
        // attached.
        init();
        getSQLData();
        //直接弹出语音
        speak();
    }

    /*
    * 初始化
    * */
    private void init(){
        recyclerView= (RecyclerView) findViewById(R.id.search_recycle);
        layout= (RelativeLayout) findViewById(R.id.search_layout);
        back= (TextView) findViewById(R.id.toolbar_back);
        search= (ImageView) findViewById(R.id.toolbar_search);
        edit= (EditText) findViewById(R.id.toolbar_edit);
        speak= (ImageView) findViewById(R.id.search_speak);
        toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        speech_layout =  (LinearLayout) findViewById(R.id.speech_layout);
        speech= (ImageView) findViewById(R.id.speech);
        state = (TextView) findViewById(R.id.speech_state);

        setSupportActionBar(toolbar);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        speak.setOnClickListener(this);
        layout.setOnClickListener(this);
        edit.setOnClickListener(this);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘点击发送或回车时搜索
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    String content=edit.getText().toString().trim();
                    refreshLog(v,content);
                }
                // Returning false lets the editor's default action handling continue after the
                // search starts.
                return false;
            }
        });
        // Order matters: index 0 is the quietest icon and index 4 the loudest.
        micImages = new Drawable[] {ContextCompat.getDrawable(this, R.mipmap.voice_0),
                ContextCompat.getDrawable(this, R.mipmap.voice_1),
                ContextCompat.getDrawable(this, R.mipmap.voice_2),
                ContextCompat.getDrawable(this, R.mipmap.voice_3),
                ContextCompat.getDrawable(this, R.mipmap.voice_4)};
    }

    /*
    * 从SQl中取数据
    * */
    private void getSQLData(){
        if (list==null)
            list=new ArrayList<>();
        else
            list.clear();
        // The order-by clause rides inside the selection string, and rows whose l_id is "-1" are
        // left out. Since l_date holds System.currentTimeMillis values, descending order puts the
        // most recently used query first.
        Cursor cursor = Sql.getInstance().query("search_log", new String[] { "*" }, "l_id!=? order by l_date desc", new String[]{"-1"}, null, null, null);
        while (cursor.moveToNext()) {
            SearchEntity entity = new SearchEntity();
            entity.setText(cursor.getString(cursor.getColumnIndex("l_name")));
            entity.setDate(cursor.getString(cursor.getColumnIndex("l_date")));
            list.add(entity);
        }
        cursor.close();
        Sql.getInstance().close();
        // The adapter is built once around list; later calls hand it the refilled list and
        // reattach it so the rows redraw.
        if (adapter==null)
            adapter=new SearchAdapter(SearchActivity.this,list);
        else
            adapter.setList(list);
        adapter.setOnItemClickListener(this);
        if (recyclerView!=null){
            recyclerView.setAdapter(adapter);
        }
    }

    /*
    * 监听
    * */
    @Override
    public void onClick(View view) {
        // Tapping the input field keeps the keyboard open; any other click hides it.
        if (view.getId()!= R.id.toolbar_edit)
            SystemUtils.hideSoftInput(this,view);
        // While listening, a click only stops voice input. For example, tapping search mid-speech
        // does not search.
        if (closeVoice())return;
        // search_layout and toolbar_edit have no case, so tapping them only hides the keyboard or
        // stops listening.
        switch (view.getId()){
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_search://搜索
                String content=edit.getText().toString().trim();
                refreshLog(view, content);
                break;
            case R.id.search_speak:
                speak();
                break;
        }
    }

    /**
     * 语音开启时，返回键只关闭语音
     * @param keyCode  keyCode
     * @param event  event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes back, so the activity stays open and only the voice
                // panel closes.
                if (closeVoice()) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
    * 关闭语音识别
    * */
    private boolean closeVoice() {
        boolean f = false;
        LOG.I("closeVoice isStartVoice = " + isStartVoice);
        if (isStartVoice) {
            isStartVoice = false;
            // stop is followed by cancel, which returns the recognizer to its starting state.
            stop();
            cancel();
            // Status 2 makes updateBtnTextByStatus keep isStartVoice false.
            status = 2;
            updateBtnTextByStatus();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speech_layout.clearAnimation();
                    speech_layout.setVisibility(View.GONE);
                    LOG.I("隐藏图片 closeVoice");
                }
            });
            // True tells callers the event was used up by stopping voice input.
            f = true;
        }
        return f;
    }
    /*
    * 将搜索的内容保存，跳转到搜索结果的界面
    * */
    private void refreshLog(View v,String content) {
        // Blank or whitespace-only input only shows a toast; nothing is stored or opened.
        if(content.trim().isEmpty()){
            MyToast.show("请填写关键字");
        }else{
            //隐藏键盘
            SystemUtils.hideSoftInput(this,v);
            if (content.length()>0&&!content.isEmpty()){
                // Looks up a row by exact name. If several rows match, the last one read supplies
                // the id.
                Cursor cursor=Sql.getInstance().query("search_log", new String[]{"l_id"},"l_name=?",new String[]{content},null,null,null);
                String id="";
                while (cursor.moveToNext()){
                    id=cursor.getString(cursor.getColumnIndex("l_id"));
                }
                cursor.close();
                //判断，在原来的里面是否有改名字，如果有，在将时间修改即可；
                if (id!=null&&!id.isEmpty()){
                    ContentValues cv=new ContentValues();
                    cv.put("l_date", System.currentTimeMillis());
                    Sql.getInstance().upData("search_log", cv, "l_id=?",new String[]{id});
                }else{
                    ContentValues cv=new ContentValues();
                    cv.put("l_name",content);
                    cv.put("l_date",System.currentTimeMillis());
                    Sql.getInstance().insert("search_log",cv);
                }
                Sql.getInstance().close();
                // Reloading here makes the history show the new order before the results screen
                // opens.
                getSQLData();
            }
            Intent intent =new Intent();
            intent.setClass(this,SearchResultActivity.class);
            // The query travels to the results screen under the extra key "content".
            intent.putExtra("content",content);
            startActivity(intent);
            // Clearing the field after launch leaves it empty when the user returns.
            edit.setText("");
        }
    }

    /*
    * 点击讲话
    * */
    private void speak() {
        // isPermission comes from the parent class. Without it, only a toast naming the missing
        // record-audio permission is shown.
        if (!isPermission) {
            ArrayList<String> permissionsNotGranted = new ArrayList<String>();
            permissionsNotGranted.add(Manifest.permission.RECORD_AUDIO);
            MyToast.show(this.getResources().getString(R.string.rc_permission_grant_needed) + PermissionUtil.getNotGrantedPermissionMsg(this,permissionsNotGranted));
        } else {
            // Toggles listening: the first call starts it, and the next stops and cancels it like
            // closeVoice.
            if (!isStartVoice) {
                isStartVoice = true;
                // start begins the volume polling loop, so isStartVoice must already be true.
                // Otherwise updateMicStatus would schedule no repeats.
                start();
                // 8001 is a local code that updateBtnTextByStatus treats as listening.
                status = 8001;
                updateBtnTextByStatus();
                speech_layout.setVisibility(View.VISIBLE);
                LOG.I("显示图片 speak");
            } else {
                isStartVoice = false;
                stop();
                cancel();
                status = 2;
                updateBtnTextByStatus();
                speech_layout.setVisibility(View.GONE);
                LOG.I("隐藏图片 speak");
            }
        }
    }

    /*
    * 监听
    * */
    @Override
    public void onTextClick(View v, int position) {
        // Tapping a history entry searches it again, which also refreshes its date.
        if (closeVoice())return;
        String content=list.get(position).getText();
        refreshLog(v,content);
    }
    @Override
    public void onJtClick(int position) {
        if (closeVoice())return;
        // Copies the entry into the input field without searching.
        edit.setText(list.get(position).getText());
    }
    @Override
    public void onDeleteClick(int position) {
        if (closeVoice())return;
        // Deletes every row with that name, not only the row at position.
        Sql.getInstance().delete("search_log","l_name=?",new String[]{list.get(position).getText()});
        Sql.getInstance().close();
        getSQLData();
    }
    @Override
    public void onDeleteAllClick(int position) {
        if (closeVoice())return;
        // position is unused; the whole table is cleared.
        Sql.getInstance().deleteAll("search_log");
        Sql.getInstance().close();
        getSQLData();
    }

    /*
    * 处理讲话消息
    * */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Events arriving before init has found the views are ignored after the parent's handling.
        if (null == state) {
            return;
        }
        switch (msg.what) {
            // Code 6 stops listening. If arg2 is 1, msg.obj is recognized text put into the field,
            // and the method returns without touching status. Otherwise obj is shown as a toast
            // and control falls into the next case.
            case 6:
                state.setText("");
                closeVoice();
                if (msg.arg2 == 1) {
                    edit.setText(msg.obj.toString());
                    return;
                }
                MyToast.show(msg.obj.toString());
                // 继续执行下面的分支
            case 2:
            case 3:
                // After case 6, closeVoice has already cleared isStartVoice, so the panel stays
                // hidden.
                if(isStartVoice) {
                    speech_layout.setVisibility(View.VISIBLE);
                    state.setText("请讲话");
                    LOG.I("显示图片 handelMsg");
                }
                break;
            case 4:
            case 5:
                break;
            default:
                // Unlisted codes return early, so status keeps its previous value.
                return;
        }
        // For example, code 3 sets status to 3 and isStartVoice to true, and code 2 sets
        // isStartVoice to false. Code 6 matches no case in updateBtnTextByStatus, so it leaves
        // isStartVoice as closeVoice left it.
        status = msg.what;
        updateBtnTextByStatus();
    }

    // 语音处理
    private int SPACE = 200;// 间隔取样时间
    /**
     * Each message reads the volume percent and maps it to an icon index: 0–5 gives 0, 6–10 gives
     * 1, 11–15 gives 2, 16–20 gives 3, and above 20 gives 4. For example, 12 shows micImages[2].
     * Without a listener the volume counts as 0.
     */
    private Handler h = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int vol = 0;
            if (null != listener) {
                vol = listener.getVolumePercent();
            }
            Log.i("MainActivity", "音量：" + vol);
            if (vol <= 5) {
                vol = 0;
            } else if (vol <= 10) {
                vol = 1;
            } else if (vol <= 15) {
                vol = 2;
            } else if (vol <=20){
                vol = 3;
            } else {
                vol = 4;
            }
            speech.setImageDrawable(micImages[vol]);
        }
    };

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * 定时刷新音量图标
     */
    private void updateMicStatus() {
        // Reschedules itself every SPACE ms only while listening. Once isStartVoice is false, the
        // loop ends after one more icon refresh.
        if (isStartVoice) {
            h.postDelayed(mUpdateMicStatusTimer, SPACE);
        }

        // The empty message makes the handler read the volume at once.
        h.sendEmptyMessage(0);
    }

    @Override
    protected void initRecog() {
        // The recognizer is built only when none exists. The listener gets the parent's _handler,
        // so recognizer events come back through handleMsg.
        if (null == myRecognizer) {
            listener = new MessageStatusRecogListener(_handler);
            myRecognizer = new MyRecognizer(this, listener);
            status = 2;
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
    }

    /**
     * Keeps isStartVoice in step with status: 2 means idle, and 3, 4, 5, 8001 and 10 mean
     * listening. Any other code leaves isStartVoice unchanged.
     */
    private void updateBtnTextByStatus() {
        switch (status) {
            case 2:
                isStartVoice = false;
                speech.setEnabled(true);
                break;
            case 3:
            case 4:
            case 5:
            case 8001:
                isStartVoice = true;
                speech.setEnabled(true);
                break;
            case 10:
                isStartVoice = true;
                speech.setEnabled(true);
                break;
        }
    }
    /**
     * 开始语音识别
     */
    protected void start() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Recognition parameters are rebuilt from the default shared preferences each time
        // listening starts.
        Map<String, Object> params = new OfflineRecogParams(this).fetch(sp);
        // myRecognizer must already exist, which initRecog provides.
        myRecognizer.start(params);
        updateMicStatus();
    }

    /**
     * 开始录音后，手动停止录音。SDK会识别在此过程中的录音。
     */
    private void stop() {
        if (myRecognizer != null) {
            myRecognizer.stop();
        }
    }

    /**
     * 开始录音后，取消这次录音。SDK会取消本次识别，回到原始状态。
     */
    private void cancel() {
        if (myRecognizer != null) {
            myRecognizer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRecog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any active session is stopped before the recognizer is released. initRecog rebuilds the
        // recognizer on the next resume.
        closeVoice();
        myRecognizer.release();
        myRecognizer = null;
    }

    @Override
    protected void onDestroy() {
        LOG.I("onDestroy");
        // The null check is needed because onPause has usually released the recognizer already.
        if (myRecognizer != null) {
            myRecognizer.release();
            myRecognizer = null;
            LOG.I("onDestroy release");
        }
        super.onDestroy();
    }

}
