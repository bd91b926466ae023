// Stand-in for the Cocos engine's Java side (not rebuilt here): there is no GL thread, so a task
// runs at once on the calling thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable task) {
        task.run();
    }
}
