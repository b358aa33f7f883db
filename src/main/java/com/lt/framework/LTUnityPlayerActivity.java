/*
 * Hosts the Unity player and wires it to the native bridge. On creation it registers itself and
 * its Google and Facebook services with LTUnityCallNative and requests runtime permissions through
 * LTTool. On Android P and later it stores the current display cutout in LTGlobalVariable. It also
 * starts a logcat process that writes rotating log files. Pausing and resuming the Unity player
 * are skipped while a purchase or ad is in progress. Permission and activity results are passed
 * back to LTTool and LTUnityCallNative.
 */
package com.lt.framework;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;

import com.lt.LTGoogleService;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LTUnityPlayerActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    //在打开游戏的时候， 请在这里检查应用所需要的权限
    private String[] requiredPermission = {  };


    /**
     * Only the missing-permission dialog's yes handler sets this, to true.
     */
    private boolean isRequireCheck;

    private OrientationEventListener orientationListener;

    /**
     * Kept so onDestroy can stop logcat; it stays null if exec threw.
     */
    private Process logcatProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LTUnityCallNative.setActivity(this);  //注册Activity
        LTUnityCallNative.setPlatformService(LTGlobalConstant.Platform_Google, new LTGoogleService());  //注册Google服务
        LTUnityCallNative.setPlatformService(LTGlobalConstant.Platform_Facebook, new LTFacebookLogin());   //注册Facebook服务
        LTUnityCallNative.setPurchasePlatform(LTGlobalConstant.Platform_Google);  //设置默认的支付平台

        // LTTool receives the activity before the permission request is issued.
        LTTool.setActivity(this); //初始化动态申请权限相关的
        LTTool.requestDynamicPermission(this.requiredPermission);

        // getDisplayCutout exists only from API 28, hence the guard. A rotation can move the
        // cutout to another edge, so it is read again on each orientation callback; root insets
        // are null until the view is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            orientationListener = new OrientationEventListener(getApplicationContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    WindowInsets windowInsets = getWindow().getDecorView()
                            .getRootWindowInsets();
                    if (windowInsets != null) {
                        LTGlobalVariable.displayCutout = windowInsets.getDisplayCutout();
                    }
                }
            };
            orientationListener.enable();
        }

        // getExternalFilesDir can return null when storage is unavailable; the resulting exception
        // lands in the catch, and file logging is simply skipped.
        try {
            //在Android/data/包名/files/Log文件夹生成log日志
            String logFolder = getExternalFilesDir(null).getPath() +   "/Log";

            File file = new File(logFolder);
            if(!file.exists()) {
                file.mkdir();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                    Locale.ENGLISH);
            // Gives a name like <yyyy-MM-dd_HH-mm-ss>_android.txt, so each launch writes a new
            // file; Locale.ENGLISH keeps the digits ASCII.
            String logPath = logFolder + "/"  + dateFormat.format(new Date()) + "_android.txt";

            // logcat's -r is in kilobytes, so each file rotates at 20480 KB (20 MB), and -n keeps
            // 25 rotated files, roughly 500 MB per launch at most.
            String[] cmd = new String[]{
                    "logcat",
                    "-f",
                    logPath,
                    "-r",
                    //存储的最大文件大小
                    "20480",
                    //存储的最大文件数量
                    "-n",
                    "25",
            };

            // The child process runs on its own and its output streams are never read here.
            logcatProcess = Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // The listener holds this activity; a recreated activity starts its own listener and logcat.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (logcatProcess != null) {
            logcatProcess.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Skipped while isPurchasing or isWatchingAD is set, so the player keeps running behind
        // the purchase or ad screen; onResume uses the same check.
        if (canUnityBePause()) {
            mUnityPlayer.pause();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (canUnityBePause()) {
            mUnityPlayer.resume();
        }
    }

    //回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Starts true, so an unrelated request code or an empty result array never shows the
        // dialog.
        boolean hasAllGranted = true;
        ArrayList<String> refusedPermissions = new ArrayList<>();

        if (requestCode == LTGlobalConstant.REQUEST_CODE_DYNAMIC_PERMISSION) {

            LTTool.log("授权结果如下：");
            // permissions and grantResults are parallel arrays. For {A, B} with {GRANTED, DENIED},
            // A fires a true event and B is logged and collected for the dialog.
            for (int i = 0; i < grantResults.length; i++) {

                String temp_permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    LTTool.log("允许" + temp_permission);
                    LTTool.tryToFirePermissionRequestCompleteEvent(temp_permission, true);
                }
                else {

                    LTTool.log("拒绝" + temp_permission);
                    hasAllGranted = false;
                    refusedPermissions.add(temp_permission);
                }
            }
        }

        // Refused permissions fire false events only when the user picks no; picking yes only sets
        // isRequireCheck.
        if (!hasAllGranted) {

            //如果有权限没有通过，就弹出提示Dialog
            LTTool.showMissingPermissionDialog("", "", "", "",
                    refusedPermissions,
                    new LTTool.OnYesListener() {

                        @Override
                        public void onYes(DialogInterface dialog) {
                            isRequireCheck = true;
                        }
                    },
                    new LTTool.OnNoListener() {

                        @Override
                        public void onNo(DialogInterface dialog, ArrayList<String> deniedPermissions) {

                            for (String temp_permission : deniedPermissions) {
                                LTTool.tryToFirePermissionRequestCompleteEvent(temp_permission, false);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after super so the bridge can route results for its registered services.
        LTUnityCallNative.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Notifies the window that it has been attached to the window manager.
     * Subtypes can override this to set up their interface elements in
     * the window.
     */
    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Attaching yields the first valid insets, which records the cutout before any orientation
        // event arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = getWindow().getDecorView()
                    .getRootWindowInsets();
            if (windowInsets != null) {
                LTGlobalVariable.displayCutout = windowInsets.getDisplayCutout();
            }
        }
    }

    /**
     * Returns false if either a purchase or an ad is active.
     */
    public boolean canUnityBePause() {

        return !LTGlobalVariable.isPurchasing && !LTGlobalVariable.isWatchingAD;
    }
}
