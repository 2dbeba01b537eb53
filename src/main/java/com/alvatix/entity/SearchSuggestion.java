package com.alvatix.entity;

/**
 * A keyword suggested while typing a search, and how many deals it finds.
 */
public class SearchSuggestion {
	public String keyword;
	public int count;
}
