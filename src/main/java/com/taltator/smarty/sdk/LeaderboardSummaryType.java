/*
 * Ordinal is sent as summaryType, so constant order matters.
 */
package com.taltator.smarty.sdk;

public enum LeaderboardSummaryType {
	OVERALL,
	MONTHLY,
	WEEKLY
}
