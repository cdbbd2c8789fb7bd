// Stand-in for org.cocos2dx.lib.Cocos2dxRenderer of the cocos2d-x engine (not served, not rebuilt).
// The app only creates and keeps one; no engine draws with it.
package org.cocos2dx.lib;

/**
 * Implements no GLSurfaceView.Renderer, unlike the engine's renderer.
 */
public class Cocos2dxRenderer {

    public Cocos2dxRenderer() {
    }
}
