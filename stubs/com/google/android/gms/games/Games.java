package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Play Games services. The signed-in player's achievements and leaderboard scores are
 * kept per player in the app's SharedPreferences; the achievements and leaderboard screens are
 * Intents that carry what is kept, for the app to start.
 */
public final class Games {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_UNLOCKED = "unlocked";
    public static final String EXTRA_STEPS = "steps";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_SCORE = "score";

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    private static final String PREFS = "com.google.android.gms.games";

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        GoogleSignIn.getClient(client.getContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        client.disconnect();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(activity, account);
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The achievements of the player signed in on a connected client. */
    public static final class Achievements {
        private Achievements() {
        }

        public static void unlock(GoogleApiClient client, String id) {
            store(client.getContext()).edit().putBoolean(key(client, "unlocked", id), true).apply();
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            SharedPreferences store = store(client.getContext());
            String key = key(client, "steps", id);
            // Steps only add up here, with no cap, and never unlock the achievement, unlike Play
            // Games, where an incremental achievement stops at its total steps and unlocks when it
            // reaches them.
            store.edit().putInt(key, store.getInt(key, 0) + numSteps).apply();
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            String unlockedPrefix = key(client, "unlocked", "");
            String stepsPrefix = key(client, "steps", "");
            ArrayList<String> unlocked = new ArrayList<>();
            Bundle steps = new Bundle();
            for (Map.Entry<String, ?> entry : store(client.getContext()).getAll().entrySet()) {
                if (entry.getKey().startsWith(unlockedPrefix)) {
                    unlocked.add(entry.getKey().substring(unlockedPrefix.length()));
                } else if (entry.getKey().startsWith(stepsPrefix)) {
                    steps.putInt(entry.getKey().substring(stepsPrefix.length()), (Integer) entry.getValue());
                }
            }
            Collections.sort(unlocked);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS).setPackage(GoogleSignIn.GMS_PACKAGE)
                    .putStringArrayListExtra(EXTRA_UNLOCKED, unlocked).putExtra(EXTRA_STEPS, steps);
        }

        private static String key(GoogleApiClient client, String kind, String id) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return GoogleSignIn.getLastSignedInAccount(client.getContext()).getId() + "/" + kind + "/" + id;
        }
    }
}
