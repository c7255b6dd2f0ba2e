// Stand-in for the map SDK's location client. The device's position is the fix configured in a
// data file: stubs/data/location.json (relative to the working directory), or the file named by
// the system property "stub.location.file". Once started, the client reports that fix to its
// listener on the main thread, then again every interval of its option until stopLocation or
// onDestroy. When the file cannot be read, it reports a location with a non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AMapLocationClient {

    private static final String DEFAULT_FILE = "stubs/data/location.json";
    /** Error code of a report made without a fix. */
    private static final int ERROR_NO_FIX = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (option.onceLocation) {
                started = false;
            }
            listener.onLocationChanged(readFix());
            // The listener may have stopped the client.
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readFix() {
        AMapLocation location = new AMapLocation();
        String path = System.getProperty("stub.location.file", DEFAULT_FILE);
        try {
            JSONObject fix = new JSONObject(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8));
            location.latitude = fix.getDouble("latitude");
            location.longitude = fix.getDouble("longitude");
            if (option.needAddress) {
                location.province = fix.optString("province");
                location.city = fix.optString("city");
            }
        } catch (IOException | JSONException e) {
            location.errorCode = ERROR_NO_FIX;
        }
        return location;
    }
}
