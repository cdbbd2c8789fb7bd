// Stand-in for org.cocos2dx.lib.Cocos2dxHelper of the cocos2d-x engine (not served, not rebuilt).
// No engine runs, so there is nothing to resume.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void onResume() {
    }
}
