package com.weltatra.android.sdk.activity;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;

class WeltatraGameDownloadApkActivity$2 implements OnDownloadFileChangeListener {
    final WeltatraGameDownloadApkActivity activity;

    WeltatraGameDownloadApkActivity$2(WeltatraGameDownloadApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, OnDownloadFileChangeListener.Type type) {
    }

    @Override
    public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
    }
}
