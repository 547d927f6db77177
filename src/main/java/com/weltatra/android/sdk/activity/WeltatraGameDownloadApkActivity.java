/*
 * Downloads an APK over HTTP into the app's external "niuniuapk" directory and then hands it to
 * the system package installer. onCreate binds the views, reads the title, URL and finish flag
 * from the launching Intent, then calls startDownload. The worker thread asks for the size,
 * resumes or restarts the file, and streams it to disk. It reports progress through MessageHandler
 * on the main thread, then calls onDownloadComplete, which launches the installer. The nested
 * listeners map FileDownloader status callbacks onto the same button, text and progress bar, and
 * share downloadUrl, savePath and isDownloadFinished with the activity.
 */
package com.weltatra.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.weltatra.android.sdk.internal.NetworkUtil;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.PathUtils;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.SdkLogger;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

/**
 * Keeps one download per screen, and the single action button doubles as retry and install;
 * onBackPressed is empty, so Back cannot close the screen.
 */
public class WeltatraGameDownloadApkActivity extends WeltatraGameBaseActivity {
    /**
     * Read from the WELTATRA_TYPE extra; when true, the activity finishes right after the
     * installer is started.
     */
    public boolean finishAfterInstall = false;
    /**
     * Filled from the APPAAME_url extra; if it stays empty, startDownload fails at the substring
     * call and reports the generic unknown-error message.
     */
    public String downloadUrl = "";
    /**
     * Set in onCreate and overwritten by DownloadStatusListener on completion; startDownload
     * builds its own path and never reads this field.
     */
    public String savePath = "";
    public Thread downloadThread = null;
    public TextView titleText;//标题
    public TextView descText;//下载状态描述
    public Button actionButton;//行动按钮
    public ProgressBar progressBar;//进度条
    /**
     * Keys keep the leading slash of the URL's last segment, e.g. "/game.apk"; the value is the
     * size seen on the previous attempt in this instance and decides resume versus restart.
     */
    public HashMap<String,Long> downloadSizes = new HashMap<>();//文件名对应的文件总大小
    /**
     * MessageHandler checks it before touching views; it is also passed to FileDownloader.delete.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(this);//活动引用
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * delivers worker messages on the main looper.
     */
    public MessageHandler handler = new MessageHandler();
    public boolean isDownloadFinished = false;//下载完成 (the FileDownloader listener DownloadStatusListener sets it)

    /**
     * Scales by 100, rounds to an int and divides back, e.g. 1.23456 becomes 123.456, then 123,
     * then 1.23; a null argument throws when it is unboxed.
     */
    public final float roundToTwoDecimals(Float num) {
        return Math.round(num * 100) / 100f;
    }

