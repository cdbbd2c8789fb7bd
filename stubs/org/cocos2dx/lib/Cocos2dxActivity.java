// Stand-in for org.cocos2dx.lib.Cocos2dxActivity of the cocos2d-x engine, which no registry serves and
// which is not rebuilt here. The app's copy of the engine activity sits on the app's BaseActivity (the
// room is kept in BaseActivity.activityList and overrides its init/refresh). No engine runs: the GL
// surface is a plain placeholder view, work queued for the GL thread is dropped, and the engine's
// callbacks below are never fired by it.
package org.cocos2dx.lib;

import android.widget.FrameLayout;

import com.alsania.ui.BaseActivity;

import org.json.JSONObject;

/**
 * Unlike the engine's activity, which builds its GL surface in onCreate and resumes and pauses it
 * with the activity, this stub creates the view only in initWithFrameContainer and overrides no
 * lifecycle methods.
 */
public abstract class Cocos2dxActivity extends BaseActivity {

    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    private boolean shouldHandleTouch = true;

    /** Puts the engine's surface into the given container. */
    public void initWithFrameContainer(FrameLayout container) {
        if (mGLSurfaceView == null) {
            mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        }
        if (container != null && mGLSurfaceView.getParent() == null) {
            container.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** Queues work for the engine's GL thread. */
    public void runOnGLThread(Runnable runnable) {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(runnable);
        }
    }

    /** Whether the engine surface takes touches. */
    public void setShouldHandleTouch(boolean handle) {
        shouldHandleTouch = handle;
    }

    /** Removes the engine's layers. */
    protected void onCleanupLayers() {
    }

    // Engine callbacks: the subclass overrides them; the stand-in engine never calls them.

    protected void cocosAction() {
    }

    protected void cocosDisplayButton() {
    }

    public void onCocoEngineReady() {
    }

    public void onCocosToAppMinimize(int id, String icon) {
    }

    public void onCocosToAppPlayBubbleMsg(String message) {
    }

    protected void onGameClose() {
    }

    public void onGameReady(int state) {
    }

    protected void onGLSurfaceViewCreate() {
    }

    protected void onGotoRoomLiveShow(int roomId, int type) {
    }

    public void onToAppPlayPlatFormAnimation(JSONObject jsonObject) {
    }

    public void sendCocosXmppMsg(String msg) {
    }

    public void sendGameRequest(String params, String url) {
    }

    public void startPublishGame(String s) {
    }

    public void stopPublishGame() {
    }

    protected void onCocosInitDone() {
    }
}
