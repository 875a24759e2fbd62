// Stand-in for the Baidu speech sample's ActivityCommon: the base of the speech screen; it asks for the microphone, creates the recogniser in onCreate and hands the recogniser's messages to handleMsg.
package baidu.voice.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public abstract class ActivityCommon extends AppCompatActivity {
    protected boolean isPermission;
    protected Handler _handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (!isPermission)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        initRecog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        isPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    protected void handleMsg(Message msg) {
    }

    protected abstract void initRecog();
}
