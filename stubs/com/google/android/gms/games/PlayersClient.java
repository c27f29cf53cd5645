package com.google.android.gms.games;

/** Stand-in for Play Games' players client: the code only names the type. */
public class PlayersClient {
    private PlayersClient() {
    }
}
