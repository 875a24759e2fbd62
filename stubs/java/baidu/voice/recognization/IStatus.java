// Stand-in for the Baidu speech sample's IStatus: the recogniser states that the stand-in recogniser reports.
package baidu.voice.recognization;

public interface IStatus {
    int STATUS_READY = 3;
    int STATUS_FINISHED = 6;
}
