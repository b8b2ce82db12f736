/*
 * Stand-in for Google Play Games services' Achievements: keeps each achievement's unlocked flag and
 * steps in memory. No Google service is reached.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private final Set<String> unlocked = new HashSet<String>();
	private final Map<String, Integer> steps = new HashMap<String, Integer>();

	public void unlock(GoogleApiClient client, String id) {
		unlocked.add(id);
	}

	/**
	 * Steps only go up: a lower count than the one recorded leaves it as it is.
	 */
	public void setSteps(GoogleApiClient client, String id, int numSteps) {
		if (numSteps > getSteps(id)) {
			steps.put(id, numSteps);
		}
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	/**
	 * For tests: whether the achievement was unlocked.
	 */
	public boolean isUnlocked(String id) {
		return unlocked.contains(id);
	}

	/**
	 * For tests: the steps recorded for the achievement, 0 if none.
	 */
	public int getSteps(String id) {
		Integer recorded = steps.get(id);
		return recorded == null ? 0 : recorded;
	}
}
