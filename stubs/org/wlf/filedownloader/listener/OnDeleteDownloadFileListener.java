// Stand-in for org.wlf FileDownloader's OnDeleteDownloadFileListener: the callbacks the
// unjoined delete listener implements.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {
    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

    class DeleteDownloadFileFailReason extends Exception {
    }
}
