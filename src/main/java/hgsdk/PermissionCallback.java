/*
 * Default callbacks for a permission request: granted and denied results are only logged and the
 * rationale hook declines, so callers subclass and override just the cases they need.
 */
package hgsdk;

import com.cyvatix.sdk.inner.utils.Logger;

import java.util.List;

/**
 * 权限申请结果，按需覆盖
 */
public class PermissionCallback {
    public void onGranted(int requestCode) {
        Logger.log("permission granted, requestCode = " + requestCode);
    }

    public void onDenied(int requestCode, List<String> deniedPermissions) {
        Logger.log("permission denied, requestCode = " + requestCode + " " + deniedPermissions);
    }

    /**
     * 被拒绝且系统建议说明原因时先调用；返回 true 表示已处理，不再调用 onDenied
     */
    public boolean onDeniedWithRationale(int requestCode, List<String> deniedPermissions) {
        return false;
    }
}
