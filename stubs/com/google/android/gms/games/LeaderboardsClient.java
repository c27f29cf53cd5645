package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/** Stand-in for Play Games' leaderboards of one signed-in player: the best score submitted is kept. */
public class LeaderboardsClient {
    private final Activity activity;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        SharedPreferences store = Games.store(activity);
        String key = key(leaderboardId);
        // A higher score always wins here, unlike Play Games, where a leaderboard set to
        // smaller-is-better keeps the lowest score submitted.
        if (!store.contains(key) || store.getLong(key, 0) < score) {
            store.edit().putLong(key, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.forResult(new Intent(Games.ACTION_SHOW_LEADERBOARD).setPackage(GoogleSignIn.GMS_PACKAGE)
                .putExtra(Games.EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra(Games.EXTRA_SCORE, Games.store(activity).getLong(key(leaderboardId), -1)));
    }

    private String key(String leaderboardId) {
        return account.getId() + "/leaderboard/" + leaderboardId;
    }
}
