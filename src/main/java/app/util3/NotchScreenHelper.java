/*
 * Detects whether the screen has a cutout and how tall it is, and saves the height and a
 * bounding-rect string in preferences. detectNotch chooses by API level. From 28 it reads the
 * activity window's display cutout through reflection. On 26 and 27 it tries four vendor-specific
 * probes in a fixed order and takes the size from the first that reports a notch. Below 26 it only
 * reports the current height. The single shared instance keeps notchHeight, notchInfo and hasNotch
 * across calls, and results reach callers through NotchCallback.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowInsets;

import com.common.common.utils.SharedPreferencesUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import device.DeviceInfo;

public class NotchScreenHelper
{
    private int notchHeight = 0;
    private String notchInfo = null;
    private static volatile NotchScreenHelper instance;
    public boolean hasNotch = false;

    /**
     * Uses the system status bar height as the notch height; the height is 0 when the dimension
     * resource does not exist.
     */
    private void getNotchSizeXiaomi(Context ctx)
    {
        Logger2.d(TAG, "getNotchSizeXiaomi");

        // the status bar height is used as the notch height
        int[] ret = new int[4];
        ret[0] = ret[2] = ret[3] = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ret[1] = resourceId > 0 ? ctx.getResources().getDimensionPixelSize(resourceId) : 0;

        notchHeight = ret[1];
    }

    private void getNotchSizeHuawei(Context context)
    {
        Logger2.d(TAG, "getNotchSizeHuawei");

        int[] ret = new int[4];
        // Only ret[1] of the reflected result becomes the height; any failure is logged and leaves
        // notchHeight unchanged.
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);

            notchHeight = ret[1];

        }
        catch (ClassNotFoundException e)
        {
            Logger2.d(TAG, "huawei getNotchSize Exception");
        }
        catch (NoSuchMethodException e)
        {
            Logger2.d(TAG, "huawei getNotchSize Exception");
        }
        catch (Exception e)
        {
            Logger2.d(TAG, "huawei getNotchSize Exception");
        }
    }

    private void getNotchSizeOppo(Context context)
    {
        Logger2.d(TAG, "getNotchSizeOppo");

        int[] ret = new int[4];
        // A fixed size; only ret[1], 80, is stored as the height.
        ret[0] = 324;
        ret[1] = 80;
        ret[2] = ret[3] = 0;

        notchHeight = ret[1];

    }

    private void getNotchSizeVivo(Context context) {
        Logger2.d(TAG, "getNotchSizeVivo");

        int[] ret = new int[4];
        // The fixed 27 dp, converted to pixels by AppIdProvider, becomes the height; the width entry
        // is never read.
        int height = AppIdProvider.dip2px(context, 27.0F);// notch height
        ret[0] = AppIdProvider.getScreenWidth(context);
        ret[1] = height;
        ret[2] = ret[3] = 0;
        notchHeight =  ret[1];
    }

    @TargetApi(Build.VERSION_CODES.P)
    private void getNotchSizeGoogle(Context context, NotchCallback notchCallback)
    {
        Logger2.d(TAG, "开始调用Google函数获取异形屏参数");

        // The context must be an Activity whose decor view is attached, because both the cast and
        // getRootWindowInsets depend on it.
        WindowInsets windowInsets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();

        try
        {

            // Reflection reaches getDisplayCutout. Any failure is caught below and leaves the
            // height unchanged. A null cutout means no notch: nothing is saved and hasNotch stays
            // false.
            Method getDisplayCutout = windowInsets.getClass().getMethod("getDisplayCutout");

            Object displayCutout = getDisplayCutout.invoke(windowInsets);

            if (displayCutout != null)
            {


                Class<?> displayCutoutClass = Class.forName("android.view.DisplayCutout");


                Method getBoundingRectsMethod = displayCutoutClass.getMethod("getBoundingRects");



                List<Rect> rects = (List<Rect>) getBoundingRectsMethod.invoke(displayCutout);


                // An empty rect list is treated the same as no cutout.
                if(rects!=null&&rects.size()!=0)
                {
                    hasNotch = true;
                    Logger2.d(TAG,"获取异形屏数量:"+rects.size());
                    // Only the first rect is measured: its vertical extent while the screen is held
                    // in portrait (whatever orientation was requested), otherwise its horizontal
                    // extent. For example, rect {0, 0, 1080, 90} gives 90 in portrait and 1080
                    // otherwise.
                    if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        Logger2.d(TAG,"竖屏状态，下高度-上高度");
                        notchHeight = rects.get(0).bottom - rects.get(0).top;
                    }
                    else
                    {
                        Logger2.d(TAG,"横屏状态，右高度-左高度");
                        notchHeight = rects.get(0).right - rects.get(0).left;
                    }
                    saveNotchHeight(notchHeight);
                    // Stored as "left:top:right:bottom" of the first rect; getNotchInfo returns
                    // this string.
                    saveNotchInfo(rects.get(0).left + ":" + rects.get(0).top + ":" + rects.get(0).right + ":" + rects.get(0).bottom);


                    for (android.graphics.Rect r : rects)
                    {
                        Logger2.d(TAG, String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", r.left, r.top, r.right, r.bottom));



                    }

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // On this path the callback fires in every case, with 0 when nothing was found or
            // reflection failed.
            if(notchCallback!=null)
            {

                notchCallback.onNotchHeight(notchHeight);
            }
        }

    }

    private boolean hasNotchHuawei(Context context)
    {
        Logger2.d(TAG, "hasNotchInScreenHuawei");

        // Stays false unless the reflected call succeeds; the finally block logs the result in
        // every case.
        boolean hasNotchInScreen = false;
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasNotchInScreen = Encoder.toBoolean(get.invoke(HwNotchSizeUtil), false);
        }
        catch (ClassNotFoundException e)
        {
            AppConfig.log(TAG, "huawei hasNotchInScreen Exception");
        }
        catch (NoSuchMethodException e)
        {
            AppConfig.log(TAG, "huawei hasNotchInScreen Exception");
        }
        catch (Exception e)
        {
            AppConfig.log(TAG, "huawei hasNotchInScreen Exception");
        }
        finally
        {
            AppConfig.log(TAG, "huawei hasNotchInScreen:" + hasNotchInScreen);
        }

        return hasNotchInScreen;
    }

    @SuppressLint("NewApi")
    private boolean hasNotchOppo(Context context) {
        Logger2.d(TAG, "hasNotchInScreenOppo");

        // Detection here relies only on a system feature flag, with no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static final String TAG = "COM-NotchInScreen";

    private void saveNotchHeight(int notchHeight)
    {
        Logger2.d(TAG,"设置刘海屏高度:"+notchHeight);


          SharedPreferencesUtil.getInstance().setInt("app_notch_height",notchHeight);

    }

    private void saveNotchInfo(String notchInfo)
    {
        Logger2.d(TAG,"设置刘海屏信息:"+notchInfo);
        SharedPreferencesUtil.getInstance().setString("app_notch_info", notchInfo);

        this.notchInfo = notchInfo;

    }

    private boolean hasNotchXiaomi(Context context)
    {
        Logger2.d(TAG, "hasNotchInScreenXiaomi");

        // A notch is reported only when this system property is exactly 1; a missing property
        // counts as 0.
        return SystemPropertyUtil.getInt("ro.miui.notch", 0) == 1;
    }

    private boolean hasNotchVivo(Context ctx) {
        Logger2.d(TAG, "hasNotchInScreenVivo");

        boolean ret = false;
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The reflected result is turned into a string and parsed, so anything other than
            // "true" (in any case) counts as no notch.
            ret = Boolean.parseBoolean(Encoder.asString(get.invoke(ftFeature, 0x00000020)));
        } catch (ClassNotFoundException e) {
            AppConfig.log(TAG, "vivo hasNotchInScreen Exception");
        } catch (NoSuchMethodException e) {
            AppConfig.log(TAG, "vivo hasNotchInScreen Exception");
        } catch (Exception e) {
            AppConfig.log(TAG, "vivo hasNotchInScreen Exception");
        } finally {
            AppConfig.log(TAG, "vivo hasNotchInScreen:" + ret);
        }
        return ret;
    }

    private NotchScreenHelper(Context ctx) {
    }

    /**
     * The first call alone creates the instance, and the constructor keeps nothing from ctx, so
     * later contexts have no effect.
     */
    public static synchronized NotchScreenHelper getInstance(Context ctx)
    {

        if (instance == null) {
            synchronized (NotchScreenHelper.class) {
                if (instance == null) {
                    instance = new NotchScreenHelper(ctx);

                }
            }
        }
        return instance;
    }
    /**
     * Lookup order is the in-memory height, then the saved height, then fresh detection with the
     * DeviceInfo context. A saved 0 counts as missing, so on a device without a notch detection
     * runs again on every call.
     */
    public int getNotchHeight()
    {
        if(notchHeight>0)
        {
            return notchHeight;
        }
        int savedHeight = SharedPreferencesUtil.getInstance().getInt("app_notch_height",0);
        if(savedHeight>0)
        {
            return savedHeight;
        }

        detectNotch(DeviceInfo.getInstance().getContext(),null);
        return notchHeight;

    }

    public String getNotchInfo()
    {

        // A saved string wins, including the "0:0:0:0" that the API 26–27 path writes. Otherwise
        // detection runs and the in-memory notchInfo is returned; that stays null when detection
        // on API 28+ finds no cutout.
        String notch = SharedPreferencesUtil.getInstance().getString("app_notch_info", "");
        if(!TextUtils.isEmpty(notch))
        {
            return notch;
        }

        detectNotch(DeviceInfo.getInstance().getContext(),null);
        return notchInfo;

    }


    //检测异形屏信息，刘海屏notch ，水滴屏， 挖孔屏等

    @SuppressLint("NewApi")
    public void detectNotch(Context context, NotchCallback callback)
    {
        // A known positive height short-circuits detection. A result of 0 is never cached here, so
        // it is retried on each call.
        if(notchHeight>0)
        {
            if(callback!=null)
            {
                callback.onNotchHeight(notchHeight);
            }
            return;
        }

        // API 28+ callers are called back from getNotchSizeGoogle's finally block; the other
        // branches call back themselves.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
        {
            Logger2.d(TAG,"NotchInScreen---大于28");
            getNotchSizeGoogle(context, callback);
        }

        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            //判断华为华为
            if(hasNotchHuawei(context))
            {
                Logger2.d(TAG,"NotchInScreen---huawei");
                getNotchSizeHuawei(context);

                hasNotch = true;
            }
            else if(hasNotchOppo(context))
            {
                Logger2.d(TAG,"NotchInScreen---oppo");
                getNotchSizeOppo(context);
                hasNotch = true;
            }
            else if(hasNotchVivo(context))
            {
                Logger2.d(TAG,"NotchInScreen---vivo");
                getNotchSizeVivo(context);
                hasNotch = true;
            }
            else if(hasNotchXiaomi(context))
            {
                Logger2.d(TAG,"NotchInScreen---xiaomi");
                getNotchSizeXiaomi(context);
                hasNotch = true;
            }
            // Saved even when no probe matched, so 0 and "0:0:0:0" get stored. On these versions
            // the info string never holds real bounds.
            saveNotchHeight(notchHeight);
            saveNotchInfo("0:0:0:0");

            Logger2.d(TAG,String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", 0, 0, 0, 0));


            if(callback!=null)
            {

                callback.onNotchHeight(notchHeight);
            }

        }
        else
        {
            // Below API 26 there is no detection, and the height reported is always 0 because a
            // positive height would have returned earlier.
            if(callback!=null)
            {

                callback.onNotchHeight(notchHeight);
            }
        }


    }
}
