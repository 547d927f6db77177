// Stand-in for org.wlf FileDownloader's OnDownloadFileChangeListener: the callbacks the
// unjoined download listener implements.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDownloadFileChangeListener {
    void onDownloadFileCreated(DownloadFileInfo downloadFileInfo);

    void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type);

    void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo);

    /**
     * Has no constants, unlike the library's Type.
     */
    enum Type {
    }
}
