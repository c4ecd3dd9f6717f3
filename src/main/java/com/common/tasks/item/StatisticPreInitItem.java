package com.common.tasks.item;

import app.init.InitItem;

import com.common.common.UserApp;

import statistics.StatisticHelper;

/**
 * Runs the statistics pre-initialisation with the current UserApp during the base phase.
 */
public class StatisticPreInitItem extends InitItem {

    @Override
    public void run() {
        StatisticHelper.preInit(UserApp.curApp());
    }
}
