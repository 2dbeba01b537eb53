package com.alvatix.entity;

/**
 * The newest app version the server offers: its name, code, download url and notes.
 */
public class VersionInfo {
	public String versionName;
	public int versionCode;
	public String url;
	public String description;
}
