package com.ralnevex.router.event;

/**
 * 解压结束，flag 为解压时传入的标记，3 表示解压失败
 */
public class UnZipEvent {

    private int flag;

    public UnZipEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
