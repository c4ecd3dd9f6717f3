/*
 * Turns one ad impression's revenue into an ads_revenue analytics event and, where allowed, into
 * purchase reports, with one entry point per ad source (AdMob, adv, IRS, MAX, TradPlus). Each
 * entry point hands its work to TaskExecutor.submit as a NamedTask. All of them build their event
 * properties from a RevenueBean through getProperties and then add source-specific keys.
 * RevenueTracker receives every amount. When a purchase report is allowed, the revenue also goes
 * to AdPurchaseTracker, AdRevenueGame and, for some sources, RevenueSender. When it is withheld,
 * the event is still logged, but with revenue 0 and the amount under outlier.
 */
package app.ads;

import android.text.TextUtils;

import java.util.HashMap;

import statistics.Analytics;
import statistics.VideoNameSource;
import revenue.RevenueSender;
import revenue.RevenueTracker;
import work.NamedTask;
import work.TaskExecutor;
import tracking.AdPurchaseTracker;
import config.AppSettings;
import config.GameParamStore;
import rule.PurchaseRule;

public class AdRevenueReporter {

    private static String EVENT_ID = "ads_revenue";
    private static String KEY_REVENUT = "revenue";
    private static String KEY_PLATID = "platId";
    private static String KEY_ADZCODE = "adzCode";
    private static String KEY_CLASSNAME = "ad_class_name";
    private static String KEY_PRECISION = "precision_type";
    private static String KEY_IS_INVALID_REVENUE = "is_invalid_revenue";
    private static String KEY_SETID = "setId";
    private static String KEY_FLOWGROUPID = "flowGroupId";
    private static String KEY_ROTAID = "rotaId";
    private static String KEY_OUTLIER = "outlier";
    private static String KEY_CREATIVEID = "creative_id";
    private static String KEY_CREATIVEID_THIRD = "creative_id_third";
    private static final String KEY_INT_TO_VIDEO = "int_video";
    private static final String KEY_INT_TO_VIDEO_BEST_PRICE = "special_video_price";
    private static final String KEY_SHOW_TYPE = "show_type";
    private static final String TYPE_UNDEFINED = "undefined";
    private static final String TYPE_ESTIMATED = "estimated";
    private static final String TYPE_DEFINED = "publisher_defined";
    private static final String TYPE_EXACT = "exact";

    public static AdRevenueReporter instance;

