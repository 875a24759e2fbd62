// Stand-in for the Baidu speech sample's StatusRecogListener: told what the recogniser heard; the volume is always 0, since nothing records.
package baidu.voice.recognization;

public class StatusRecogListener implements IStatus {

    public int getVolumePercent() {
        return 0;
    }

    public void onAsrReady() {
    }

    public void onAsrFinalResult(String text) {
    }

    public void onAsrFinishError(String errorMessage) {
    }
}
