/*
 * Registers every startup item of the app into the phases of the init framework, one method per
 * phase: async work split into immediate, dependency-bound and deferred items,
 * Application.onCreate, the base environment, the pre-game phase and game start. Each method only
 * builds item objects and hands them to the given registrar in the order listed. The one declared
 * dependency is GameActInitItem on StatisticInitItem. Any other ordering rests on which phase and
 * method an item is in and where it sits in the list, so moving an item can change what is already
 * set up when it runs. @Keep stops code shrinking from removing or renaming the class.
 */
package com.common.tasks;

import app.init.AppInitCore;
import app.init.AsyncInitRegistrar;
import app.init.GameStartRegistrar;
import app.init.InitRegistrar;

import androidx.annotation.Keep;

import com.common.tasks.item.AccountInitItem;
import com.common.tasks.item.AdsGameStartInitItem;
import com.common.tasks.item.AdsPreInitBeforeGameInitItem;
import com.common.tasks.item.AnnouncementGameStartInitItem;
import com.common.tasks.item.BaseEnvGameStartInitItem;
import com.common.tasks.item.BaseEnvItem;
import com.common.tasks.item.BuglyInitItem;
import com.common.tasks.item.CMStoreInitItem;
import com.common.tasks.item.CMWorkManagerInitItem;
import com.common.tasks.item.ChannelInitItem;
import com.common.tasks.item.EventUploadGameStartInitItem;
import com.common.tasks.item.ForeUpdateInitItem;
import com.common.tasks.item.GaidInitItem;
import com.common.tasks.item.GameActInitItem;
import com.common.tasks.item.HandlerProxyInitItem;
import com.common.tasks.item.OneSignalInitItem;
import com.common.tasks.item.OnlineConfigGameStartInitItem;
import com.common.tasks.item.OnlineConfigInitItem;
import com.common.tasks.item.OnlineTimeInitItem;
import com.common.tasks.item.RequestNotificationPermissionInitItem;
import com.common.tasks.item.RouterInitItem;
import com.common.tasks.item.StatisticInitItem;
import com.common.tasks.item.StatisticPreInitItem;
import com.common.tasks.item.UattConfigInitItem;
import com.common.tasks.item.VolleyInitItem;
import com.common.tasks.item.anr.AnrMonitorInitItem;
import com.common.tasks.item.bugfix.BugFixInitItem;

/**
 * 初始化项注册实现类
 * 将所有初始化项注册到对应的阶段
 */
@Keep
public class InitItemRegisterImpl implements InitRegistrar {

    @Override
    public void regAsyncInitItem(AsyncInitRegistrar asyncRegistrar) {
        // Immediate async items: online config loading, ReportUtils set-up (which also reports
        // app_foreground_apm) and the statistics start-up that reports app_open.
        asyncRegistrar.addImmediateItem(new OnlineConfigInitItem());           // 在线配置初始化
        asyncRegistrar.addImmediateItem(new BuglyInitItem());            // 崩溃监控
        asyncRegistrar.addImmediateItem(new StatisticInitItem());        // 统计系统
        // GameActInitItem 依赖 StatisticInitItem
        asyncRegistrar.addAsyncItemWithDeps(new GameActInitItem(), StatisticInitItem.class);

        // Deferred items are registered apart from the immediate ones. They start the online
        // timer, hook the system Handler and initialise the advertising ID.
        asyncRegistrar.addDeferredItem(new OnlineTimeInitItem());       // 在线时长统计
        asyncRegistrar.addDeferredItem(new HandlerProxyInitItem());      // Handler 代理修复
        asyncRegistrar.addDeferredItem(new GaidInitItem());        //初始化 GAID（Google Advertising ID）

    }

    /**
     * BugFixInitItem is the only item in the Application.onCreate phase.
     */
    @Override
    public void regAppOnCreateInitItem(AppInitCore appInitCore) {
        // Application.onCreate 阶段: BugFix
        appInitCore.addInitItem(new BugFixInitItem());
    }

    /**
     * BaseEnvItem is added first in the base phase. It calls Logger2.init, and CMStoreInitItem,
     * CMWorkManagerInitItem and ChannelInitItem later log through Logger2.
     */
    @Override
    public void regBaseInitItem(AppInitCore appInitCore) {
        // 基础环境
        appInitCore.addInitItem(new BaseEnvItem());
        appInitCore.addInitItem(new CMStoreInitItem());
        appInitCore.addInitItem(new CMWorkManagerInitItem());
        appInitCore.addInitItem(new ChannelInitItem());
        appInitCore.addInitItem(new RouterInitItem());
        appInitCore.addInitItem(new AnrMonitorInitItem());
        // VolleyInitItem registers the request interceptor that reports Volley traffic to
        // NetworkMonitor.
        appInitCore.addInitItem(new VolleyInitItem());
        appInitCore.addInitItem(new StatisticPreInitItem());
    }

    /**
     * Pre-game phase: ad set-up for all processes, then push notification set-up.
     */
    @Override
    public void regPreWithGameInitItem(AppInitCore appInitCore) {
        appInitCore.addInitItem(new AdsPreInitBeforeGameInitItem());
        appInitCore.addInitItem(new OneSignalInitItem());
    }

    /**
     * Items added with addItem are kept apart from the three added with addMainThreadItem.
     * BaseEnvGameStartInitItem and AdsGameStartInitItem post their own UI steps to the main
     * thread.
     */
    @Override
    public void regOnGameStartInitItem(GameStartRegistrar gameStartRegistrar){
        gameStartRegistrar.addItem(new BaseEnvGameStartInitItem());
        gameStartRegistrar.addItem(new EventUploadGameStartInitItem());
        gameStartRegistrar.addItem(new UattConfigInitItem());
        gameStartRegistrar.addItem(new OnlineConfigGameStartInitItem());
        gameStartRegistrar.addItem(new AdsGameStartInitItem());
        gameStartRegistrar.addItem(new AnnouncementGameStartInitItem());
        gameStartRegistrar.addMainThreadItem(new ForeUpdateInitItem());
        gameStartRegistrar.addMainThreadItem(new RequestNotificationPermissionInitItem());
        gameStartRegistrar.addMainThreadItem(new AccountInitItem());
    }
}
