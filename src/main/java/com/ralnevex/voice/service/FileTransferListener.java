package com.ralnevex.voice.service;

import java.io.File;

/**
 *  发送文件的监听。
 */
public interface FileTransferListener {
    /**
     * 取消的时候执行
     * @param taskId
     */

    public void onTransferError(int taskId);
    /**
     * 完成的时候执行
     * @param taskId
     */
    public void onTransferDone(int taskId, File cacheFile, boolean saveToLocal);

    /**
     * 发送进度改变的时候执行
     * @param taskId
     */
    public void onTransferProgress(int taskId);

    /**
     * 下载成功并得到path
     * @param dstFile
     */
    public void onFileSaved(File dstFile);
}
