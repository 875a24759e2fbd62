// Stand-in for the Baidu speech sample's MyRecognizer: there is no speech engine here; start answers with the text of the system property "voice.text" as the words heard, or with the "no speech" error when it is empty.
package baidu.voice.control;

import android.content.Context;

import baidu.voice.recognization.StatusRecogListener;

import java.util.Map;

public class MyRecognizer {
    private StatusRecogListener listener;

    public MyRecognizer(Context context, StatusRecogListener listener) {
        this.listener = listener;
    }

    public void loadOfflineEngine(Map<String, Object> params) {
    }

    public void start(Map<String, Object> params) {
        listener.onAsrReady();
        String text = System.getProperty("voice.text", "");
        if (text.isEmpty())
            listener.onAsrFinishError("未检测到说话声，请重试");
        else
            listener.onAsrFinalResult(text);
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void release() {
        listener = null;
    }
}
