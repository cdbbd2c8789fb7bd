/*
 * Holds the current face-beauty and filter strengths as process-wide statics, loaded from
 * AppSettings when the class is first used. BeautyPanel writes each change here and to AppSettings
 * together, so the two stay in step. resetDefaults restores fixed face defaults in both places and
 * posts BEAUTY_RESET; it leaves the filter fields untouched.
 */
package com.garreza.ui;

import com.event.BeautyEvent;
import com.u.utils.AppSettings;

import org.greenrobot.eventbus.EventBus;

public class BeautyValues {
    public static double smooth = AppSettings.getSmooth();//磨皮
    public static double whiten = AppSettings.getWhiten();//美白
    public static double deformEye = AppSettings.getDeformEye();//大眼
    public static double deformOverall = AppSettings.getDeformOverall();//瘦脸
    public static double deformFace = AppSettings.getDeformFace();//窄脸
    public static double deformCutFace = AppSettings.getDeformCutFace();//小脸
    public static double deformChin = AppSettings.getDeformChin();//下巴
    public static double deformForehead = AppSettings.getDeformForehead();//额头
    public static double deformNose = AppSettings.getDeformNose();//长鼻
    public static double movNose = AppSettings.getMovNose();//鼻子位置
    public static double zoomMouth = AppSettings.getZoomMouth();//嘴型
    public static double smileFolds = AppSettings.getSmileFolds();//祛法令纹
    public static double removePouch = AppSettings.getRemovePouch();//祛眼袋
    public static double sharp = AppSettings.getSharp();//锐化
    public static double zoomJawbone = AppSettings.getZoomJawbone();//下颌骨
    public static double zoomCheekbone = AppSettings.getZoomCheekbone();//颧骨
    public static double rotateEye = AppSettings.getRotateEye();//眼睛角度
    public static double eyeSpacing = AppSettings.getEyeSpacing();//眼间距
    public static double eyeMove = AppSettings.getEyeMove();//眼睛位置
    public static double brightenEye = AppSettings.getBrightenEye();//亮眼
    public static double whitenTeeth = AppSettings.getWhitenTeeth();//白牙
    public static double movMouth = AppSettings.getMovMouth();//嘴巴位置
    public static double mouthCorner = AppSettings.getMouthCorner();//嘴角上扬

    /**
     * Name and strength of the currently applied filter, set when a filter is chosen or its slider
     * moves.
     */
    public static String filterName = AppSettings.getFilterName();//滤镜一级界面名字
    public static double filterValue = AppSettings.getFilterValue();//滤镜一级界面强度
    //各个滤镜各自的强度
    public static double filterValue2 = AppSettings.getFilterValue2();
    public static double filterValue3 = AppSettings.getFilterValue3();
    public static double filterValue4 = AppSettings.getFilterValue4();
    /**
     * These four are assigned in the static block below, which runs after the field initializers
     * above.
     */
    public static double filterValue5;
    public static double filterValue6;
    public static double filterValue7;
    public static double filterValue8;

    static {
        // For strengths 5 to 7, AppSettings is asked to load each value before it is read;
        // strength 8 is read directly.
        AppSettings.loadFilterValue5();
        filterValue5 = AppSettings.getFilterValue5();
        AppSettings.loadFilterValue6();
        filterValue6 = AppSettings.getFilterValue6();
        AppSettings.loadFilterValue7();
        filterValue7 = AppSettings.getFilterValue7();
        filterValue8 = AppSettings.getFilterValue8();
    }

    /**
     * Each field is set together with its AppSettings entry so both hold the same default.
     */
    public static void resetDefaults() {
        // The defaults are float literals widened to double, so smooth becomes the float nearest
        // 0.6 rather than the double 0.6.
        smooth = 0.6f;
        AppSettings.setSmooth(0.6f);
        whiten = 0.1f;
        AppSettings.setWhiten(0.1f);
        deformOverall = 0.3f;
        AppSettings.setDeformOverall(0.3f);
        deformEye = 0.3f;
        AppSettings.setDeformEye(0.3f);

        rotateEye = 0f;
        AppSettings.setRotateEye(0f);
        eyeSpacing = 0f;
        AppSettings.setEyeSpacing(0f);
        eyeMove = 0f;
        AppSettings.setEyeMove(0f);
        brightenEye = 0f;
        AppSettings.setBrightenEye(0f);
        whitenTeeth = 0f;
        AppSettings.setWhitenTeeth(0f);
        movMouth = 0f;
        AppSettings.setMovMouth(0f);
        mouthCorner = 0f;
        AppSettings.setMouthCorner(0f);

        deformFace = 0.f;
        AppSettings.setDeformFace(0.0f);
        deformCutFace = 0.0f;
        AppSettings.setDeformCutFace(0.0f);
        zoomCheekbone = 0.0f;
        AppSettings.setZoomCheekbone(0.0f);
        zoomJawbone = 0.0f;
        AppSettings.setZoomJawbone(0.0f);

        deformNose = 0.0f;
        AppSettings.setDeformNose(0.0f);
        movNose = 0.0f;
        AppSettings.setMovNose(0.0f);
        zoomMouth = 0.0f;
        AppSettings.setZoomMouth(0.0f);

        deformChin = 0.0f;
        AppSettings.setDeformChin(0.0f);
        deformForehead = 0.0f;
        AppSettings.setDeformForehead(0.0f);
        removePouch = 0f;
        AppSettings.setRemovePouch(0f);
        smileFolds = 0.0f;
        AppSettings.setSmileFolds(0.0f);
        sharp = 0.2f;
        AppSettings.setSharp(0.2f);
        // Posted only after every field is reset, so subscribers reading these statics see the
        // defaults.
        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.BEAUTY_RESET));
    }
}
