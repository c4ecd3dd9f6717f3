/*
 * Facts about the device: its id (made once and stored), memory, CPU, locale, region, root and
 * the package signature; and the game's account/server ids for statistics. Ids that an app may
 * no longer read on Android (IMEI, IMSI, serial, MAC, OAID) are "".
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import config.AppConfig;

public class DevicesUtils {
    /**
     * 4 × 1024³ = 4,294,967,296 bytes. The L suffix keeps the product in long, because in int
     * arithmetic it would overflow.
     */
    private static final long HIGH_MEMORY_BYTES = 4L * 1024 * 1024 * 1024;
    /**
     * Cache for getDeviceId. It stays null until the first call.
     */
    private static String deviceId;
    private static String accountId = "";
    private static String serverId = "";
    private static String serverGroupId = "";
    private static String resourceVersion = "";

    /** The device id, made on the first run and kept in preferences; fresh re-reads the store. */
    public static synchronized String getDeviceId(boolean fresh) {
        // The method is synchronized, so two threads cannot both find the id empty and store two
        // different ids. fresh=true drops the cache and reads the stored value again.
        if (deviceId == null || fresh) {
            SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
            deviceId = prefs.getString("device_id", "");
            if (TextUtils.isEmpty(deviceId)) {
                // The 36-character UUID text minus its four dashes gives 32 hex characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                // Stored before being returned, so later runs read the same id. If the preference
                // is cleared, a new id is made.
                prefs.setString("device_id", deviceId);
            }
        }
        return deviceId;
    }

    public static String getDeviceId() {
        return getDeviceId(false);
    }

    public static String getAndroidId() {
        // Settings.Secure.getString may return null, and that is mapped to "".
        String id = Settings.Secure.getString(AppConfig.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImei() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getSerial() {
        return "";
    }

    public static String getOaid() {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) AppConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getCpuAbi() {
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static boolean isHighMemoryDevice(Context context) {
        // totalMem is the memory the kernel can use and is often below the size a device is sold
        // with, so a device sold with 4 GB may fall below this threshold.
        return getTotalMemory(context) >= HIGH_MEMORY_BYTES;
    }

    public static boolean isRooted() {
        // Only checks whether a file named su exists in these five directories. Nothing is run.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTablet(Context context) {
        // The mask keeps the size bits of screenLayout. LARGE and XLARGE count as tablet, and
        // SMALL, NORMAL or UNDEFINED do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    /** The SIM's country, else the locale's, upper case. */
    public static String getRegion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lower-case code such as "us", or "" without a SIM. An empty
        // result falls back to the locale's country.
        String region = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps the case change independent of the user's locale. "us" becomes "US".
        // If both sources are empty, the result is "".
        return region.toUpperCase(Locale.ROOT);
    }

    @SuppressWarnings("deprecation")
    public static String getPackageSignature(Context context) {
        try {
            // Only the first signature is used. Any exception, such as NameNotFoundException,
            // yields "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures != null && info.signatures.length > 0 ? info.signatures[0].toCharsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String text) {
        try {
            // String.valueOf turns a null argument into the text "null", which is then hashed
            // instead of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest a positive number, and %032x pads it with leading zeros.
            // The result is therefore always 32 hex characters, even when the first digest byte is
            // below 0x10.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAccountId() {
        return accountId;
    }

    public static void setAccountId(String id) {
        // Null becomes "", so getAccountId never returns null.
        accountId = id == null ? "" : id;
    }

    public static String getServerId() {
        return serverId;
    }

    public static String getServerGroupId() {
        return serverGroupId;
    }

    public static String getResourceVersion() {
        return resourceVersion;
    }
}
