/*
 * Bundles one frame's detection and rendering outputs into a single object, with one public field
 * per kind of result and each field null when that result is absent. Module.buildResult returns an
 * instance of it, and the last module in a chain returns a fresh, empty one. collectResults
 * gathers the non-null fields into a list, which gives callers one way to handle all of them.
 */
package com.l.b.c.d;

import com.bytedance.labcv.effectsdk.BefAnimojiInfo;
import com.bytedance.labcv.effectsdk.BefC1Info;
import com.bytedance.labcv.effectsdk.BefC2Info;
import com.bytedance.labcv.effectsdk.BefCarDetectInfo;
import com.bytedance.labcv.effectsdk.BefDistanceInfo;
import com.bytedance.labcv.effectsdk.BefDynamicActionInfo;
import com.bytedance.labcv.effectsdk.BefFaceInfo;
import com.bytedance.labcv.effectsdk.BefGazeEstimationInfo;
import com.bytedance.labcv.effectsdk.BefHandInfo;
import com.bytedance.labcv.effectsdk.BefHeadSegInfo;
import com.bytedance.labcv.effectsdk.BefLightclsInfo;
import com.bytedance.labcv.effectsdk.BefPetFaceInfo;
import com.bytedance.labcv.effectsdk.BefSkeletonInfo;
import com.bytedance.labcv.effectsdk.BefSkyInfo;
import com.bytedance.labcv.effectsdk.BefStudentIdOcrInfo;
import com.bytedance.labcv.effectsdk.BefVideoClsInfo;
import com.bytedance.labcv.effectsdk.HairParser;
import com.bytedance.labcv.effectsdk.PortraitMatting;
import com.l.b.c.c.e.EmptyHolder;
import com.l.b.c.d.g.RenderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and mutable, so modules fill in only the results they produce and leave the
 * rest null.
 */
public class DetectionResult {
    public BefFaceInfo face;
    public BefHandInfo hand;
    public BefSkeletonInfo skeleton;
    public BefHeadSegInfo headSeg;
    public BefDistanceInfo distance;
    public BefPetFaceInfo petFace;
    public HairParser.HairMask hairMask;
    public PortraitMatting.MattingMask mattingMask;
    public BefLightclsInfo lightCls;
    public BefDynamicActionInfo dynamicAction;
    public RenderModel animation;
    public BefC1Info classifier1;
    public BefC2Info classifier2;
    public BefVideoClsInfo videoCls;
    public EmptyHolder extraInfo;
    public BefGazeEstimationInfo gaze;
    public BefCarDetectInfo carDetect;
    public BefStudentIdOcrInfo studentIdOcr;
    public BefSkyInfo sky;
    public BefAnimojiInfo animoji;

    /**
     * 图像的序号
     */
    public int frameIndex = -1;

    /***
     * 将所有结果以列表的形式返回
     * @return
     */
    public List<Object> collectResults() {
        // A new list is built on each call, so adding to or removing from it does not change this
        // object's fields.
        List<Object> infoList = new ArrayList<>();
        // The order of these checks sets the list order, from face to animoji; for example, with
        // only hand and sky set, the list is [hand, sky].
        if (face != null) infoList.add(face);
        if (hand != null) infoList.add(hand);
        if (skeleton != null) infoList.add(skeleton);
        if (headSeg != null) infoList.add(headSeg);
        if (distance != null) infoList.add(distance);
        if (petFace != null) infoList.add(petFace);
        if (hairMask != null) infoList.add(hairMask);
        if (mattingMask != null) infoList.add(mattingMask);
        if (lightCls != null) infoList.add(lightCls);
        if (dynamicAction != null) infoList.add(dynamicAction);
        if (animation != null) infoList.add(animation);
        if (classifier1 != null) infoList.add(classifier1);
        if (classifier2 != null) infoList.add(classifier2);
        if (videoCls != null) infoList.add(videoCls);
        // extraInfo is added whenever it is non-null, even though EmptyHolder carries no data.
        if (extraInfo != null) infoList.add(extraInfo);
        if (gaze != null) infoList.add(gaze);
        if (carDetect != null) infoList.add(carDetect);
        if (studentIdOcr != null) infoList.add(studentIdOcr);
        if (sky != null) infoList.add(sky);
        if (animoji != null) infoList.add(animoji);

        // Returns an empty list, not null, when every field is null; frameIndex is never part of
        // the list.
        return infoList;
    }
}
