/*
 * Lets a third-party channel decide whether its own quit-game dialog is shown.
 */
package com.lt.framework;

public interface LTThirdpartyService {
    /**
     * 用于让第三方渠道控制是否显示自己的退出游戏界面函数
     *
     * @return true:的确显示了第三方的退出界面
     * false:没有显示第三方的退出界面
     */
    public boolean showNativeQuitDialog();
}
