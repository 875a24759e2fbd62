// Stand-in for the Baidu speech sample's MessageStatusRecogListener: sends what the recogniser heard to a handler: what is the state; a final result carries the words in obj with arg2 = 1, an error carries its message in obj.
package baidu.voice.recognization;

import android.os.Handler;
import android.os.Message;

public class MessageStatusRecogListener extends StatusRecogListener {
    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        handler.sendMessage(handler.obtainMessage(STATUS_READY));
    }

    @Override
    public void onAsrFinalResult(String text) {
        Message msg = handler.obtainMessage(STATUS_FINISHED, text);
        msg.arg2 = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onAsrFinishError(String errorMessage) {
        handler.sendMessage(handler.obtainMessage(STATUS_FINISHED, errorMessage));
    }
}
