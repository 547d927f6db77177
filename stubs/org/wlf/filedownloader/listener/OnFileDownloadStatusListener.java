// Stand-in for org.wlf FileDownloader's OnFileDownloadStatusListener: the callbacks the
// unjoined download listener overrides.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * Declares download-status callbacks, from waiting through progress and pause to completion,
 * failure or retry; the nested exception holds the failing URL and a type string.
 */
public interface OnFileDownloadStatusListener {
    void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

    void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes);

    class FileDownloadStatusFailReason extends Exception {
        public static final String TYPE_URL_ILLEGAL = "url_illegal";
        public static final String TYPE_STORAGE_SPACE_IS_FULL = "storage_space_is_full";
        public static final String TYPE_NETWORK_DENIED = "network_denied";
        public static final String TYPE_NETWORK_TIMEOUT = "network_timeout";

        private final String url;
        private final String type;

        public FileDownloadStatusFailReason(String url, String message, String type) {
            super(message);
            this.url = url;
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
