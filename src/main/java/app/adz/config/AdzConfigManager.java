/*
 * Chooses, caches and stores the ad configuration JSON for the app. A bundled asset is picked by
 * device memory, then by country, then by two fixed fallbacks. It is decrypted when it lacks a
 * plain appId key and cached in mAssetsData, and the raw asset is also copied into the app's files
 * directory as AdzConfig.json. getConfigContant serves the asset on the first launch and otherwise
 * prefers the stored file. It falls back to the asset when the stored appId differs from
 * AppIdProvider's or the text lacks "country". modifyNetConfig replaces the stored file through a
 * temp file and keeps the previous one as a backup.
 */
package app.adz.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.ads.AdLog;
import app.ads.DeviceInfo;
import app.ads.InitLogger;
import app.util3.AppIdProvider;
import app.util3.Crypto;
import com.common.common.LauncherStats;
import config.AppSettings;
import config.AppConfig;

import gson.config.bean.local.AdzConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AdzConfigManager {

    public static final String ADZ_CONFIG_FILE = "AdzConfig.json";
    public static final String ADZ_CONFIG_FILE_CN = "AdzConfig_CN.json";
    public static final String ADZ_CONFIG_FILE_OTHER = "AdzConfig_OTHER.json";
    public static final String ADZ_CONFIG_FILE_LOW_MEMORY = "AdzConfig_OTHER_MEMORY.json";
    public static final String ADZ_CONFIG = "AdzConfig_";
    public static final String JSON_NAME = ".json";
    public static final String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp.json";
    public static final String ADZ_CONFIG_FILE_BK = "AdzConfigbk.json";
    private static AdzConfigManager instance;
    /**
     * Decrypted asset config from the first readAssest call that produced non-empty text; an empty
     * result is not cached, so the asset lookup repeats on the next call.
     */
    private String mAssetsData;
    private static String API_KEY = "YOUR_16_CHAR_KEY";
    /**
     * Set once getConfigContant has served the asset on a zero launch count; afterwards readAssest
     * copies the asset only when AdzConfig.json is missing, and getConfigContant reads the stored
     * file.
     */
    private boolean firstLuncherAssest = false;

    /**
     * The settings appId takes priority, then the appId parsed from the asset config, and "" when
     * neither is set or the asset yields nothing.
     */
    public static String getAdzConfigAppId(Context context) {
        if (!TextUtils.isEmpty(AppSettings.getInstance().appId)) {
            return AppSettings.getInstance().appId;
        } else {
            String data = getInstance().readAssest(context);
            if (!TextUtils.isEmpty(data)) {
                return getInstance().getAppId(data);
            }
        }
        return "";
    }

    private static final String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";


    /**
     * Streams the named asset byte for byte into file, overwriting it, so the stored copy keeps
     * the asset's encrypted or plain form; returns false on any read or write error.
     */
    private boolean copyAssets(Context context, String cfgName, File file) {
        AssetManager assetManager = context.getAssets();
        try (InputStream inputStream = assetManager.open(cfgName);
             FileOutputStream fos = new FileOutputStream(file)) {
            byte[] bytes = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, length);
            }
            fos.flush();
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    private String readAssest(Context context) {
        if (!TextUtils.isEmpty(mAssetsData)) {
            return mAssetsData;
        }
        String cfgNameType = "";
        String assetsConfig = "";
        long memory = DeviceInfo.getDevMemory();
        // Low-memory devices try their dedicated asset first; if it is missing or empty, the
        // country lookup below still runs.
        if (memory <= 2048) {
            assetsConfig = getCountryAsset(context, ADZ_CONFIG_FILE_LOW_MEMORY);
            cfgNameType = ADZ_CONFIG_FILE_LOW_MEMORY;
        }


        String country = AppConfig.getCountry(context);
        boolean isCNComplianceTest = InitLogger.getInstance().getAdNoCN(context);
        // With the compliance flag set, a CN country is swapped for US, so the lookup becomes
        // AdzConfig_US.json.
        if (isCNComplianceTest && !TextUtils.isEmpty(country) && country.equalsIgnoreCase("CN")) {
            country = "US";
        }
        if (TextUtils.isEmpty(assetsConfig) && !TextUtils.isEmpty(country)) {
            // For example, country "de" gives AdzConfig_DE.json.
            cfgNameType = ADZ_CONFIG + country.toUpperCase() + JSON_NAME;
            assetsConfig = getCountryAsset(context, cfgNameType);
        }
        // cfgNameType always names the last asset tried, so when every lookup is empty it ends as
        // the CN file, and that name is what gets copied below.
        if (TextUtils.isEmpty(assetsConfig)) {
            assetsConfig = getCountryAsset(context, ADZ_CONFIG_FILE_OTHER);
            cfgNameType = ADZ_CONFIG_FILE_OTHER;
        }
        if (TextUtils.isEmpty(assetsConfig)) {
            assetsConfig = getCountryAsset(context, ADZ_CONFIG_FILE_CN);
            cfgNameType = ADZ_CONFIG_FILE_CN;
        }

        File file = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        int userCurrent = LauncherStats.getUserLauncherCount();
        // Copies when the file is missing, or on every uncached call while the launch count is
        // zero or less and getConfigContant has not yet served the asset.
        if (!file.exists() ||
                (userCurrent <= 0 && !firstLuncherAssest)) {
            copyAssets(context, cfgNameType, file);
        }

        // The copy on disk keeps the raw asset text, while the cached value is the decrypted form.
        mAssetsData = getDecryptConfig(assetsConfig);
        return mAssetsData;
    }

    /**
     * Returns the asset's lines joined without separators, or "" when the asset cannot be opened
     * or read, which is how readAssest detects a missing asset.
     */
    private String getCountryAsset(Context context, String cfgTypeName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        StringBuilder assetsConfig = new StringBuilder();
        try {
            inputReader = new InputStreamReader(context.getAssets()
                    .open(cfgTypeName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                assetsConfig.append(line);
        } catch (IOException e) {
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
            }
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
            }
        }
        return assetsConfig.toString();
    }

    /**
     * Creates the shared instance lazily; the class lock is taken only while instance is still
     * null.
     */
    public static AdzConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdzConfigManager.class) {
                if (instance == null) {
                    instance = new AdzConfigManager();
                }
            }
        }
        return instance;
    }

    private AdzConfigManager() {
    }

    /**
     * Each line is trimmed and appended with no separator, so line breaks and indentation vanish;
     * returns null when the file is missing or unreadable.
     */
    private String readConfigContant(File file) {
        StringBuilder result = new StringBuilder();
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            try (BufferedReader br = new BufferedReader(inputStreamReader)) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    String trim = line.trim();
                    trim = trim.replaceAll("\r|\n", "");
                    result.append(trim);
                }
            }
        } catch (IOException e) {
            AdLog.LogE("readConfigContant error: " + e.getMessage());
            return null;
        }
        return result.toString();
    }


    public AdzConfig getConfigContant(Context context) {
        // The first call on a zero launch count serves the bundled asset and sets the flag, so
        // later calls go to the stored file.
        if (LauncherStats.getUserLauncherCount() <= 0
                && !firstLuncherAssest) {

            firstLuncherAssest = true;
            String data = readAssest(context);
            return parseJsonToAdzConfig(data);
        }
        File file = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        // A missing file yields null, which decrypts and parses to null, fails the check below and
        // falls back to the asset.
        String data = readConfigContant(file);
        data = getDecryptConfig(data);
        AdzConfig cfg = parseJsonToAdzConfig(data);

        // hasCountry is a plain substring test on the decrypted text, so a config without that
        // word is rejected even when its appId matches.
        boolean isCurrResult = (TextUtils.equals(AppIdProvider.getAppId(), getAppId(cfg)) && hasCountry(data));
        if (isCurrResult) {
            return cfg;
        } else {
            data = readAssest(context);
            cfg = parseJsonToAdzConfig(data);
            return cfg;
        }
    }

    // Plain JSON contains an "appId" key; anything else is treated as encrypted.
    public String getDecryptConfig(String data) {
        // Any decrypt exception is swallowed and the input is returned unchanged, so null, empty
        // or undecryptable text passes through as is.
        try {
            if (!TextUtils.isEmpty(data) && !data.contains("\"appId\"")) {
                return Crypto.decrypt(data, API_KEY, null);
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Returns null for empty input or when Gson throws, logging the error in the latter case.
     */
    private AdzConfig parseJsonToAdzConfig(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        AdzConfig config = null;
        try {
            config = new Gson().fromJson(json, AdzConfig.class);
        } catch (Exception e) {
            AdLog.LogE("parseJsonToAdzConfig error: " + e.getMessage());
        }
        return config;
    }

    private String getAppId(String json) {
        AdzConfig config = parseJsonToAdzConfig(json);
        return getAppId(config);
    }

    /**
     * A null config or an empty appId both give "", which never equals a non-empty AppIdProvider
     * id.
     */
    private String getAppId(AdzConfig config) {
        if (config != null && !TextUtils.isEmpty(config.getAppId())) {
            return config.getAppId();
        }
        return "";
    }

    /**
     * Writes json to the temp file first, so a failed write leaves AdzConfig.json untouched; only
     * then is the current file moved to the backup name and the temp file moved into place.
     */
    public boolean modifyNetConfig(Context context, String json) {
        File file = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        File ftmp = new File(context.getFilesDir(), ADZ_CONFIG_FILE_TEMP);
        if (writeConfigContant(context, ftmp, json)) {
            file.renameTo(new File(context.getFilesDir(), ADZ_CONFIG_FILE_BK));
            ftmp.renameTo(file);
            return true;
        }
        return false;
    }

    /**
     * A null json returns true without creating or touching the file; otherwise the file is
     * truncated and json is written with a trailing line break, which readConfigContant later
     * strips.
     */
    public boolean writeConfigContant(Context context, File file, String json) {
        if (json == null) {
            return true;
        }
        boolean result = true;
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, false))) {
            bw.write(json);
            bw.newLine();
            bw.flush();
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    private boolean hasCountry(String json) {
        if (json == null) return false;
        return json.contains("country");
    }

}
