package com.alsavel.core;

// Specifies current display text language for this application

public enum Language {
	/**
	 * Used for any device language without its own entry.
	 */
	Default, 
	English,
	Russian,
	German,
	French,
	Italian,
	Chinese,
	Japanese
}
