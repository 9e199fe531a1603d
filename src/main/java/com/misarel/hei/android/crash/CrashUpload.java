/*
 * Uploads cached crash dumps and log files from the report directory to one of two regional HTTP
 * endpoints. init must run first: it stores the context, reads the server node and platform from
 * the assets config, and picks the endpoints that getUrl later reads from static fields.
 * logService runs on a new thread under a class-wide lock, flushes ErrorLogHelper's cache, and on
 * every fourth call hands the report directory to uploadCrashFile. That method posts the first
 * listed file and, only if it uploads and is deleted, posts the rest through sendData; each URL
 * carries the file name plus device and user query parameters from getUpParams.
 */
package com.misarel.hei.android.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.misarel.hei.android.utils.FileUtils;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.HttpUtils;
import com.misarel.hei.android.utils.NetworkUtils;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.android.utils.UDIDUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CrashUpload {
    
    private final static String TAG = "[CrashUpload] ";
    
    /**
     * Set by init; getUrl builds every upload URL from these two fields, so it must not run before
     * init.
     */
    private static String LOG_SERVICE = "";
    private static String CRASH_REPORT = "";

    private final static String LOG_SERVICE_CN = "https://log-cn.example/logservice.php";
    private final static String LOG_SERVICE_OVERSEA = "https://log-oversea.example/logservice.php";
    private final static String CRASH_REPORT_CN = "https://log-cn.example/crashreport.php";
    private final static String CRASH_REPORT_OVERSEA = "https://log-oversea.example/crashreport.php";
    
    /**
     * Raw values from the assets config: the server node picks the endpoint pair, and the platform
     * goes into every upload's query.
     */
    private String gsp_dc_serverNode;
    private String gsp_dc_platform;
    private Context context;
    /**
     * Call counter shared by all logService threads; it is read and incremented only inside the
     * block synchronized on CrashUpload.class.
     */
    private static int index = 0;

    public Context getContext() {
        return context;
    }

    /**
     * Holder idiom: the nested class is initialised on the first getInstance call, so the
     * singleton is created lazily and once, by class-loading rules.
     */
    private static class CrashUploadHandler {
        
        private static CrashUpload instance = new CrashUpload();
    }
    
    public static CrashUpload getInstance() {
        
        return CrashUploadHandler.instance;
    }
    
    private CrashUpload() {
        
    }
    
    /**
     * Must run before any upload. Only the exact value "CN" selects the CN endpoints; any other
     * value, including "cn" in lower case, selects the oversea pair.
     */
    public void init(Context context) {

        this.context = context;
        this.gsp_dc_serverNode = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_serverNode");
        this.gsp_dc_platform = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_platform");

        if (this.gsp_dc_serverNode.equals("CN")) {
            CrashUpload.CRASH_REPORT = CRASH_REPORT_CN;
            CrashUpload.LOG_SERVICE = LOG_SERVICE_CN;
        } else {
            CrashUpload.CRASH_REPORT = CRASH_REPORT_OVERSEA;
            CrashUpload.LOG_SERVICE = LOG_SERVICE_OVERSEA;
        }
        
        HeLog.d(TAG + " 当前LogService缓存路径 ： " + CrashConfig.getReportPath());

    }
    
    /**
     * Builds the device and user fields for each upload URL. getUrl drops entries whose value is
     * empty, so a missing IP or version just leaves that key out. HashMap keeps no fixed order, so
     * the query order may vary.
     */
    private Map<String, String> getUpParams(String uid) {
        
        Map<String, String> upParams = new HashMap<>();
        
        upParams.put("bundle_name", SysUtils.getPackageName(context));
        upParams.put("cpuabi", Build.CPU_ABI);
        upParams.put("ip", NetworkUtils.getIpAddress(context));
        upParams.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        upParams.put("udid", UDIDUtils.getAndroidId(context));
        upParams.put("hardwareModel", SysUtils.getPhoneVersion());
        upParams.put("osVersion", SysUtils.getOsVersion());
        upParams.put("platform", this.gsp_dc_platform);
        upParams.put("uid", uid);
        upParams.put("version", SysUtils.getVersionName(context));
        
        return upParams;
    }
    
    /**
     * Proceeds only when the report path is configured, the network is up, a user ID is stored and
     * the directory lists files; each failed check returns, and files stay on disk for a later
     * call.
     */
    public void uploadCrashFile(String path) {

        // This gate checks the configured report path. The path argument is used only for the
        // listing further down.
        if (TextUtils.isEmpty(CrashConfig.getReportPath())) {
            HeLog.d(TAG + " uploadCrashFile" + "  PATH is null");
            return;
        }
        
        if(!NetworkUtils.isConnect(getInstance().getContext())){
            return;
        }

        // Without a stored user ID nothing is uploaded, because the ID is a required query
        // parameter.
        String he_userId = HeSharedPreferences.getString(context, "he_userId");
        if (TextUtils.isEmpty(he_userId)) {
            HeLog.d(TAG + " 文件上传缺少必要参数" + "  暂为获取到用户ID");
            return;
        }

        File crashDir = new File(path);
        if (!crashDir.exists()) {
            HeLog.d(TAG + " 上传文件夹不存在");
            return;
        }
        
        // listFiles returns null for a non-directory or on an I/O error, which is handled like an
        // empty directory. Its order is not guaranteed, so the "first" file is whichever comes
        // first in the listing.
        File[] dmpFiles = crashDir.listFiles();
        if (dmpFiles == null || dmpFiles.length == 0) {
            HeLog.d(TAG + " 当前无待上传文件 ");
            return;
        }

        HeLog.d(TAG + "开始上传文件   待上传文件数量 ： " + dmpFiles.length);

        if (dmpFiles.length > 0) {

            // The first file acts as a probe: the rest are sent only after it uploads with a 2xx
            // status and is deleted. If either step fails, every file stays on disk for the next
            // round.
            File firstFile = dmpFiles[0];
            String firstFileName = firstFile.getName();
            String url = getUrl(firstFileName, he_userId);

            try {
                byte[] bytes = FileUtils.readFileToBytes(firstFile);
                if (bytes != null) {
                    int responseCode = HttpUtils.byteFromPost(url, bytes);
                    // Integer division maps any code from 200 to 299 to 2: for example, 204 / 100
                    // = 2 deletes the file, while 302 / 100 = 3 leaves it in place.
                    if (responseCode / 100 == 2) {
                        boolean isDel = firstFile.delete();
                        if (isDel) {
                            HeLog.d(firstFileName + " 第一条上报成功" + " 文件已被删除！");
                            if (dmpFiles.length > 1) {
                                // Each remaining file is sent on its own; sendData catches its own
                                // exceptions, so one failure does not stop the others.
                                for (int i = 1; i < dmpFiles.length; i++) {
                                    sendData(dmpFiles[i], he_userId);
                                }
                            }
                        } else {
                            HeLog.d(firstFileName + " 文件删除失败！");
                        }
                    }
                } else {
                    HeLog.d(firstFileName + " 文件不存在！");
                }

            } catch (Exception e) {
                e.printStackTrace();
                HeLog.e(TAG, e.getMessage(),e);
            }

        }
    }
    
    /**
     * Returns at once and does the work on a new thread; nothing starts when no report path is
     * configured.
     */
    public void logService() {

        if (!TextUtils.isEmpty(CrashConfig.getReportPath())) {
            new Thread(new Runnable() {
                
                @Override
                public void run() {

                    // The class lock serialises concurrent calls, so cache writes, uploads and the
                    // counter update never interleave.
                    synchronized (CrashUpload.class) {
                        HeLog.d(TAG + " startLogService" + "  " + index);
                        try {

                            // Runs on every call, whether or not this round uploads.
                            ErrorLogHelper.getInstance().writeCache();
                            // only every fourth call uploads the cached files
                            if (index % 4 == 0) {
                                CrashUpload.getInstance().uploadCrashFile(CrashConfig.getReportPath());
                            }
                            // An exception above skips this increment, so the next call runs with
                            // the same index.
                            index++;
                        } catch (Exception e) {
                            HeLog.e(TAG,e.getMessage(), e);
                        }
                    }
                }
            }).start();
        }
        
    }

    /**
     * Same post-then-delete step as for the first file, but failures are only printed; the file
     * stays on disk and is tried again on a later round.
     */
    private void sendData(File file, String he_userId) {

        String name = file.getName();
        String url = getUrl(name, he_userId);
        try {
            byte[] bytes = FileUtils.readFileToBytes(file);
            if (bytes != null) {
                int responseCode = HttpUtils.byteFromPost(url, bytes);
                if(responseCode / 100 == 2) {
                    boolean isDel = file.delete();
                    if (isDel) {
                        HeLog.d(name + " 文件已被删除！");
                    } else {
                        HeLog.d(name + " 文件删除失败！");
                    }
                }
                
            } else {
                HeLog.d(name + " 文件不存在！");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Chooses the endpoint from the file suffix and builds the query. A ".dmp" file goes to the
     * crash report endpoint under a new name, so "a.dmp" becomes "ANDROID_CC_a.dmp.crash". A
     * ".log" file goes to the log service. A ".crash" file, or any other suffix, falls back to the
     * crash report endpoint.
     */
    private String getUrl(String fileName, String he_userId) {

        String url = CrashUpload.CRASH_REPORT;
        if (fileName.endsWith(".dmp")) {
            url = CrashUpload.CRASH_REPORT;
            fileName = "ANDROID_CC_" + fileName + ".crash";
        } else if (fileName.endsWith(".log")) {
            url = CrashUpload.LOG_SERVICE;
        } else if (fileName.endsWith(".crash")) {
            url = CrashUpload.CRASH_REPORT;
        }
        // isFirst is cleared only after a non-empty entry is appended, so skipped empty values
        // never add a separating "&".
        boolean isFirst = true;
        StringBuilder upParamsUrl = new StringBuilder();
        Set<Map.Entry<String, String>> entries = getUpParams(he_userId).entrySet();
        for(Map.Entry<String, String> entry : entries) {
            if(TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if(!isFirst) {
                upParamsUrl.append("&");
            }
            try {
                upParamsUrl.append(entry.getKey());
                upParamsUrl.append("=");
                // Only the values are URL-encoded as UTF-8; keys are fixed names, and the file
                // name is appended as is.
                upParamsUrl.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                HeLog.e(TAG , e.getMessage(), e);
            }
            isFirst = false;
        }

        // Example: for "a.dmp" and uid 42 the result is CRASH_REPORT +
        // "?file=ANDROID_CC_a.dmp.crash&" followed by pairs such as "uid=42" joined by "&".
        StringBuilder builder = new StringBuilder()
        .append(url)
        .append("?file=")
        .append(fileName)
        .append("&")
        .append(upParamsUrl);

        String result = builder.toString();
        HeLog.d(TAG + " 上传文件url ： " + result);
        return result;
    }
    
    

}
