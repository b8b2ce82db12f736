/*
 * Stand-in for Google Play Games services' Games entry point: the API and scope a GoogleApiClient
 * stand-in is built with, sign-out, and the in-memory leaderboards, achievements and saved games
 * (kept for the life of the process). No Google service is reached.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
	public static final Snapshots Snapshots = new Snapshots();

	private Games() {
	}

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}
}
