// Stand-in for org.wlf FileDownloader's OnSimpleFileDownloadStatusListener: the base class of
// the unjoined download listener.
package org.wlf.filedownloader.listener.simple;

import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * Leaves every callback abstract, unlike the library's class, which gives each an empty body.
 */
public abstract class OnSimpleFileDownloadStatusListener implements OnFileDownloadStatusListener {
}
