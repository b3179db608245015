/*
 * Display modes for node energy counts; GameMap derives the mode from difficulty or from the level
 * JSON.
 */
package com.alsavel.nodes;

public enum EnergyVisibility {
	None,
	All,
	Neutral,
	PlayerOnly
}
