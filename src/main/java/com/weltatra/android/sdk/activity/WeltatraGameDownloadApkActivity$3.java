package com.weltatra.android.sdk.activity;

import android.util.Log;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;

class WeltatraGameDownloadApkActivity$3 implements OnDeleteDownloadFileListener {
    final WeltatraGameDownloadApkActivity activity;

    WeltatraGameDownloadApkActivity$3(WeltatraGameDownloadApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
        Log.e("000000000000000000004", "准备删除中。。。");
    }

    @Override
    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
        FileDownloader.start(activity.downloadUrl);
        Log.e("000000000000000000005", "删除成功。。。");
    }

    @Override
    public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo,
            OnDeleteDownloadFileListener.DeleteDownloadFileFailReason failReason) {
        FileDownloader.start(activity.downloadUrl);
        Log.e("000000000000000000003", failReason.toString());
    }
}
