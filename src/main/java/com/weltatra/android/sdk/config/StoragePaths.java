/*
 * Holds constant host strings and relative storage path fragments. Each path constant ends with
 * the platform file separator, so a file name can be appended directly. For example, with "/" as
 * the separator, filesPath becomes "com.weltatra.android.sdkfile/files/".
 */
package com.weltatra.android.sdk.config;

import java.io.File;

public class StoragePaths {

    public static final class ServerUrls {
        /**
         * sdkHost and all six alternates hold the same host string.
         */
        public static final String sdkHost = "https://gateway.example".concat("");

        /**
         * Bare paths with no host prefix. ApiUrls builds its version and notice URLs on the
         * configurable page root instead.
         */
        public static final String versionUrl = "".concat("/version.php");

        public static final String noticeUrl = "".concat("/notice.php");

        public static final String sdkHostAlt1 = "https://gateway.example".concat("");
        public static final String sdkHostAlt2 = "https://gateway.example".concat("");
        public static final String sdkHostAlt3 = "https://gateway.example".concat("");
        public static final String sdkHostAlt4 = "https://gateway.example".concat("");
        public static final String sdkHostAlt5 = "https://gateway.example".concat("");
        public static final String sdkHostAlt6 = "https://gateway.example".concat("");
    }

    public static final String apkPath = "apk".concat(File.separator);
    public static final String menuPath = "menu".concat(File.separator);
    public static final String filesPath = "com.weltatra.android.sdkfile".concat(File.separator).concat("files").concat(File.separator);

}
