/*
 * Holds the SDK init options. The package name starts null, mode defaults to -1 until setMode is
 * called, and fullScreen and cancelable both start true.
 */
package com.vivo.unionsdk.pay;

/**
 * 支付SDK初始化时候需要的配置文件。
 */
public class PayConfig {

    private String packageName;

    private int mode = -1;

    private boolean fullScreen = true;

    /**
     * No setter exists for this flag here, so isCancelable returns true for every instance.
     */
    private boolean cancelable = true;

    /**
     * 应用运行的环境
     *
     * @return int
     */
    public int getMode() {
        return mode;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 是否可取消界面，默认可以取消
     *
     * @return boolean
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * 是否全屏显示，默认全屏
     *
     * @return boolean
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    /**
     * 设置是否全屏显示。
     *
     * @param fullScreen true 全屏，false非全屏
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
