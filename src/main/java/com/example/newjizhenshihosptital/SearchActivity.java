/*
 * Shows a search screen with a history list read from the local "search_log" table, newest first,
 * and lets the user search by typing or by voice. Submitting a keyword saves it to the history or
 * refreshes its timestamp, reloads the list and opens SearchResultActivity with the keyword. Voice
 * input goes through MyRecognizer: status messages come back through handleMsg, and a Handler
 * polls the listener's volume every SPACE milliseconds to animate the mic image. The shared
 * isStartVoice flag links these parts: every click handler first calls closeVoice, so while
 * listening, a tap only stops listening. The recognizer is created in onResume and released in
 * onPause.
 */
package com.example.newjizhenshihosptital;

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

public class SearchActivity extends ActivityCommon implements View.OnClickListener, IStatus, SearchAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private List<SearchEntity> list;
    private RelativeLayout layout;
    private TextView back;
    private ImageView search;
    private EditText edit;
    private ImageView speak;
    private Toolbar toolbar;
    private LinearLayout speech_layout;
    private ImageView speech;
    private TextView state;
    private int status;
    private boolean isStartVoice = false;
    private StatusRecogListener listener;
    protected MyRecognizer myRecognizer;
    /**
     * Maps the listener's volume percent to one of the five micImages; for example 12 is over 10
     * but not over 15, so type 2 is shown. The volume stays 0 (image 0) when no listener exists
     * yet.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理音量变化
            int vol = 0;
            if (listener != null)
                vol = listener.getVolumePercent();
            Log.i("MainActivity", "音量：" + vol);
            int type;
            if (vol <= 5) {
                type = 0;
            } else if (vol <= 10) {
                type = 1;
            } else if (vol <= 15) {
                type = 2;
            } else if (vol <= 20) {
                type = 3;
            } else {
                type = 4;
            }
            speech.setImageDrawable(micImages[type]);
        }
    };
    /**
     * Posted again by updateMicStatus each time, forming a loop that runs only while isStartVoice
     * is true.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };
    private int SPACE = 200; // 刷新音量动画的间隔
    /**
     * Holds five images indexed 0 to 4 by the type chosen in h; it is filled in init.
     */
    private Drawable micImages[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        // The history list and adapter must exist before speak runs, so the screen is complete
        // when voice input starts.
        getSQLData();
        // Starts listening as soon as the screen opens, if isPermission is true.
        speak();
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.search_recycle);
        layout = (RelativeLayout) findViewById(R.id.search_layout);
        back = (TextView) findViewById(R.id.toolbar_back);
        search = (ImageView) findViewById(R.id.toolbar_search);
        edit = (EditText) findViewById(R.id.toolbar_edit);
        speak = (ImageView) findViewById(R.id.search_speak);
        toolbar = (Toolbar) findViewById(R.id.search_toolbar);

        speech_layout = (LinearLayout) findViewById(R.id.speech_layout);
        speech = (ImageView) findViewById(R.id.speech);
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
                // The event is null for plain IME actions, so it is checked before reading its key
                // code; either the send action or Enter submits the text.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = edit.getText().toString().trim();
                    refreshLog(v, content);
                }
                // Returning false lets the editor keep its default handling of the action.
                return false;
            }
        });
        micImages = new Drawable[]{
                ContextCompat.getDrawable(this, R.mipmap.voice_0),
                ContextCompat.getDrawable(this, R.mipmap.voice_1),
                ContextCompat.getDrawable(this, R.mipmap.voice_2),
                ContextCompat.getDrawable(this, R.mipmap.voice_3),
                ContextCompat.getDrawable(this, R.mipmap.voice_4)
        };
    }

    private void getSQLData() {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // The ordering is part of the selection string; l_date holds System.currentTimeMillis
        // values, so descending order puts the most recent search first. Rows whose l_id is -1 are
        // excluded.
        Cursor cursor = Sql.getInstance().query("search_log", new String[]{"*"}, "l_id!=? order by l_date desc", new String[]{"-1"}, null, null, null);
        while (cursor.moveToNext()) {
            SearchEntity entity = new SearchEntity();
            entity.setText(cursor.getString(cursor.getColumnIndex("l_name")));
            entity.setDate(cursor.getString(cursor.getColumnIndex("l_date")));
            list.add(entity);
        }
        cursor.close();
        // Each database use here is followed by close, so every method opens its own access
        // through Sql.getInstance.
        Sql.getInstance().close();
        // The adapter is built once and then only given the refreshed list, and the click listener
        // is attached again each time.
        if (adapter == null) {
            adapter = new SearchAdapter(this, list);
        } else {
            adapter.setList(list);
        }
        adapter.setOnItemClickListener(this);
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Tapping the edit box keeps the keyboard open; any other registered view hides it.
        if (view.getId() != R.id.toolbar_edit)
            SystemUtils.hideSoftInput(SearchActivity.this, view);

        // While voice input is active, the click only stops listening and is not handled further.
        // The background layout and edit box have no case below, so for them this hiding and
        // stopping is the whole effect.
        if (closeVoice()) {
            return;
        }
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_search:
                String content = edit.getText().toString().trim();
                refreshLog(view, content);
                break;
            case R.id.search_speak:
                speak();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back while listening stops voice input instead of leaving the screen.
                if (closeVoice())
                    b = true;
                else
                    b = super.onKeyDown(keyCode, event);
                break;
            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }
        return b;
    }

    /**
     * Returns true only when voice input was active and has now been stopped, so callers know the
     * event was consumed. Setting status to 2 makes updateBtnTextByStatus clear isStartVoice as
     * well, and the overlay is hidden through runOnUiThread.
     */
    private boolean closeVoice() {
        boolean b = false;
        LOG.I("closeVoice isStartVoice = " + isStartVoice);
        if (isStartVoice) {
            isStartVoice = false;
            stop();
            cancel();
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
            b = true;
        }
        return b;
    }

    private void refreshLog(View view, String content) {
        if (content.trim().isEmpty()) {
            MyToast.show("请填写关键字");
        } else {
            SystemUtils.hideSoftInput(SearchActivity.this, view);
            if (content.length() > 0 && !content.isEmpty()) {
                // Checks whether this keyword is already in the history; if several rows match,
                // the last l_id read is used.
                Cursor cursor = Sql.getInstance().query("search_log", new String[]{"l_id"}, "l_name=?", new String[]{content}, null, null, null);
                String id = "";
                while (cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndex("l_id"));
                }
                cursor.close();
                // An existing keyword only gets a new timestamp, which moves it to the top without
                // a duplicate row. For example, searching the same word twice leaves one entry,
                // dated by the second search.
                if (id != null && !id.isEmpty()) {
                    ContentValues cv = new ContentValues();
                    cv.put("l_date", System.currentTimeMillis());
                    Sql.getInstance().upData("search_log", cv, "l_id=?", new String[]{id});
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("l_name", content);
                    cv.put("l_date", System.currentTimeMillis());
                    Sql.getInstance().insert("search_log", cv);
                }
                Sql.getInstance().close();
                // Reloads the list so the new or moved entry shows up before the result screen
                // opens.
                getSQLData();
            }
            Intent intent = new Intent();
            intent.setClass(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("content", content);
            startActivity(intent);
            // Clears the box so the keyword is not left behind when the user comes back.
            edit.setText("");
        }
    }

    /**
     * Works as a toggle. Without permission it shows a toast naming RECORD_AUDIO as not granted;
     * when idle it starts recognition and shows the overlay; when listening it stops like
     * closeVoice but hides the overlay directly.
     */
    private void speak() {
        if (!isPermission) {
            List<String> permissions = new ArrayList<String>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            MyToast.show(getResources().getString(R.string.rc_permission_grant_needed) + PermissionUtil.getNotGrantedPermissionMsg(this, permissions));
        } else if (!isStartVoice) {
            isStartVoice = true;
            start();
            // 8001 is one of the values updateBtnTextByStatus treats as listening, so isStartVoice
            // stays true.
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

    @Override
    public void onTextClick(View view, int position) {
        if (closeVoice()) {
            return;
        }
        // Selecting a history item runs the search again, which also moves that entry to the top.
        String content = list.get(position).getText();
        refreshLog(view, content);
    }

    @Override
    public void onJtClick(int position) {
        if (closeVoice()) {
            return;
        }
        // Copies the history text into the box without searching, so the user can edit it first.
        edit.setText(list.get(position).getText());
    }

    @Override
    public void onDeleteClick(int position) {
        if (closeVoice()) {
            return;
        }
        // Deletion matches on l_name, so every row with this text is removed, not only the tapped
        // one.
        Sql.getInstance().delete("search_log", "l_name=?", new String[]{list.get(position).getText()});
        Sql.getInstance().close();
        getSQLData();
    }

    @Override
    public void onDeleteAllClick(int position) {
        if (closeVoice()) {
            return;
        }
        // The position is ignored; the whole history table is emptied.
        Sql.getInstance().deleteAll("search_log");
        Sql.getInstance().close();
        getSQLData();
    }


    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (state == null)
            return;
        switch (msg.what) {
            // For 6 the state text is cleared and listening is stopped. If arg2 is 1 the text in
            // msg.obj goes into the edit box and handling ends; otherwise msg.obj is shown as a
            // toast and control falls through the cases below. By then isStartVoice is false, so
            // the overlay is not shown again, and status becomes 6, which updateBtnTextByStatus
            // leaves unhandled.
            case 6:
                state.setText("");
                closeVoice();
                if (msg.arg2 == 1) {
                    edit.setText(msg.obj.toString());
                    return;
                }
                MyToast.show(msg.obj.toString());
            // 2 and 3 show the overlay and the speak prompt only while listening, then fall
            // through to store the status.
            case 2:
            case 3:
                if (isStartVoice) {
                    speech_layout.setVisibility(View.VISIBLE);
                    state.setText("请讲话");
                    LOG.I("显示图片 handelMsg");
                }
            case 4:
            case 5:
                status = msg.what;
                updateBtnTextByStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Reschedules itself only while listening, but always sends one redraw message, so the image
     * is updated once more after listening stops.
     */
    private void updateMicStatus() {
        if (isStartVoice) {
            h.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
        h.sendEmptyMessage(0);
    }

    @Override
    protected void initRecog() {
        // Creates the recognizer only when none exists, so repeated onResume calls do not build a
        // second one. The listener is given _handler for its messages, and status starts at 2.
        if (myRecognizer == null) {
            listener = new MessageStatusRecogListener(_handler);
            myRecognizer = new MyRecognizer(this, listener);
            status = 2;
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
    }

    /**
     * Derives isStartVoice from status: 2 clears it, while 3, 4, 5, 8001 and 10 set it. Any other
     * value leaves both the flag and the view unchanged.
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
            default:
                break;
        }
    }

    // 发送开始事件
    protected void start() {
        // 拼接识别参数
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Builds the offline recognition parameters from the default shared preferences on every
        // start, so changed settings apply to the next session.
        Map<String, Object> params = new OfflineRecogParams(this)
                .fetch(sp);
        myRecognizer.start(params);
        // Starts the volume animation loop alongside the recognizer.
        updateMicStatus();
    }


    // 发送结束事件
    private void stop() {
        // Null checks let closeVoice and speak run safely after onPause has released the
        // recognizer.
        if (myRecognizer != null) {
            myRecognizer.stop();
        }
    }

    // 发送取消事件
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
        // Stops any running session while the recognizer still exists, then releases it; setting
        // the field to null lets initRecog build a new one in onResume.
        closeVoice();
        myRecognizer.release();
        myRecognizer = null;

    }

    @Override
    protected void onDestroy() {
        LOG.I("onDestroy");
        // Guarded because onPause has normally already released the recognizer and set it to null.
        if (myRecognizer != null) {
            myRecognizer.release();
            myRecognizer = null;
            LOG.I("onDestroy release");
        }
        super.onDestroy();
    }
}
