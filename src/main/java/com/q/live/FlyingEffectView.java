/*
 * Contract for an animated banner item: started in a container, placed at a y offset and channel,
 * then stopped.
 */
package com.q.live;

import android.widget.FrameLayout;

import com.alsania.domain.flying.FlyingInfo;

/**
 * 飞屏效果View
 */

public interface FlyingEffectView {
    void stop();

    void start(FrameLayout container, FlyingInfo msgInfo, int itemWidth,
               IntValueListener listener);

    void setPosition(int y, int channel);
}
