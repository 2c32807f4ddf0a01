/*
 * Loads the game's gameid, appid and appkey from a properties asset into static fields of
 * WancmsSDKAppService. readConfig reads the whole asset as UTF-8 text, and init then parses that
 * text and copies the three keys. A key that is absent leaves its field null.
 */
package com.melsara.sdk.util;

import android.content.Context;

import com.melsara.sdk.WancmsSDKAppService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

/**
 * The game's settings (gameid, appid, appkey) from assets/wancms_config.properties.
 */
public class SdkConfigHelper {
	private static final String CONFIG = "wancms_config.properties";

	public static String readConfig(Context context) {
		try {
			InputStream input = context.getAssets().open(CONFIG);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf)) != -1)
				output.write(buf, 0, len);
			input.close();
			return output.toString("UTF-8");
		} catch (IOException e) {
			Logger.msg("读取配置失败:" + e.getMessage());
			// An unreadable asset gives empty text, which init loads as no properties, so all
			// three ids end up null rather than throwing.
			return "";
		}
	}

	public static void init(Context context) {
		Properties config = new Properties();
		try {
			config.load(new StringReader(readConfig(context)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		WancmsSDKAppService.gameId = config.getProperty("gameid");
		WancmsSDKAppService.appId = config.getProperty("appid");
		WancmsSDKAppService.appKey = config.getProperty("appkey");
	}
}