    /**
     * Called from the worker thread and from DownloadStatusListener, so the view updates and the
     * install are posted to the UI thread.
     */
    public final void onDownloadComplete(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String savePath = file.getAbsolutePath();
                progressBar.setProgress(100);
                updateButton("已下载完成", true, "安装");
                File apkFilePath = new File(savePath);//将要安装的文件
                // Guards against the file having been removed between writing and this posted
                // callback.
                if (apkFilePath.exists()) {
                    installApk(apkFilePath);
                    // The installer runs in its own task, so finishing here does not cancel it.
                    if (finishAfterInstall) finish();
                }
            }
        });
    }

    /**
     * Touches views, so callers must be on the main thread. An enabled button gets the red
     * drawable, a disabled one the grey "get verify again" drawable.
     */
    public final void updateButton(String content, boolean isEnable, String btnStr) {
        descText.setText(content);
        actionButton.setEnabled(isEnable);
        actionButton.setText(btnStr);
        actionButton.setBackgroundDrawable(ActivityHelper.getDrawableByName(
                isEnable ? "niudraw_btn_red_color_off" : "niudraw_btn_get_verify_again_bg"));
    }

    /**
     * Builds an ACTION_VIEW install Intent for the file and starts it only if some activity can
     * handle it; otherwise nothing happens.
     */
    public void installApk(File file) {
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //7.0及以上使用此方法
        if (Build.VERSION.SDK_INT > 23) {
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(),
                    getPackageName() + ".file_provider",
                    file);
            //赋予临时的读权限
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Without this grant, the installer could not open the content URI.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before 7.0, a plain file URI is accepted by the installer.
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // Checking for a handler first avoids ActivityNotFoundException on devices without an
        // installer.
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(installIntent, 0);
        if (resolveInfoList.size() > 0) {
            startActivity(installIntent);
        }
    }

    /**
     * Disables the button first so a click cannot start a second worker, then does all network and
     * disk work off the main thread. Only the error paths re-enable the button, through a what=1
     * message.
     */
    public void startDownload(final String url) {
        actionButton.setEnabled(false);
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                Bundle bundle;
                int progress = 0;
                RandomAccessFile fos = null;
                Response response = null;
                try {
                    // 获取文件名
                    String fileName = url.substring(url.lastIndexOf("/"));
                    // 下载到应用外部文件目录
                    String apkCacheDir = getExternalFilesDir("niuniuapk").getPath();
                    File apkFile = new File(apkCacheDir, fileName);
                    boolean isDownload = true;
                    // A separate GET made only to read Content-Length. It uses the downloadUrl
                    // field rather than the url parameter, which are the same at both call sites.
                    // OkHttp reports -1 when the length is unknown.
                    Long allBytes = fetchContentLength();
                    // A first attempt, or an unchanged size, resumes from the bytes already on
                    // disk. A changed size, e.g. 50 MB recorded and now 52 MB, deletes the partial
                    // file and requests the whole resource.
                    if (downloadSizes.get(fileName) == null || downloadSizes.get(fileName).equals(allBytes)) {
                        isDownload = true;

                    } else {
                        isDownload = false;
                        apkFile.delete();
                    }
                    // "rw" creates the file when missing and keeps existing bytes, which the later
                    // seek appends after.
                    fos = new RandomAccessFile(apkFile, "rw");
                    // Recording the size here lets the next button press detect a changed server
                    // file.
                    downloadSizes.put(fileName, allBytes);

                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = null;
                    if (isDownload) {
                        // The range starts at the current file length; an empty or new file gives
                        // "bytes=0-", the whole file.
                        String range = String.format(Locale.CHINESE, "bytes=%d-", apkFile.length());
                        builder = new Request.Builder().url(url).header("range", range);
                    } else {
                        builder = new Request.Builder().url(url);
                    }

                    response = client.newCall(builder.build()).execute();
                    ResponseBody responseBody = response.body();
                    // 服务器不支持断点续传时返回整个文件(200)，从头写入
                    if (response.code() == 200) fos.setLength(0);
                    // 下载新内容
                    if (allBytes != apkFile.length() || allBytes == 0) {
                        // A non-2xx reply, for example a rejected range, becomes an IOException
                        // and shows the "continue downloading" retry text.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        // Positions the writer at the end of the existing bytes, so resumed data
                        // is appended rather than overwritten.
                        fos.seek(apkFile.length());
                        InputStream inputStream = responseBody.byteStream();
                        byte[] buffer = new byte[1024];
                        int byte_read = inputStream.read(buffer);
                        Long interval_time = 0L;
                        Long download_byte = 0L;
                        Long download_time = System.currentTimeMillis();
                        Long last_length = 0L;
                        String download_speed = "";
                        while (byte_read != -1) {
                            fos.write(buffer, 0, byte_read);
                            // 已下载字节
                            Long download_length = apkFile.length();
                            // Elapsed milliseconds and bytes accumulate until a window of at least
                            // one second has passed. The shown speed is that window's bytes
                            // divided by 1024, e.g. 2,560,000 bytes gives 2500.0Kb/s, and it is
                            // then reset.
                            interval_time += (System.currentTimeMillis() - download_time);
                            download_byte += (download_length - last_length);
                            download_time = System.currentTimeMillis();
                            if (interval_time / 1000 >= 1) {
                                download_speed = roundToTwoDecimals((float) download_byte / 1024) + "Kb/s";
                                interval_time = 0L;
                                download_byte = 0L;
                            }
                            // 计算当前下载百分比
                            progress = (int) (((float) download_length / allBytes) * 100);
                            if (progress > 100) progress = 100;
                            progressBar.setProgress(progress);
                            // 当前下载进度大小，单位MB
                            String currentTxt = progress + "%  ";
                            // Bytes divided twice by 1024, so 26,214,400 shows as 25.0M.
                            currentTxt += roundToTwoDecimals((float) download_length / 1024 / 1024) + "M";
                            currentTxt += "/";
                            // 总下载大小，单位MB
                            currentTxt += roundToTwoDecimals((float) allBytes / 1024 / 1024) + "M ";
                            // 输出下载百分比，下载字数，下载速度
                            currentTxt += download_speed;
                            // The next chunk is read before this chunk's progress message is sent,
                            // and one message goes out per 1024-byte buffer.
                            byte_read = inputStream.read(buffer);
                            Message message = new Message();
                            // A what of 0 means in progress, and MessageHandler keeps the button
                            // disabled.
                            message.what = 0;
                            Bundle progressBundle = new Bundle();
                            progressBundle.putString("content", currentTxt);
                            progressBundle.putString("btnText", "正在下载");
                            message.setData(progressBundle);
                            handler.sendMessage(message);
                            last_length = download_length;
                        }
                    }
                    // 下载完成
                    onDownloadComplete(apkFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = 1;
                    bundle = new Bundle();
                    bundle.putString("content", "文件找不到");
                    bundle.putString("btnText", "重新下载");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = 1;
                    bundle = new Bundle();
                    // Chooses between a download error and a connectivity hint, depending on
                    // whether the network is up.
                    bundle.putString("content", NetworkUtil.isNetworkAvailable(activity) ? "下载新版本出错啦" : "请检查网络连接是否可用");
                    bundle.putString("btnText", "继续下载");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = 1;
                    bundle = new Bundle();
                    bundle.putString("content", "未知错误,请尝试重新下载");
                    bundle.putString("btnText", "继续下载");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } finally {
                    // Closes the file and the response on every path; closing errors are ignored.
                    CloseUtils.closeIOQuietly(fos, response);
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Starts "chmod 755" on the given path as a separate process, without waiting for it or
     * reading its exit status; IOException from starting it is only printed.
     */
    public final void makeExecutable(String file) {
        //修改文件权限为755
        try {
            String[] args = {"chmod", "755", file};
            java.lang.ProcessBuilder builder = new ProcessBuilder(args);
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only binds views here; it must run before handleIntentExtras, which writes titleText.
     */
    @Override
    public void initTitleBar() {
        bindViews();
    }

    /**
     * Copies the title, the finish flag and the URL from the Intent. An empty or null URL disables
     * the button with an error text, but onCreate still calls startDownload afterwards.
     */
    public final void handleIntentExtras() {
        Intent intent = getIntent();
        if (CommonUtils.isNotNull(intent)) {
            //首先接收到intent中是否含有APPAAME_title参数 标题
            if (intent.hasExtra("APPAAME_title")) {
                titleText.setText(intent.getStringExtra("APPAAME_title"));
            }
            //下载安装后是否关闭界面
            if (intent.hasExtra("WELTATRA_TYPE")) {
                finishAfterInstall = intent.getBooleanExtra("WELTATRA_TYPE", false);
            }
            //下载地址 判断非空
            if (intent.hasExtra("APPAAME_url")) {
                downloadUrl = intent.getStringExtra("APPAAME_url");
                if (CommonUtils.isEmpty(downloadUrl) || CommonUtils.isNull(downloadUrl)) {
                    updateButton("下载链接错误，请联系客服！", false, "无法下载");
                }
            }

        }
    }

    public final Long fetchContentLength() throws IOException {
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(new Request.Builder().url(downloadUrl).build()).execute();
        ResponseBody responseBody = response.body();
        Long allBytes = responseBody.contentLength();
        response.close();
        return allBytes;
    }



    /**
     * Resolves the view ids by resource name at run time and registers this activity as the click
     * listener for the action button.
     */
    public final void bindViews() {
        titleText = findViewById(ActivityHelper.getIdResId("niuviewid_mTitleView_view_download_result"));
        descText = findViewById(ActivityHelper.getIdResId("niuviewid_view_download_result_desc"));
        actionButton = findViewById(ActivityHelper.getIdResId("niuviewid_btn_download_result_goto_game"));
        progressBar = findViewById(ActivityHelper.getIdResId("niuviewid_pgb_download"));
        setClickListeners(this, new int[]{ActivityHelper.getIdResId("niuviewid_btn_download_result_goto_game")});
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * A retry or "安装" press reruns startDownload. With the file already complete, sizes match,
     * streaming is skipped and the installer opens.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (ActivityHelper.getIdResId("niuviewid_btn_download_result_goto_game") == id) {
            startDownload(downloadUrl);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout before initTitleBar, because findViewById needs the inflated views.
        setContentView(ActivityHelper.getLayoutResId("niulayout_act_download_apk"));

        //修改文件权限为755
        makeExecutable(PathUtils.getExternalAppFilesPath());
        //获取下载目录
        savePath = getExternalFilesDir("niuniuapk").getPath().toString();
        SdkLogger.info("下载路径", "======= " + savePath);

        initTitleBar();//初始化当前 界面信息
        //接收页面跳转intent中的参数
        handleIntentExtras();

        //开始下载
        startDownload(downloadUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps what 0 to a disabled button and what 1 to an enabled retry button, and ignores messages
     * once the weak reference is cleared.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                    case 1:
                        String content = msg.getData().getString("content");
                        String btnText = msg.getData().getString("btnText");
                        updateButton(content, msg.what == 0 ? false : true, btnText);
                        break;
                }
            }
        }
    }

    /**
     * Translates FileDownloader callbacks into the same button and progress states and keeps
     * isDownloadFinished current; it holds a strong reference to the activity.
     */
    static class DownloadStatusListener extends OnSimpleFileDownloadStatusListener {
        final WeltatraGameDownloadApkActivity activity;

        DownloadStatusListener(WeltatraGameDownloadApkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            activity.updateButton("正在等待下载", false, "正在等待下载...");
            activity.isDownloadFinished = false;
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            activity.updateButton("正在连接资源", false, "准备中...");
            activity.isDownloadFinished = false;
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            activity.updateButton("已经连接到了资源", false, "准备下载...");
            activity.isDownloadFinished = false;
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            float totalMb = (float)downloadFileInfo.getDownloadedSizeLong() / 1024.0F / 1024.0F;
            float fileMb = (float)downloadFileInfo.getFileSizeLong() / 1024.0F / 1024.0F;
            // Both sizes are rounded to two decimals in MB before dividing, e.g. 25.0 of 100.0 MB
            // gives 25.
            int percent = (int)(Math.round(totalMb * 100.0D) / 100.0F * 100.0F / (Math.round(fileMb * 100.0D) / 100.0F));
            activity.progressBar.setProgress(percent);
            // Adds a small look-ahead to the secondary bar, e.g. 512 KB/s on a 100 MB file gives
            // int(0.5)+1 = 1, so the secondary bar shows percent+1.
            int second = (int)(downloadSpeed * 100.0F / 1024.0F / (Math.round(fileMb * 100.0D) / 100.0F)) + 1;
            activity.progressBar.setSecondaryProgress(second + percent);
            String content = percent + "%   " + (float)Math.round(totalMb * 100.0D) / 100.0F + "M/" + (float)Math.round(fileMb * 100.0D) / 100.0F + "M    " + downloadSpeed + "KB/s";
            activity.updateButton(content, false, "紧张更新中，新版立马杀到");
            activity.isDownloadFinished = false;
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            activity.updateButton("下载已暂停", true, "继续下载...");
            activity.isDownloadFinished = false;
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            String savePath = downloadFileInfo.getFilePath();
            // Completion replaces the directory path from onCreate with the full file path.
            activity.savePath = savePath;
            activity.progressBar.setProgress(100);
            activity.updateButton("已下载完成", true, "安装");
            File apkFilePath = new File(savePath);
            if (apkFilePath.exists()) {
                // onDownloadComplete already installs and may finish; the check below repeats the
                // finish for this path.
                activity.onDownloadComplete(apkFilePath);
                activity.isDownloadFinished = true;
                if (activity.finishAfterInstall) {
                    activity.finish();
                }

            } else {
                // When the reported file is missing, the record is deleted;
                // DeleteDownloadFileListener reacts to a delete by starting the URL again.
                FileDownloader.delete(activity.downloadUrl, true, activity.activityRef);
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
                OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            String failType = failReason.getType();
            String failUrl = failReason.getUrl();
            // The generic error text stays for failure types not matched below; the matched types
            // replace only the description.
            activity.updateButton("下载出错！", true, "点击继续下载");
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
            // The toast shows the URL directly followed by the failure message.
            String failMsg = url + failReason.getMessage();
            ActivityHelper.showToast(failMsg);
            activity.isDownloadFinished = false;
        }

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            activity.updateButton("正在重试下载", false, "正在重试下载...");
            activity.isDownloadFinished = false;
        }
    }

    /**
     * Every callback is empty, so registering it has no effect on the screen.
     */
    static class DownloadFileChangeListener implements OnDownloadFileChangeListener {
        final WeltatraGameDownloadApkActivity activity;

        DownloadFileChangeListener(WeltatraGameDownloadApkActivity activity) {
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

    /**
     * Both success and failure start downloadUrl again, so any delete handled here leads to a
     * fresh download; the log lines only record the stage.
     */
    static class DeleteDownloadFileListener implements OnDeleteDownloadFileListener {
        final WeltatraGameDownloadApkActivity activity;

        DeleteDownloadFileListener(WeltatraGameDownloadApkActivity activity) {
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
}
