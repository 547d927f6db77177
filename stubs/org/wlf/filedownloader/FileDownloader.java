// Stand-in for org.wlf FileDownloader: only the calls the unjoined download listeners make;
// nothing is downloaded.
package org.wlf.filedownloader;

public class FileDownloader {
    public static void start(String url) {
    }

    /**
     * Deletes nothing and never calls the listener, unlike the library's delete.
     */
    public static void delete(String url, boolean deleteDownloadedFile, Object listener) {
    }
}
