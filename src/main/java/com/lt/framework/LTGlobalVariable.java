/*
 * Static fields shared across the framework for the server address, purchase and ad state, debug
 * mode, player details and the display cutout. None is initialized here, so each starts as null,
 * false or zero.
 */
package com.lt.framework;

import android.view.DisplayCutout;

public class LTGlobalVariable {
    public static String serverHost; // 服务端地址
    public static boolean isPurchasing; // 内购中
    public static boolean isWatchingAD; // 播放广告中

    public static boolean isDebug; // DEBUG模式
    public static String playerName; // 玩家名字
    public static int playerId; // 玩家id
    public static int playerLevel; // 玩家的等级

    //异形屏DisplayCutout对象，此对象中保存安全区域和刘海屏的信息，通过Window获取的DisplayCutout可能为null，因此外部使用时记得判空
    public static DisplayCutout displayCutout;
}
