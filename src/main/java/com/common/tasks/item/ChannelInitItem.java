/*
 * Initialises the ChannelInfo singleton from the Application, then logs the channel id, game
 * channel id and ad channel id it holds.
 */
package com.common.tasks.item;

import app.init.InitItem;

import app.util3.Logger2;
import app.util3.ChannelInfo;

import config.AppConfig;

/**
 * 获取APP渠道信息 
 *
 */
public class ChannelInitItem extends InitItem {
	
	@Override
	public void run() {

		ChannelInfo channelInfo = ChannelInfo.getInstance();
		channelInfo.init(AppConfig.getApplication());

		// The ids are read after init, so the log shows the values init produced.
		Logger2.log("BaseAgentAct", "渠道：" + channelInfo.getChannelId() + "," +
				"游戏渠道ID:" + channelInfo.getGameChannelId() + "," +
				"广告渠道ID:" + channelInfo.getAdChannelId());
	}

}
