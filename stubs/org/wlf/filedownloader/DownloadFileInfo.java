// Stand-in for org.wlf FileDownloader's DownloadFileInfo: only what the unjoined download
// listeners read.
package org.wlf.filedownloader;

public interface DownloadFileInfo {
    long getDownloadedSizeLong();

    long getFileSizeLong();

    String getFilePath();
}
