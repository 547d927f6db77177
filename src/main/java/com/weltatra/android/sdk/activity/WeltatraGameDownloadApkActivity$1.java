package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.util.ActivityHelper;

import java.io.File;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

class WeltatraGameDownloadApkActivity$1 extends OnSimpleFileDownloadStatusListener {
    final WeltatraGameDownloadApkActivity activity;

    WeltatraGameDownloadApkActivity$1(WeltatraGameDownloadApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        WeltatraGameDownloadApkActivity.accessUpdateButton(activity, "正在等待下载", false, "正在等待下载...");
        activity.isDownloadFinished = false;
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        WeltatraGameDownloadApkActivity.accessUpdateButton(activity, "正在连接资源", false, "准备中...");
        activity.isDownloadFinished = false;
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        WeltatraGameDownloadApkActivity.accessUpdateButton(activity, "已经连接到了资源", false, "准备下载...");
        activity.isDownloadFinished = false;
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        float totalMb = (float)downloadFileInfo.getDownloadedSizeLong() / 1024.0F / 1024.0F;
        float fileMb = (float)downloadFileInfo.getFileSizeLong() / 1024.0F / 1024.0F;
        int percent = (int)(Math.round(totalMb * 100.0D) / 100.0F * 100.0F / (Math.round(fileMb * 100.0D) / 100.0F));
        activity.progressBar.setProgress(percent);
        int second = (int)(downloadSpeed * 100.0F / 1024.0F / (Math.round(fileMb * 100.0D) / 100.0F)) + 1;
        activity.progressBar.setSecondaryProgress(second + percent);
        String content = percent + "%   " + (float)Math.round(totalMb * 100.0D) / 100.0F + "M/" + (float)Math.round(fileMb * 100.0D) / 100.0F + "M    " + downloadSpeed + "KB/s";
        WeltatraGameDownloadApkActivity.accessUpdateButton(activity, content, false, "紧张更新中，新版立马杀到");
        activity.isDownloadFinished = false;
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        WeltatraGameDownloadApkActivity.accessUpdateButton(activity, "下载已暂停", true, "继续下载...");
        activity.isDownloadFinished = false;
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        String savePath = downloadFileInfo.getFilePath();
        WeltatraGameDownloadApkActivity.accessDownloadSizes(activity, activity.downloadSizes);
        WeltatraGameDownloadApkActivity.accessDownloadedPath(activity, savePath);
        activity.progressBar.setProgress(100);
        WeltatraGameDownloadApkActivity.accessUpdateButton(activity, "已下载完成", true, "安装");
        File apkFilePath = new File(savePath);
        if (apkFilePath.exists()) {
            activity.onDownloadComplete(apkFilePath);
            activity.isDownloadFinished = true;
            if (activity.finishAfterInstall) {
                activity.finish();
            }

        } else {
            FileDownloader.delete(activity.downloadUrl, true, WeltatraGameDownloadApkActivity.getActivityRef(activity));
        }
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
            OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
        String failType = failReason.getType();
        String failUrl = failReason.getUrl();
        WeltatraGameDownloadApkActivity.accessUpdateButton(activity, "下载出错！", true, "点击继续下载");
        if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
            activity.descText.setText("下载地址出错...");
        } else if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
            activity.descText.setText("本地存储空间不足...");
        } else if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
            activity.descText.setText("无法访问网络...");
        } else if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
            activity.descText.setText("连接超时...");
        }

        Throwable failCause = failReason.getCause();
        String failMsg = url + failReason.getMessage();
        ActivityHelper.showToast(failMsg);
        activity.isDownloadFinished = false;
    }

    @Override
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
        WeltatraGameDownloadApkActivity.accessUpdateButton(activity, "正在重试下载", false, "正在重试下载...");
        activity.isDownloadFinished = false;
    }
}
