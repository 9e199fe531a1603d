/*
 * A singleton that loads the properties file lazily on the first lookup and serves every later key
 * from memory.
 */
package com.misarel.hei.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the SDK's basic config, a properties file in the app's assets.
 */
public class PropertiesUtils {

    private static final String BASIC_CONFIG = "he_basic_config.properties";
    private static final PropertiesUtils INSTANCE = new PropertiesUtils();

    private Properties basicConfig;

    public static PropertiesUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return the value, or "" when the key or the file is missing
     */
    public synchronized String getBasicConfigValueFromAssets(Context context, String key) {
        // A failed read still caches an empty Properties. The file is then not retried, and every
        // key gives "" for the rest of the process.
        if (basicConfig == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(BASIC_CONFIG)) {
                // Read as UTF-8, whereas Properties.load(InputStream) would assume ISO-8859-1.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                HeLog.e("[PropertiesUtils] ", BASIC_CONFIG + " not readable", e);
            }
            basicConfig = properties;
        }
        // Values are trimmed, so " 1234567 " gives "1234567".
        return basicConfig.getProperty(key, "").trim();
    }
}
