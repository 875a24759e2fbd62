// Stand-in for the Baidu speech sample's OfflineRecogParams: the recogniser's parameters, taken from the settings (the stand-in recogniser reads none of them).
package baidu.voice.recognization.offline;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class OfflineRecogParams {

    public OfflineRecogParams(Context context) {
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        return new HashMap<String, Object>(sp.getAll());
    }

    public static Map<String, Object> fetchOfflineParams() {
        return new HashMap<String, Object>();
    }
}
