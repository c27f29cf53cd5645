/*
 * Runs runtime permission requests through one shared instance: the chained setters fill shared
 * fields, and request() either answers at once or asks the system and parks the callback under its
 * request code. Results must be forwarded to onRequestPermissionsResult, which takes the parked
 * callback and reports granted, rationale or denied. Each chain must reach request() before
 * another chain starts setting the fields.
 */
package hgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请：getInstance().requestCode(..).from(..).permissions(..).callback(..).request()，
 * 结果由 onRequestPermissionsResult 交给对应请求码的回调。
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    private final Map<Integer, PermissionCallback> pending = new HashMap<>();
    private int requestCode;
    private Activity activity;
    private String[] permissions = new String[0];
    private PermissionCallback callback;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionManager requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionManager from(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionManager permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 已有全部权限时直接回调 onGranted，否则向系统申请
     */
    public synchronized void request() {
        // Without a callback the logging defaults are used; clearing the field keeps the next
        // chain from reusing this one.
        PermissionCallback cb = callback == null ? new PermissionCallback() : callback;
        callback = null;
        // Before API 23 there are no runtime prompts, so the request is treated as granted.
        if (hasPermissions(activity, permissions) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cb.onGranted(requestCode);
            return;
        }
        // A second request with the same code replaces the earlier parked callback.
        pending.put(requestCode, cb);
        activity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback cb;
        Activity from;
        synchronized (this) {
            // Removing under the lock lets each parked callback fire once; an unknown or already
            // answered code is ignored.
            cb = pending.remove(requestCode);
            from = activity;
        }
        if (cb == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean rationale = false;
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as denied: three permissions with two results deny the
            // third.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (from != null && from.shouldShowRequestPermissionRationale(permissions[i])) {
                    rationale = true;
                }
            }
        }
        if (denied.isEmpty()) {
            cb.onGranted(requestCode);
        } else if (!rationale || !cb.onDeniedWithRationale(requestCode, denied)) {
            cb.onDenied(requestCode, denied);
        }
    }
}
