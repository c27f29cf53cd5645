package com.ae.game.archery;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Fully qualified permission name, usable wherever Android APIs take permission strings.
         */
        public static final String KW_SDK_BROADCAST="com.ae.game.archery.permission.KW_SDK_BROADCAST";
    }
}
