/*
 * Static helpers shared by the native layer: building query strings, forwarding messages to the
 * Unity GameObject named by SEND_TO_UNITY_OBJECT, checking and requesting runtime permissions, a
 * missing-permission dialog that can open the app's settings page, and an app restart. Every
 * activity-based helper reads the static activity, so setActivity must be called before any of
 * them. Each permission may have one registered listener, and
 * tryToFirePermissionRequestCompleteEvent delivers a result to it at most once per registration,
 * using the fired map as a guard. requestDynamicPermission reports already-granted permissions at
 * once and asks the system only for the rest.
 */
package com.lt.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LTTool {

    // 发送消息到Unity函数中使用的GameObjectName标量
    public static final String SEND_TO_UNITY_OBJECT = "LTNativeCallUnity";
    /**
     * Separators used by createURLParamString: the first joins a name to its value, the second
     * joins pairs.
     */
    public static final String QSTRING_EQUAL = "=";
    public static final String QSTRING_SPLIT = "&";
    /**
     * Holds one listener per permission name; registerPermissionRequestComplete refuses a second
     * one for the same name.
     */
    private static final Map<String, RequestPermissionCompleteListener> permissionListeners = new HashMap<>();
    /**
     * Records for each registered permission whether its listener has already been called, so a
     * result is delivered once until the permission is unregistered and registered again.
     */
    private static final Map<String, Boolean> permissionListenersFired = new HashMap<>();
    /**
     * Set by setActivity; hasPermission, requestDynamicPermission, the dialog and restart all
     * depend on it.
     */
    private static LTUnityPlayerActivity activity;
    /**
     * Fallback texts for showMissingPermissionDialog, used whenever the caller passes null or an
     * empty string.
     */
    private static final String defaultTitle = "帮助";
    private static final String defaultContent = "当前应用缺少必要权限。\n \n " + "请点击 \"设置\"-\"权限\"-打开所需权限。";
    private static final String defaultCancel = "取消";
    private static final String defaultEnsure = "设置";

    public static void setActivity(LTUnityPlayerActivity activity) {
        LTTool.activity = activity;
    }

    /**
     * Every framework log goes out at verbose level under the LTFramework tag.
     */
    public static void log(String s) {
        Log.v("LTFramework", s);
    }

    /**
     * 将map构造成 name1=value1&name2=value2&name3=value3
     *
     * @param data
     * @param isSort     是否要排序
     * @param isEncoded  是否要自动进行Url编码
     * @return
     */
    public static String createURLParamString(Map<String, String> data, boolean isSort, boolean isEncoded) {
        // Keys are copied into a list so they can be sorted without touching the map; without
        // isSort the order is whatever the map's own iteration gives.
        List<String> keyset = new ArrayList<>(data.keySet());
        if (isSort) {
            Collections.sort(keyset);
        }
        StringBuilder request = new StringBuilder();
        for (int i = 0; i < keyset.size(); i++) {
            String param_name = keyset.get(i);
            String param_value = data.get(param_name);
            if (isEncoded) {
                try {
                    // Values are encoded as UTF-8, which Java always supports, so the ignored
                    // exception is not expected. Example: {b: "x y", a: "1"} with isSort and
                    // isEncoded becomes a=1&b=x+y.
                    param_value = URLEncoder.encode(param_value, "utf-8");
                } catch (UnsupportedEncodingException ignored) {
                }
            }
            // The last pair gets no trailing separator; an empty map produces an empty string.
            if (i == keyset.size() - 1) {
                //最后一个字段
                request.append(param_name).append(LTTool.QSTRING_EQUAL).append(param_value);
            } else {
                request.append(param_name).append(LTTool.QSTRING_EQUAL).append(param_value).append(LTTool.QSTRING_SPLIT);
            }
        }
        return request.toString();
    }

    /**
     * 发送消息到Unity端
     *
     * @param funcName 函数名
     * @param str      传入的字符串
     */
    public static void sendMessageToUnity(String funcName, String str) {
        // Every message is also written to the error log before it is sent.
        Log.e("LTFramework", str);
        // Unity invokes the method funcName with str as its argument on the GameObject named by
        // SEND_TO_UNITY_OBJECT.
        UnityPlayer.UnitySendMessage(SEND_TO_UNITY_OBJECT, funcName, str);
    }

    /**
     * 将Log信息显示到Unity上
     *
     * @param str
     */
    public static void sendLogToUnity(String str) {
        // The LogMessage method on the Unity side receives the text.
        sendMessageToUnity("LogMessage", str);
    }

    /**
     * 发送弹窗代码到Unity上
     *
     * @param str
     */
    public static void sendTipToUnity(String str) {
        // The TipMessage method on the Unity side receives the text.
        sendMessageToUnity("TipMessage", str);
    }

    /**
     * 发送消息给Unity申请退出应用
     */
    public static void quitApplication() {
        // Sends an empty payload; nothing is closed on the native side here.
        sendMessageToUnity("QuitApplication", "");
    }

    /**
     * 是否已拥有某个权限
     */
    public static boolean hasPermission(String permission) {
        // Only PERMISSION_GRANTED counts as granted; every denial code returns false.
        int checkResult = PermissionChecker.checkSelfPermission(activity, permission);
        return checkResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 同时检查多个权限
     *
     * @param permissions
     * @return
     */
    public static boolean hasPermission(String[] permissions) {
        // An empty array counts as all granted; otherwise the first permission not granted ends
        // the loop with false.
        if (permissions.length == 0) return true;
        for (String permission : permissions) {
            int checkResult = PermissionChecker.checkSelfPermission(activity, permission);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestDynamicPermission(String[] permissions) {
        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //未授权
                LTTool.log(permission + "未批准");
                // Both branches add the permission to the request list; the rationale check only
                // changes the log line, and no explanation dialog is shown here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    //用户已经拒绝过,弹出说明框
                    LTTool.log(permission + "用户拒绝了，弹出说明窗口");
                    notGrantedPermissions.add(permission);
                } else {
                    //直接调用下面的 ActivityCompat.requestPermissions 弹出权限请求框
                    LTTool.log(permission + "可以请求");
                    notGrantedPermissions.add(permission);
                }
            } else {
                LTTool.log(permission + "已批准");
                // A permission that is already granted is reported as success at once, firing its
                // listener if one is registered and has not fired yet.
                tryToFirePermissionRequestCompleteEvent(permission, true);
            }
        }
        // The system request runs only when something is missing; Android returns its outcome
        // through the activity's onRequestPermissionsResult with REQUEST_CODE_DYNAMIC_PERMISSION.
        if (notGrantedPermissions.size() > 0) {
            String[] notGrantedPermissionArray = new String[notGrantedPermissions.size()];
            notGrantedPermissions.toArray(notGrantedPermissionArray);
            ActivityCompat.requestPermissions(activity, notGrantedPermissionArray, LTGlobalConstant.REQUEST_CODE_DYNAMIC_PERMISSION);
        }

    }

    /**
     * 注册申请权限完成时的回调,每个权限只允许注册一个
     *
     * @param permission 权限代码
     * @param listener   回调
     */
    public static void registerPermissionRequestComplete(String permission, RequestPermissionCompleteListener listener) {
        // A second registration for the same permission is logged and dropped, leaving the first
        // listener and its fired flag unchanged.
        if (permissionListeners.containsKey(permission)) {
            Log.e("LTFramework", "Permission :" + permission + " already has listener");
            return;
        }
        permissionListeners.put(permission, listener);
        // A new registration starts unfired, so its first result will be delivered.
        permissionListenersFired.put(permission, false);
    }

    /**
     * Removing both entries lets a later registration start fresh; removing a name that is not
     * registered changes nothing.
     */
    public static void unRegisterPermissionRequestComplete(String permission) {
        permissionListeners.remove(permission);
        permissionListenersFired.remove(permission);
    }

    /**
     * 尝试回调申请权限完成的接口
     *
     * @param permission 权限代码
     * @param result     是否成功
     */
    public static void tryToFirePermissionRequestCompleteEvent(String permission, boolean result) {
        // Permissions without a listener are ignored.
        if (permissionListeners.containsKey(permission)) {
            RequestPermissionCompleteListener listener = permissionListeners.get(permission);
            Boolean isFired = permissionListenersFired.get(permission);
            // The flag is set to true before the listener runs, so a call for the same permission
            // made from inside the listener does not fire it a second time.
            if (!isFired) {
                permissionListenersFired.remove(permission);
                permissionListenersFired.put(permission, true);
                listener.requestComplete(result);
            }
        }
    }

    /**
     * 显示缺少权限提示框
     *
     * @param title             标题
     * @param content           内容
     * @param cancelBtn         取消按钮的文本
     * @param ensureBtn         确定按钮的文本
     * @param notGrantedArray   未批准的权限合集
     * @param yesListener       点击取消按钮的回调
     * @param noListener        点击确定按钮的回调
     */
    public static void showMissingPermissionDialog(String title, String content,
                                                   String cancelBtn,
                                                   String ensureBtn, ArrayList<String> notGrantedArray,
                                                   final OnYesListener yesListener
            , final OnNoListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // TextUtils.isEmpty treats null and "" alike, so either one selects the default text.
        builder.setTitle(TextUtils.isEmpty(title) ? defaultTitle : title);
        builder.setMessage(TextUtils.isEmpty(content) ? defaultContent : content);

        // The negative (cancel) button dismisses the dialog and then calls yesListener.
        builder.setNegativeButton(TextUtils.isEmpty(cancelBtn) ? defaultCancel : cancelBtn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        yesListener.onYes(dialog);
                    }
                });

        // The positive (settings) button dismisses the dialog, opens this app's system settings
        // page and then hands the still-missing permissions to noListener.
        builder.setPositiveButton(TextUtils.isEmpty(ensureBtn) ? defaultEnsure : ensureBtn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // 跳转到系统设置权限页面
                gotoSetting(activity);
                noListener.onNo(dialog, notGrantedArray);
            }
        });
        // The dialog cannot be closed with back or an outside tap, so it ends only through one of
        // the two buttons and their listeners.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 重启应用程序
     */
    public static void restart() {
        PackageManager pm = activity.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(activity.getPackageName());
        // makeRestartActivityTask builds an intent that clears the existing task and starts the
        // launch activity in a new one.
        Intent restartIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());
        activity.startActivity(restartIntent);
        // The process exits with status 0 only after the restart intent has been handed to the
        // system, so the app comes back fresh.
        Runtime.getRuntime().exit(0);
    }

    /**
     * 动态申请权限和免权限申请结果回调
     */
    public interface RequestPermissionCompleteListener {
        /**
         * Receives true when the permission was already granted; otherwise, the value passed to
         * tryToFirePermissionRequestCompleteEvent.
         */
        void requestComplete(boolean result);
    }

    public static void gotoSetting(Context context) {
        // Opens the system's details screen for the given context's package, where the user can
        // grant permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Called after the cancel button has closed the missing-permission dialog.
     */
    public interface OnYesListener {
        void onYes(DialogInterface dialog);
    }

    /**
     * Called after the settings page has been opened, with the list the dialog was shown for.
     */
    public interface OnNoListener {
        void onNo(DialogInterface dialog, ArrayList<String> notGrantedArray);
    }
}
