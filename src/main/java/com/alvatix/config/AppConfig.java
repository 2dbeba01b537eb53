package com.alvatix.config;

/**
 * Where the app's server is: the "shop.server" setting (host:port) when it is given, as on this
 * machine where the shop server replacement sets it; the shop's own host otherwise.
 */
public final class AppConfig {
	public static final String SERVER_SETTING = "shop.server";
	static final String DEFAULT_SERVER = "http://m.groupbuy.example";
	/** The base url as it was when the app started; WebViewActivity reads it. */
	public static String serverUrl = currentServer();

	private AppConfig() {
	}

	/** The base url now (the setting may be given after the app started). */
	public static String currentServer() {
		String host = System.getProperty(SERVER_SETTING);
		return host == null || host.length() == 0 ? DEFAULT_SERVER : "http://" + host;
	}
}
