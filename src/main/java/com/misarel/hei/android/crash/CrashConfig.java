/*
 * Holds one process-wide static folder path, empty until setReportPath; ErrorLogHelper treats
 * empty as unset.
 */
package com.misarel.hei.android.crash;

/**
 * Where .crash, .dmp and .log files wait for CrashUpload.
 */
public class CrashConfig {

    private static String reportPath = "";

    public static String getReportPath() {
        return reportPath;
    }

    public static void setReportPath(String path) {
        reportPath = path;
    }
}