    /**
     * Double-checked lazy creation. The outer null check skips locking once the instance exists,
     * and the second check inside the class lock stops two threads that both saw null from each
     * creating one.
     */
    public static AdRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (AdRevenueReporter.class) {
                if (instance == null) {
                    instance = new AdRevenueReporter();
                }
            }
        }
        return instance;
    }

    private void printRevenue(RevenueBean adsRevenueBean) {
    }


    private void log(String message) {
    }


    /**
     * Holds the keys shared by every ads_revenue event; revenue itself is added by the callers.
     * The per-adzCode game parameters from GameParamStore are merged after the bean keys, so a
     * game parameter with the same key name replaces the bean value. Callers may later overwrite
     * class name or precision themselves.
     */
    private HashMap<String, Object> getProperties(RevenueBean revenueBean) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(KEY_PLATID, revenueBean.platId);
        properties.put(KEY_ADZCODE, revenueBean.adzCode);
        properties.put(KEY_CLASSNAME, revenueBean.className);
        properties.put(KEY_PRECISION, revenueBean.precisionType);
        properties.put(KEY_IS_INVALID_REVENUE, revenueBean.isInvalidRevenue);
        properties.put(KEY_SETID, revenueBean.setId);
        properties.put(KEY_FLOWGROUPID, revenueBean.flowGroupId);
        properties.put(KEY_ROTAID, revenueBean.rotaId);
        properties.putAll(GameParamStore.getInstance().getGameValueParam(revenueBean.adzCode));
        // int_video is left out while intToVideo keeps its default of -1. Only the value 1 also
        // adds the configured best video price. For example, intToVideo 0 adds int_video=0 and no
        // price, and intToVideo 1 adds both.
        if (revenueBean.intToVideo != -1){
            properties.put(KEY_INT_TO_VIDEO, revenueBean.intToVideo);
        }
        if (revenueBean.intToVideo == 1){
            properties.put(KEY_INT_TO_VIDEO_BEST_PRICE, AppSettings.getInstance().getVideoBestPrice());
        }
        return properties;
    }

    /**
     * Runs inside the task queued by canReportAdmobPurchase. trackRevenue runs before the allow
     * check, so RevenueTracker sees every amount even when the purchase is withheld. The event's
     * class name is replaced by the short name passed in, and both creative ids are added.
     */
    private void reportAdmobPurchase(RevenueBean revenueBean, boolean canReportPurchase, String className) {
        RevenueTracker.getInstance().trackRevenue(revenueBean.revenut);
        printRevenue(revenueBean);
        HashMap<String, Object> properties = getProperties(revenueBean);
        double revenue = revenueBean.revenut;
        properties.put(KEY_CLASSNAME, className);
        properties.put(KEY_CREATIVEID, revenueBean.creativeId);
        properties.put(KEY_CREATIVEID_THIRD, revenueBean.creativeIdPrimary);
        // Only an allowed amount reaches the purchase tracker, the game and
        // RevenueSender.sendRevenue. AdPurchaseTracker still gets the bean's full class name, not
        // the short one written into the event.
        if (canReportPurchase) {
            properties.put(KEY_REVENUT, revenue);
            AdPurchaseTracker.getInstance().reportPurchase((float) revenue, revenueBean.platId, revenueBean.adzCode,revenueBean.className, revenueBean.precisionType);
            AdRevenueGame.getInstance().reportAdsRevenueToGame(revenueBean.adzCode, revenue);
            RevenueSender.getInstance().sendRevenue(revenue, revenueBean.adzCode);
        } else {
            properties.put(KEY_REVENUT, 0);
            properties.put(KEY_OUTLIER, revenue);
        }
        setVideoName(properties, revenueBean.adzCode);
        Analytics.logEvent(EVENT_ID, properties, Analytics.TO_STATISTICS);
    }

    /**
     * 设置PopUp的Name
     */
    private void setVideoName(HashMap<String, Object> properties, String adzCode){
        // Adds video_name only when VideoNameSource has a non-empty name and DeviceInfo marks the
        // adzCode as a video promotion position. Otherwise the properties are left unchanged.
        String videoName = VideoNameSource.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(adzCode)){
            properties.put("video_name", videoName);
        }

    }

    /**
     * Decides synchronously whether this AdMob revenue may be reported as a purchase and returns
     * that answer, while the reporting itself is queued. The short class name is the text after
     * the last dot; for example, "a.b.Banner" gives "Banner". It is mapped by PurchaseChecker to a
     * platform type for the rule check. With an empty rule map every amount is allowed. Otherwise
     * PurchaseChecker decides from revenue, platform type and rules.
     */
    public boolean canReportAdmobPurchase(RevenueBean adsRevenueBean, HashMap<String, PurchaseRule> rules) {
        String[] classNamePath = adsRevenueBean.className.split("\\.");
        String shortClassName = classNamePath[classNamePath.length - 1];
        boolean canReportPurchase = true;
        if (!rules.isEmpty())
        {
            int adPlatType = PurchaseChecker.getAdzPlatByName(shortClassName);
            canReportPurchase = PurchaseChecker.canReportPurchase(adsRevenueBean.revenut, adPlatType, rules);
        }
        // Copied into a final local because the anonymous task can only capture effectively final
        // variables, and canReportPurchase may be reassigned above.
        boolean finalCanReportPurchase = canReportPurchase;
        TaskExecutor.submit(new NamedTask("ads-purchase-admob") {
            @Override
            public void execute() {
                reportAdmobPurchase(adsRevenueBean, finalCanReportPurchase, shortClassName);
            }
        });
        return finalCanReportPurchase;
    }


    /**
     * The caller makes the allow decision here. Besides the shared properties, this path adds both
     * creative ids, the bean's rate and a fixed currency of USD. Unlike the AdMob path, it sends
     * nothing to RevenueSender and passes an empty class name to AdPurchaseTracker.
     */
    public void reportAdvAppPurchaseIfCan(RevenueBean adsRevenueBean, boolean canReportPurchase) {
        TaskExecutor.submit(new NamedTask("ads-purchase-adv") {
            @Override
            public void execute() {
                RevenueTracker.getInstance().trackRevenue(adsRevenueBean.revenut);
                printRevenue(adsRevenueBean);
                HashMap<String, Object> properties = getProperties(adsRevenueBean);
                properties.put(KEY_CREATIVEID, adsRevenueBean.creativeId);
                properties.put(KEY_CREATIVEID_THIRD, adsRevenueBean.creativeIdPrimary);
                properties.put("rate", adsRevenueBean.rate);
                properties.put("currency", "USD");
                if (canReportPurchase) {
                    properties.put(KEY_REVENUT, adsRevenueBean.revenut);
                    AdPurchaseTracker.getInstance().reportPurchase((float) adsRevenueBean.revenut, adsRevenueBean.platId, adsRevenueBean.adzCode,"", adsRevenueBean.precisionType);
                    AdRevenueGame.getInstance().reportAdsRevenueToGame(adsRevenueBean.adzCode, adsRevenueBean.revenut);
                } else {
                    properties.put(KEY_REVENUT, 0);
                    properties.put(KEY_OUTLIER, adsRevenueBean.revenut);
                }
                setVideoName(properties, adsRevenueBean.adzCode);
                Analytics.logEvent(EVENT_ID, properties, Analytics.TO_STATISTICS);
            }
        });

    }


    /**
     * This path makes no allow or withhold decision: the full revenue always goes into the event,
     * the purchase tracker and the game. The precision sent to AdPurchaseTracker comes from
     * precisionTypeStr, with "BID" giving 3 and any other string 2. The event keeps the bean's int
     * precisionType set by getProperties.
     */
    public void reportIrsAppPurchase(RevenueBean adsRevenueBean) {
        TaskExecutor.submit(new NamedTask("ads-purchase-irs") {
            @Override
            public void execute() {
                RevenueTracker.getInstance().trackRevenue(adsRevenueBean.revenut);
                double revenue = adsRevenueBean.revenut;
                int type = 2;
                switch (adsRevenueBean.precisionTypeStr) {
                    case "BID":
                        type = 3;
                        break;
                }
                HashMap<String, Object> properties = getProperties(adsRevenueBean);
                properties.put(KEY_REVENUT, revenue);
                setVideoName(properties, adsRevenueBean.adzCode);
                printRevenue(adsRevenueBean);
                // The event is logged before the purchase and game reports, the reverse of the
                // AdMob, adv and MAX paths.
                Analytics.logEvent(EVENT_ID, properties, Analytics.TO_STATISTICS);
                AdPurchaseTracker.getInstance().reportPurchase((float) revenue, adsRevenueBean.platId, adsRevenueBean.adzCode,adsRevenueBean.className, type);
                AdRevenueGame.getInstance().reportAdsRevenueToGame(adsRevenueBean.adzCode, revenue);
            }
        });
    }

    /**
     * The caller makes the allow decision here. The text precision is mapped to a number:
     * estimated 1, publisher_defined 2, exact 3, undefined 0, and any other string keeps the
     * starting 0. That number overwrites precision_type in the event and is also what
     * AdPurchaseTracker receives.
     */
    public void reportMaxAppPurchase(RevenueBean adsRevenueBean, boolean canReportPurchase) {
        TaskExecutor.submit(new NamedTask("ads-purchase-max") {
            @Override
            public void execute() {
                RevenueTracker.getInstance().trackRevenue(adsRevenueBean.revenut);
                printRevenue(adsRevenueBean);
                int precisionType = 0;
                double revenue = adsRevenueBean.revenut;
                switch (adsRevenueBean.precisionTypeStr) {
                    case TYPE_ESTIMATED:
                        precisionType = 1;
                        break;
                    case TYPE_DEFINED:
                        precisionType = 2;
                        break;
                    case TYPE_EXACT:
                        precisionType = 3;
                        break;
                    case TYPE_UNDEFINED:
                        precisionType = 0;
                        break;
                }
                HashMap<String, Object> properties = getProperties(adsRevenueBean);
                properties.put(KEY_CREATIVEID, adsRevenueBean.creativeId);
                properties.put(KEY_CREATIVEID_THIRD, adsRevenueBean.creativeIdPrimary);
                properties.put(KEY_PRECISION, precisionType);
                // showType is sent even when it was never set, as -1.
                properties.put(KEY_SHOW_TYPE, adsRevenueBean.showType);
                if (canReportPurchase) {
                    properties.put(KEY_REVENUT, revenue);
                    AdPurchaseTracker.getInstance().reportPurchase((float) revenue, adsRevenueBean.platId, adsRevenueBean.adzCode,adsRevenueBean.className, precisionType);
                    AdRevenueGame.getInstance().reportAdsRevenueToGame(adsRevenueBean.adzCode, revenue);
                    // Allowed MAX amounts go to RevenueSender.sendRevenueOnce, where the AdMob
                    // path uses sendRevenue.
                    RevenueSender.getInstance().sendRevenueOnce(revenue, adsRevenueBean.adzCode);
                } else {
                    properties.put(KEY_REVENUT, 0);
                    properties.put(KEY_OUTLIER, revenue);
                }
                setVideoName(properties, adsRevenueBean.adzCode);
                Analytics.logEvent(EVENT_ID, properties, Analytics.TO_STATISTICS);
            }
        });
    }


    /**
     * Uses the same precision mapping as the MAX path. Like the IRS path, it always reports the
     * full revenue, with no allow or withhold choice and no creative ids. It is the only path in
     * this class that never calls setVideoName.
     */
    public void reportTradplusAppPurchase(RevenueBean adsRevenueBean) {
        TaskExecutor.submit(new NamedTask("ads-purchase-tp") {
            @Override
            public void execute() {
                RevenueTracker.getInstance().trackRevenue(adsRevenueBean.revenut);
                int precisionType = 0;
                double revenue = adsRevenueBean.revenut;
                switch (adsRevenueBean.precisionTypeStr) {
                    case TYPE_ESTIMATED:
                        precisionType = 1;
                        break;
                    case TYPE_DEFINED:
                        precisionType = 2;
                        break;
                    case TYPE_EXACT:
                        precisionType = 3;
                        break;
                    case TYPE_UNDEFINED:
                        precisionType = 0;
                        break;
                }
                HashMap<String, Object> properties = getProperties(adsRevenueBean);
                properties.put(KEY_REVENUT, revenue);
                properties.put(KEY_PRECISION, precisionType);
                printRevenue(adsRevenueBean);
                Analytics.logEvent(EVENT_ID, properties, Analytics.TO_STATISTICS);
                AdPurchaseTracker.getInstance().reportPurchase((float) revenue, adsRevenueBean.platId, adsRevenueBean.adzCode,adsRevenueBean.className, precisionType);
                AdRevenueGame.getInstance().reportAdsRevenueToGame(adsRevenueBean.adzCode, revenue);
            }
        });
    }


    /**
     * Mutable carrier of one impression's revenue and its context. It is filled by a constructor
     * and optional setters before being passed to a report method. The field defaults go straight
     * into the event unless a setter changes them.
     */
    public static class RevenueBean {

        /**
         *  渠道收益
         */
        public double revenut;
        /**
         *  platId
         */
        public int platId;
        /**
         *  广告code
         */
        public String adzCode;
        /**
         *  广告类名
         */
        public String className;
        /**
         *  精度
         */
        public int precisionType;
        /**
         * Text form of the precision, read by the IRS, MAX and TradPlus paths. It has no default,
         * and a switch on a null string throws, so those paths need it set through
         * setPrecisionTypeStr first.
         */
        public String precisionTypeStr;
        /***
         *无效的Revenue
         */
        public boolean isInvalidRevenue = false;
        public int setId = 0;
        public int flowGroupId = 0;
        public int rotaId = 0;
        public double rate;
        public String creativeId = "";
        public String creativeIdPrimary = "";
        public int intToVideo = -1;
        public int showType = -1;

        /**
         * Leaves intToVideo at -1, so int_video is omitted from the event.
         */
        public RevenueBean(double revenut, int platId, String adzCode, String className) {
            this.revenut = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
        }

        /**
         * Any intToVideo other than -1 adds int_video, and 1 also adds the best video price.
         */
        public RevenueBean(double revenut, int platId, String adzCode, String className, int intToVideo) {
            this.revenut = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
            this.intToVideo = intToVideo;
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            isInvalidRevenue = invalidRevenue;
        }

        public boolean isInvalidRevenue() {
            return isInvalidRevenue;
        }

        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        /**
         * Sets the three ids reported as setId, flowGroupId and rotaId; each stays 0 if this is
         * never called.
         */
        public void setRotaMessage(int setId, int flowGroupId, int rotaId) {
            this.setId = setId;
            this.flowGroupId = flowGroupId;
            this.rotaId = rotaId;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }
    }
}
