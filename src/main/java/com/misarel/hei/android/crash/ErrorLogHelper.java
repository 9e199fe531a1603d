/*
 * A singleton buffer: HeLog.e appends lines through add, and writeCache flushes them to a uniquely
 * named error_*.log file in CrashConfig's folder. Both methods lock the instance, so a line added
 * during a write waits and lands in the next file.
 */
package com.misarel.hei.android.crash;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Caches error log lines until logService writes them to a .log file in the report folder.
 */
public class ErrorLogHelper {

    private static final ErrorLogHelper INSTANCE = new ErrorLogHelper();

    private final StringBuilder cache = new StringBuilder();

    public static ErrorLogHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String line) {
        cache.append(line).append('\n');
    }

    /**
     * Writes the cached lines to a new .log file in the report folder and empties the cache.
     * Nothing is written while the cache is empty or no folder is set.
     */
    public synchronized void writeCache() throws IOException {
        String path = CrashConfig.getReportPath();
        if (cache.length() == 0 || TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        dir.mkdirs();
        // If the folder could not be made, this throws, and the cache is kept.
        File file = File.createTempFile("error_", ".log", dir);
        Files.write(file.toPath(), cache.toString().getBytes(StandardCharsets.UTF_8));
        // The cache is cleared only after a successful write, so a failed write keeps the lines
        // for the next call.
        cache.setLength(0);
    }
}
