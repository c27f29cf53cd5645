package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the Cocos2d-x engine's helper: the engine's GL thread, on which the game's script
 * runs, is a plain handler thread started with the activity.
 */
public class Cocos2dxHelper {
    private static HandlerThread glThread;
    private static Handler glHandler;

    static synchronized void init(Activity activity) {
        if (glThread == null || !glThread.isAlive()) {
            glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
    }

    public static void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    static boolean isOnGLThread() {
        return glThread != null && Thread.currentThread() == glThread;
    }
}
