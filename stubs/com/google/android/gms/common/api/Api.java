package com.google.android.gms.common.api;

/** Stand-in for Play services' API descriptor that a GoogleApiClient is built with (only named here). */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
