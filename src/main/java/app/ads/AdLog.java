/*
 * Routes the ad code's log output through Logger2 and gives each subsystem its own fixed tag so
 * its messages can be filtered apart. Every debug method writes at debug level under one tag. The
 * two error methods share the general tag, and LogD is only an alias for the general debug tag.
 */
package app.ads;

import app.util3.Logger2;

public class AdLog {
    private static final String TAG = "DAU";

    private static final String DEBUGTAG = "DAU-DEBUG";

    private static final String CONFIGTAG = "DAU-CONFIG";

    private static final String DEBUGADS = "ADSIMP-DEBUG";

    private static final String DEBUGTIMER = "ADS-TIMER";

    private static final String DEBUGADMOB = "ADMOB-DEBUG";

    private final static String DEBUGMAX = "MAX-DEBUG";

    private final static String DEBUGBIDDING = "BIDDING-DEBUG";

    /**
     * Adds no tag of its own, so LogD output always appears under DEBUGTAG, the same as
     * LogDByDebug.
     */
    public static void LogD(String message) {
        LogDByDebug(message);
    }
    public static void LogDByAdsDebug(String message){
        Logger2.d(DEBUGADS,message);
    }
    public static void LogDByBiddingDebug(String message){
        Logger2.d(DEBUGBIDDING,message);
    }
    public static void LogDByAdMobDebug(String message){
        Logger2.d(DEBUGADMOB,message);
    }
    public static void LogDByMaxDebug(String message){
        Logger2.d(DEBUGMAX,message);
    }
    public static void LogDByDebug(String message){
        Logger2.d(DEBUGTAG,message);
    }
    public static void LogDByTimerDebug(String message){
        Logger2.d(DEBUGTIMER,message);
    }
    public static void LogE(String message) {
        Logger2.e(TAG,message);
    }

    public static void LogDForConfig(String message){
        Logger2.d(CONFIGTAG,message);
    }

    /**
     * Writes under the same tag as LogE, but through Logger2.eNoRemove instead of Logger2.e.
     */
    public static void noRemoveLogE(String message){
        Logger2.eNoRemove(TAG,message);
    }
}
