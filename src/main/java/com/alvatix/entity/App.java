package com.alvatix.entity;

import java.io.Serializable;

/**
 * A recommended app: its name, text, icon and download page.
 */
public class App implements Serializable {
	public String name;
	public String description;
	public String iconUrl;
	public String url;
	public String packageName;
}
