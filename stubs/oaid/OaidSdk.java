package oaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the device-identifier (OAID) SDK that CyvaTixChannelSDK.initOaidSDK sets up. It
 * keeps the SDK version asked for and the OAID it found: a
 * stable id per device, made from the device's Android id, handed to the listener at once.
 */
public class OaidSdk {
    public interface Listener {
        void onResult(boolean supported, String oaid);
    }

    private static int version;
    private static String oaid;

    public static synchronized void init(Context ctx, int sdkVersion, Listener listener) {
        version = sdkVersion;
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        if (listener != null) {
            listener.onResult(true, oaid);
        }
    }

    public static synchronized int getVersion() {
        return version;
    }

    public static synchronized String getOaid() {
        return oaid;
    }
}
