package org.cocos2dx.lib;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the Cocos2d-x JavaScript bridge: the engine's script runs only on the GL thread;
 * what the game's script is handed is kept in {@link #evaluated}, in order, so it can be read.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final BlockingQueue<String> evaluated = new LinkedBlockingQueue<>();

    public static int evalString(String script) {
        if (!Cocos2dxHelper.isOnGLThread()) {
            throw new IllegalStateException("evalString outside the GL thread: " + script);
        }
        evaluated.add(script);
        return 1;
    }
}
