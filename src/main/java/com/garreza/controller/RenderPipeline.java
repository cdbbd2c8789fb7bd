/*
 * Runs each camera texture through a chain of GPU stages: an optional mirror pass, a fixed
 * 270-degree rotation, then a WatermarkRenderer that draws a list of TextureQuad overlays. Each
 * stage takes a texture id and returns the id the next stage consumes. refresh reinitializes the
 * stages when a new filter arrives and hands the overlay list to the renderer. addOrReplaceItem
 * keeps that list keyed by label, and release frees all four stages.
 */
package com.garreza.controller;

import com.l.c.render.OffscreenRenderer;
import com.media.capture.render.filter.RotationProcessor;
import com.media.capture.render.filter.WatermarkRenderer;
import com.media.capture.render.overlay.TextureQuad;
import com.taltatec.crypto.StringUtils2;

import java.util.concurrent.CopyOnWriteArrayList;

public class RenderPipeline {

    private final WatermarkRenderer beautyProcessor;
    /**
     * A CopyOnWriteArrayList can be iterated while items are added or removed without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<TextureQuad> items = new CopyOnWriteArrayList<>();
    private final RotationProcessor rotationProcessor;
    private final OffscreenRenderer gpuStageMirror;
    private final OffscreenRenderer gpuStage;

    public RenderPipeline() {
        beautyProcessor = new WatermarkRenderer();
        rotationProcessor = new RotationProcessor();
        rotationProcessor.setRotation(270);
        // The instance built with true serves the mirror pass in processFrame; the one built with
        // false serves applyInverseTransform.
        gpuStageMirror = new OffscreenRenderer(true);
        gpuStage = new OffscreenRenderer(false);
    }

    /**
     * 处理帧数据
     *
     * @param textureId 图片流 id
     * @param mirror    是否镜像
     * @param width     视频的宽
     * @param height    视频的高
     * @return 处理后的图片流 id
     */
    public int processFrame(int textureId, boolean mirror, int width, int height, int timeDiff) {
        // Mirroring runs before rotation, and the rotation stage receives the opposite of the
        // mirror flag.
        if (gpuStageMirror != null && mirror) {
            textureId = gpuStageMirror.renderFilter(textureId);
        }
        if (rotationProcessor != null) {
            textureId = rotationProcessor.process(textureId, !mirror);
        }
        if (null != beautyProcessor) {
            // Only whether timeDiff is nonzero matters; its size is ignored.
            textureId = beautyProcessor.render(width, height, textureId, timeDiff != 0);
        }
        return textureId;
    }

    public int applyInverseTransform(int textureId) {
        return gpuStage != null ? gpuStage.renderFilter(textureId) : textureId;
    }

    /**
     * With hasNewFilter false the stages are not reinitialized; only the overlay list is passed
     * again.
     */
    public void refresh(boolean hasNewFilter) {
        if (hasNewFilter) {
            if (null != beautyProcessor) {
                beautyProcessor.updatePositions();
            }
            if (null != rotationProcessor) {
                rotationProcessor.updateRotation();
            }
            if (null != gpuStageMirror) gpuStageMirror.initIfNeeded();
            if (null != gpuStage) gpuStage.initIfNeeded();
        }
        if (null != beautyProcessor) beautyProcessor.setOverlays(items);
    }

    public void release() {
        if (null != beautyProcessor) beautyProcessor.release();
        if (null != rotationProcessor) rotationProcessor.release();
        if (null != gpuStageMirror) gpuStageMirror.release();
        if (null != gpuStage) gpuStage.release();
    }

    /**
     * 添加一项，已有相同标签的项时在原位置替换
     *
     * @param item        要添加的项
     * @param switchColor 为 true 时把列表同步给渲染器
     */
    public void addOrReplaceItem(final TextureQuad item, final boolean switchColor) {
        // Items with an empty label are never matched and always appended. The scan does not stop,
        // so the last match wins: for labels [a, b, a], a new "a" replaces index 2.
        int index = -1;
        if (!StringUtils2.isEmpty(item.getLabel())) {
            for (int i = 0; i < items.size(); i++) {
                if (!StringUtils2.isEmpty(items.get(i).getLabel())
                        && items.get(i).getLabel().equals(item.getLabel())) {
                    index = i;
                }

            }
        }
        if (index == -1) {
            items.add(item);
        } else {
            // Removing and then inserting at the same index keeps the replaced item's position in
            // draw order.
            items.remove(index);
            items.add(index, item);
        }
        // With switchColor false the renderer gets the updated list on the next refresh.
        if (switchColor && null != beautyProcessor) {
            beautyProcessor.setOverlays(items);
        }
    }

}
