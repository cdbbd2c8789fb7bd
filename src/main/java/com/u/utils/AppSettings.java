/*
 * Stores beauty-effect strengths, per-filter strengths, a chosen filter name and a playback volume
 * in three private SharedPreferences files, reached through AppContext's context. Every float
 * setting passes through getFloatPref and putFloatPref, which open the file on each call, so
 * nothing is cached here and the next get sees a value as soon as it is set. Values are kept as
 * float and handed out as double. The block after putFloatPref adds a second set of names; each of
 * those forwards to one raw accessor, so two names read and write one key.
 */
package com.u.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.AppContext;

/**
 * Silences the lint warning on commit(); every write in this class uses commit, so each setter
 * writes to storage synchronously on the calling thread before it returns.
 */
@SuppressLint("ApplySharedPref")
public class AppSettings {


    /**
     * Preference file for the face and skin strengths; the keys declared from FA_LING_WEN to
     * SMILE_STATUS live in it.
     */
    private static final String BEAUTY_FACE = "beauty_info_status_dy";
    /**
     * Preference file for filter strengths and the filter name; it is separate from BEAUTY_FACE,
     * so one key string used in both files would not collide.
     */
    private static final String BEAUTY_FILTER = "beauty_filter_dy";
    /**
     * Preference file that holds only OTHER_ANCHOR_VOLUME in this class.
     */
    private static final String ZEGO_RTC = "zego_rtc_info";


    private static final String OTHER_ANCHOR_VOLUME = "other_anchor_volume";


    public static int getOtherAnchorVolume() {
        // Falls back to 100 when nothing was saved; no range is enforced, so any int passed to
        // setOtherAnchorVolume comes back unchanged.
        return AppContext.getInstance()
                .getContext()
                .getSharedPreferences(ZEGO_RTC, Context.MODE_PRIVATE)
                .getInt(OTHER_ANCHOR_VOLUME, 100);
    }

    /**
     * Uses its own editor instead of putFloatPref because this value is an int.
     */
    public static void setOtherAnchorVolume(int volume) {
        SharedPreferences sharedPref = AppContext.getInstance()
                .getContext()
                .getSharedPreferences(ZEGO_RTC, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The key holds an int, so it must be read with getInt; getFloat on it would throw
        // ClassCastException.
        editor.putInt(OTHER_ANCHOR_VOLUME, volume);
        editor.commit();
    }

    public static double getClearStatus() {
        // With nothing saved, the 0.2f default widens to 0.20000000298023224, not exactly 0.2, so
        // compare these values with a tolerance.
        return getFloatPref(BEAUTY_FACE, CLEAR_STATUS, 0.2f);
    }

    public static void setClearStatus(double curLevel) {
        // Narrowed to float before storing, so setClearStatus(0.35) followed by getClearStatus()
        // gives 0.3499999940395355; nothing is clamped, and negative or large values are stored as
        // given.
        putFloatPref(BEAUTY_FACE, CLEAR_STATUS, (float) curLevel);
    }

    public static double getBlurStatusNew() {
        // Defaults to 0.6f, the highest default among the face settings.
        return getFloatPref(BEAUTY_FACE, BLUR_STATUS_NEW, 0.6f);
    }

    public static void setBlurStatusNew(double curLevel) {
        putFloatPref(BEAUTY_FACE, BLUR_STATUS_NEW, (float) curLevel);
    }

    public static double getFaLingWen() {
        // Defaults to 0.0f, unlike the nonzero defaults of the getters around it.
        return getFloatPref(BEAUTY_FACE, FA_LING_WEN, 0.0f);
    }

    public static void setFaLingWen(double curLevel) {
        putFloatPref(BEAUTY_FACE, FA_LING_WEN, (float) curLevel);
    }

    public static double getFaceStatus() {
        // Defaults to 0.3f, the same as EYE_STATUS.
        return getFloatPref(BEAUTY_FACE, FACE_STATUS, 0.3f);
    }

    public static void setFaceStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, FACE_STATUS, (float) curLevel);
    }

    public static double getEyeStatus() {
        return getFloatPref(BEAUTY_FACE, EYE_STATUS, 0.3f);
    }

    public static void setEyeStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, EYE_STATUS, (float) curLevel);
    }

    public static double getWhiteStatus() {
        // Defaults to 0.1f.
        return getFloatPref(BEAUTY_FACE, WHITE_STATUS, 0.1f);
    }

    public static void setWhiteStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, WHITE_STATUS, (float) curLevel);
    }

    // 窄脸
    public static double getBeautyFaceNarrow() {
        // The int literal 0 widens to 0.0f; every face getter from here through getSmileStatus
        // returns 0.0 until its value is set.
        return getFloatPref(BEAUTY_FACE, BEAUTY_FACE_NARROW, 0);
    }

    public static void setBeautyFaceNarrow(double curLevel) {
        putFloatPref(BEAUTY_FACE, BEAUTY_FACE_NARROW, (float) curLevel);
    }

    // 小脸
    public static double getBeautyFaceLittle() {
        return getFloatPref(BEAUTY_FACE, BEAUTY_FACE_LITTLE, 0);
    }

    public static void setBeautyFaceLittle(double curLevel) {
        putFloatPref(BEAUTY_FACE, BEAUTY_FACE_LITTLE, (float) curLevel);
    }

    // 颌骨
    public static double getHeGuStatus() {
        return getFloatPref(BEAUTY_FACE, HE_GU_STATUS, 0);
    }

    public static void setHeGuStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, HE_GU_STATUS, (float) curLevel);
    }

    // 颧骨
    public static double getQuanGu() {
        return getFloatPref(BEAUTY_FACE, QUAN_GU_STATUS, 0);
    }

    public static void setQuanGu(double curLevel) {
        putFloatPref(BEAUTY_FACE, QUAN_GU_STATUS, (float) curLevel);
    }

    // 亮眼
    public static double getBrightEyeStatus() {
        return getFloatPref(BEAUTY_FACE, BRIGHT_EYE_STATUS, 0);
    }

    public static void setBrightEyeStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, BRIGHT_EYE_STATUS, (float) curLevel);
    }

    public static double getBlackEye() {
        return getFloatPref(BEAUTY_FACE, BLACK_EYE, 0);
    }

    public static void setBlackEye(double curLevel) {
        putFloatPref(BEAUTY_FACE, BLACK_EYE, (float) curLevel);
    }

    public static double getBrightTeethStatus() {
        return getFloatPref(BEAUTY_FACE, BRIGHT_TEETH, 0);
    }

    public static void setBrightTeethStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, BRIGHT_TEETH, (float) curLevel);
    }

    public static double getEyeCornerStatus() {
        // BEAUTY_FACE_EYE_CORNER and BEAUTY_FACE_EYE_MOVE below are separate keys, so the two eye
        // settings never overwrite each other.
        return getFloatPref(BEAUTY_FACE, BEAUTY_FACE_EYE_CORNER, 0);
    }

    public static void setEyeCornerStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, BEAUTY_FACE_EYE_CORNER, (float) curLevel);
    }

    public static double getEyeMoveStatus() {
        return getFloatPref(BEAUTY_FACE, BEAUTY_FACE_EYE_MOVE, 0);
    }

    public static void setEyeMoveStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, BEAUTY_FACE_EYE_MOVE, (float) curLevel);
    }

    // 人中
    public static double getRenZhongStatus() {
        return getFloatPref(BEAUTY_FACE, REN_ZHONG_STATUS, 0);
    }

    public static void setRenZhongStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, REN_ZHONG_STATUS, (float) curLevel);
    }

    // 鼻翼
    public static double getSmallNoseStatus() {
        // SMALL_NOSE_STATUS here and SHORT_NOSE_STATUS below are two independent values.
        return getFloatPref(BEAUTY_FACE, SMALL_NOSE_STATUS, 0);
    }

    public static void setSmallNoseStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, SMALL_NOSE_STATUS, (float) curLevel);
    }

    // 短鼻
    public static double getShortNoseStatus() {
        return getFloatPref(BEAUTY_FACE, SHORT_NOSE_STATUS, 0);
    }

    public static void setShortNoseStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, SHORT_NOSE_STATUS, (float) curLevel);
    }

    // 下巴
    public static double getSmallChinStatus() {
        return getFloatPref(BEAUTY_FACE, SMALL_CHIN_STATUS, 0);
    }

    public static void setSmallChinStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, SMALL_CHIN_STATUS, (float) curLevel);
    }

    // 小嘴
    public static double getSmallMouthLevel() {
        return getFloatPref(BEAUTY_FACE, SMALL_MOUTH_LEVEL, 0);
    }

    public static void setSmallMouthLevel(double curLevel) {
        putFloatPref(BEAUTY_FACE, SMALL_MOUTH_LEVEL, (float) curLevel);
    }

    // 额头
    public static double getSmallForeHeadStatus() {
        return getFloatPref(BEAUTY_FACE, SMALL_FORE_HEAD_STATUS, 0);
    }

    public static void setSmallForeHeadStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, SMALL_FORE_HEAD_STATUS, (float) curLevel);
    }

    // 眼距
    public static double getYanJuStatus() {
        return getFloatPref(BEAUTY_FACE, YAN_JU_STATUS, 0);
    }

    public static void setYanJuStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, YAN_JU_STATUS, (float) curLevel);
    }

    // 笑肌
    public static double getSmileStatus() {
        // SMILE_STATUS is a separate key from FA_LING_WEN, even though the alias names further
        // down could suggest otherwise.
        return getFloatPref(BEAUTY_FACE, SMILE_STATUS, 0);
    }

    public static void setSmileStatus(double curLevel) {
        putFloatPref(BEAUTY_FACE, SMILE_STATUS, (float) curLevel);
    }


    /**
     * Keys within the BEAUTY_FACE file. The string is what gets saved, not the constant name, so
     * changing a string orphans values already stored under it, and two effects given one string
     * would overwrite each other.
     */
    private static final String FA_LING_WEN = "fa_ling_wen"; // 法令纹
    private static final String CLEAR_STATUS = "clear_status"; // 清晰度 锐化效果
    private static final String BLUR_STATUS_NEW = "blur_status_new"; // 美肤
    private static final String FACE_STATUS = "face_status";
    private static final String EYE_STATUS = "eye_status";// 大眼
    private static final String WHITE_STATUS = "white_status";// 美白
    private static final String BEAUTY_FACE_EYE_CORNER = "eye_corner_status";// 眼角
    private static final String BEAUTY_FACE_EYE_MOVE = "eye_move_status";// 移眼

    private static final String SMALL_CHIN_STATUS = "small_chin_status";// 下巴变小

    private static final String SMALL_FORE_HEAD_STATUS = "small_fore_head_status";// 额变小

    private static final String SMALL_NOSE_STATUS = "small_nose_status";// 鼻翼变小
    private static final String SHORT_NOSE_STATUS = "short_nose_status";// 鼻长
    private static final String REN_ZHONG_STATUS = "ren_zhong_status";// 人中

    private static final String BEAUTY_FACE_NARROW = "beauty_face_narrow";// 窄脸
    private static final String BEAUTY_FACE_LITTLE = "beauty_face_little";// 小脸
    private static final String BRIGHT_EYE_STATUS = "bright_eye_status";// 眼睛变亮
    private static final String HE_GU_STATUS = "he_gu_status";// 颌骨变小
    private static final String QUAN_GU_STATUS = "quan_gu_status";// 颧骨变小
    private static final String BRIGHT_TEETH = "bright_teeth_status";// 牙齿变白
    private static final String BLACK_EYE = "black_eye";// 去黑眼圈
    private static final String SMALL_MOUTH_LEVEL = "small_mouth_level";// 小嘴
    private static final String YAN_JU_STATUS = "yan_ju_status";// 眼距
    private static final String SMILE_STATUS = "smile_status";// 笑肌

    /**
     * The only String-valued key in BEAUTY_FILTER; every other key there holds a float, and
     * getFloat on this key would throw ClassCastException.
     */
    private static final String BEAUTY_FILTER_NAME = "filter_name";

    /**
     * Per-filter strength keys in BEAUTY_FILTER, each read with a default of either 0.6f or 0.3f.
     */
    private static final String FILTER_LUO_LI_TA = "filter_luo_li_ta"; // 萝莉塔
    private static final String FILTER_RI_ZHA = "filter_ri_za";// 日杂
    private static final String FILTER_ROU_HE = "filter_rouhe";// 柔和

    private static final String FILTER_WEN_ROU = "filter_wen_rou";// 温柔
    private static final String FILTER_MA_KA_LONG = "filter_ma_ka_long";// 马卡龙
    private static final String FILTER_NAI_YOU = "filter_nai_you";// 奶油
    private static final String FILTER_ROU_BAI = "filter_rou_bai";// 柔白
    private static final String FILTER_WU_YU = "filter_wu_yu";
    private static final String FILTER_YANG_QI = "filter_yang_qi";// 氧气
    private static final String FILTER_JIE_GENG = "filter_jie_geng";// 桔梗
    /**
     * Strength of the selected filter, with a default of 0 instead of a per-filter value.
     */
    private static final String FILTER_LEVEL = "filter_level";

    public static double getFilterLuoLiTa() {
        // Defaults to 0.6f.
        return getFloatPref(BEAUTY_FILTER, FILTER_LUO_LI_TA, 0.6f);
    }

    public static void setFilterLuoLiTa(double filterLuoLiTa) {
        putFloatPref(BEAUTY_FILTER, FILTER_LUO_LI_TA, (float) filterLuoLiTa);
    }

    public static double getFilterRiZa() {
        // Defaults to 0.3f.
        return getFloatPref(BEAUTY_FILTER, FILTER_RI_ZHA, 0.3f);
    }

    public static void setFilterRiZa(double filterRiZa) {
        putFloatPref(BEAUTY_FILTER, FILTER_RI_ZHA, (float) filterRiZa);
    }

    public static double getFilterRouhe() {
        return getFloatPref(BEAUTY_FILTER, FILTER_ROU_HE, 0.3f);
    }

    public static void setFilterRouhe(double filterRouhe) {
        putFloatPref(BEAUTY_FILTER, FILTER_ROU_HE, (float) filterRouhe);
    }

    public static double getFilterWenRou() {
        // Defaults to 0.6f.
        return getFloatPref(BEAUTY_FILTER, FILTER_WEN_ROU, 0.6f);
    }

    public static void setFilterWenRou(double filterWenRou) {
        putFloatPref(BEAUTY_FILTER, FILTER_WEN_ROU, (float) filterWenRou);
    }

    public static double getFilterMaKaLong() {
        // One of three per-filter keys with a 0.6f default, together with FILTER_LUO_LI_TA and
        // FILTER_WEN_ROU; the other per-filter keys default to 0.3f.
        return getFloatPref(BEAUTY_FILTER, FILTER_MA_KA_LONG, 0.6f);
    }

    public static double getFilterNaiYou() {
        return getFloatPref(BEAUTY_FILTER, FILTER_NAI_YOU, 0.3f);
    }

    public static double getFilterRouBai() {
        return getFloatPref(BEAUTY_FILTER, FILTER_ROU_BAI, 0.3f);
    }

    public static void setFilterRouBai(double filterRoubai) {
        putFloatPref(BEAUTY_FILTER, FILTER_ROU_BAI, (float) filterRoubai);
    }

    public static double getFilterWuYu() {
        return getFloatPref(BEAUTY_FILTER, FILTER_WU_YU, 0.3f);
    }

    public static void setFilterWuYu(double filterWuyu) {
        putFloatPref(BEAUTY_FILTER, FILTER_WU_YU, (float) filterWuyu);
    }

    public static double getFilterYangQi() {
        return getFloatPref(BEAUTY_FILTER, FILTER_YANG_QI, 0.3f);
    }

    public static void setFilterYangqi(double filterYangqi) {
        putFloatPref(BEAUTY_FILTER, FILTER_YANG_QI, (float) filterYangqi);
    }

    public static double getFilterJieGeng() {
        return getFloatPref(BEAUTY_FILTER, FILTER_JIE_GENG, 0.3f);
    }

    public static double getFilterLevel() {
        // Defaults to 0, so getFilterValue reads zero until setFilterValue runs.
        return getFloatPref(BEAUTY_FILTER, FILTER_LEVEL, 0);
    }

    public static void setFilterLevel(double filterLevel) {
        putFloatPref(BEAUTY_FILTER, FILTER_LEVEL, (float) filterLevel);
    }

    public static String getFilterName() {
        SharedPreferences sharedPref = AppContext.getInstance()
                .getContext()
                .getSharedPreferences(BEAUTY_FILTER, Context.MODE_PRIVATE);
        // Returns the empty string when no name has been saved.
        return sharedPref.getString(BEAUTY_FILTER_NAME, "");
    }

    public static void setFilterName(String filterName) {
        SharedPreferences sharedPref = AppContext.getInstance()
                .getContext()
                .getSharedPreferences(BEAUTY_FILTER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // putString with null removes the key, so setFilterName(null) makes getFilterName fall
        // back to its default.
        editor.putString(BEAUTY_FILTER_NAME, filterName);
        editor.commit();
    }

    /**
     * Opens the named file on every call and returns the stored float widened to double, or
     * defaultValue when the key is absent.
     */
    private static double getFloatPref(String preference, String key, float defaultValue) {
        SharedPreferences sharedPref = AppContext.getInstance()
                .getContext()
                .getSharedPreferences(preference, Context.MODE_PRIVATE);
        // getFloat throws ClassCastException if the key holds another type, so each float key must
        // be written only through putFloatPref.
        return sharedPref.getFloat(key, defaultValue);
    }

    /**
     * Each call builds its own editor and commits on its own, so setting several values costs one
     * storage write each.
     */
    private static void putFloatPref(String preference, String key, float value) {
        SharedPreferences sharedPref = AppContext.getInstance()
                .getContext()
                .getSharedPreferences(preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat(key, value);
        // commit returns only after the write has finished.
        editor.commit();
    }

    // ---- The effect names the beauty panel uses for the values above ----

    public static double getSharp() {
        // Every method from here on only forwards, so getSharp and setSharp reach CLEAR_STATUS and
        // share its 0.2f default and stored value.
        return getClearStatus();
    }

    public static void setSharp(double value) {
        setClearStatus(value);
    }

    public static double getSmooth() {
        // Smooth maps to BLUR_STATUS_NEW, with a 0.6f default.
        return getBlurStatusNew();
    }

    public static void setSmooth(double value) {
        setBlurStatusNew(value);
    }

    public static double getWhiten() {
        return getWhiteStatus();
    }

    public static void setWhiten(double value) {
        setWhiteStatus(value);
    }

    public static double getDeformOverall() {
        // DeformOverall maps to FACE_STATUS, and DeformEye below maps to EYE_STATUS.
        return getFaceStatus();
    }

    public static void setDeformOverall(double value) {
        setFaceStatus(value);
    }

    public static double getDeformEye() {
        return getEyeStatus();
    }

    public static void setDeformEye(double value) {
        setEyeStatus(value);
    }

    public static double getDeformCutFace() {
        // DeformCutFace maps to BEAUTY_FACE_LITTLE and DeformFace below maps to
        // BEAUTY_FACE_NARROW; swapping these forwards would swap which saved value each name
        // shows.
        return getBeautyFaceLittle();
    }

    public static void setDeformCutFace(double value) {
        setBeautyFaceLittle(value);
    }

    public static double getDeformFace() {
        return getBeautyFaceNarrow();
    }

    public static void setDeformFace(double value) {
        setBeautyFaceNarrow(value);
    }

    public static double getZoomCheekbone() {
        // ZoomCheekbone maps to QUAN_GU_STATUS and ZoomJawbone below maps to HE_GU_STATUS.
        return getQuanGu();
    }

    public static void setZoomCheekbone(double value) {
        setQuanGu(value);
    }

    public static double getZoomJawbone() {
        return getHeGuStatus();
    }

    public static void setZoomJawbone(double value) {
        setHeGuStatus(value);
    }

    public static double getDeformChin() {
        return getSmallChinStatus();
    }

    public static void setDeformChin(double value) {
        setSmallChinStatus(value);
    }

    public static double getDeformForehead() {
        return getSmallForeHeadStatus();
    }

    public static void setDeformForehead(double value) {
        setSmallForeHeadStatus(value);
    }

    public static double getDeformNose() {
        return getSmallNoseStatus();
    }

    public static void setDeformNose(double value) {
        setSmallNoseStatus(value);
    }

    public static double getMovNose() {
        // MovNose maps to SHORT_NOSE_STATUS, while DeformNose above maps to SMALL_NOSE_STATUS.
        return getShortNoseStatus();
    }

    public static void setMovNose(double value) {
        setShortNoseStatus(value);
    }

    public static double getZoomMouth() {
        return getSmallMouthLevel();
    }

    public static void setZoomMouth(double value) {
        setSmallMouthLevel(value);
    }

    public static double getMovMouth() {
        // MovMouth maps to REN_ZHONG_STATUS, while ZoomMouth above maps to SMALL_MOUTH_LEVEL.
        return getRenZhongStatus();
    }

    public static void setMovMouth(double value) {
        setRenZhongStatus(value);
    }

    public static double getMouthCorner() {
        // MouthCorner maps to SMILE_STATUS.
        return getSmileStatus();
    }

    public static void setMouthCorner(double value) {
        setSmileStatus(value);
    }

    public static double getEyeSpacing() {
        return getYanJuStatus();
    }

    public static void setEyeSpacing(double value) {
        setYanJuStatus(value);
    }

    public static double getEyeMove() {
        return getEyeMoveStatus();
    }

    public static void setEyeMove(double value) {
        setEyeMoveStatus(value);
    }

    public static double getRotateEye() {
        // RotateEye maps to BEAUTY_FACE_EYE_CORNER, while EyeMove above maps to
        // BEAUTY_FACE_EYE_MOVE.
        return getEyeCornerStatus();
    }

    public static void setRotateEye(double value) {
        setEyeCornerStatus(value);
    }

    public static double getBrightenEye() {
        return getBrightEyeStatus();
    }

    public static void setBrightenEye(double value) {
        setBrightEyeStatus(value);
    }

    public static double getWhitenTeeth() {
        return getBrightTeethStatus();
    }

    public static void setWhitenTeeth(double value) {
        setBrightTeethStatus(value);
    }

    public static double getRemovePouch() {
        // RemovePouch maps to BLACK_EYE, and WhitenTeeth above maps to BRIGHT_TEETH.
        return getBlackEye();
    }

    public static void setRemovePouch(double value) {
        setBlackEye(value);
    }

    public static double getSmileFolds() {
        // SmileFolds maps to FA_LING_WEN, not to SMILE_STATUS.
        return getFaLingWen();
    }

    public static void setSmileFolds(double value) {
        setFaLingWen(value);
    }

    /**
     * The strength of the chosen filter, and one stored strength per filter slot of the panel.
     */
    public static double getFilterValue() {
        // The unnumbered slot reads FILTER_LEVEL with a default of 0, independent of any
        // per-filter key.
        return getFilterLevel();
    }

    public static void setFilterValue(double value) {
        setFilterLevel(value);
    }


    public static double getFilterValue2() {
        // Slot 2 reads FILTER_LUO_LI_TA, with a 0.6f default.
        return getFilterLuoLiTa();
    }

    public static void setFilterValue2(double value) {
        setFilterLuoLiTa(value);
    }


    public static double getFilterValue3() {
        // Slot 3 reads FILTER_RI_ZHA, with a 0.3f default.
        return getFilterRiZa();
    }

    public static void setFilterValue3(double value) {
        setFilterRiZa(value);
    }


    public static double getFilterValue4() {
        // Slot 4 reads FILTER_ROU_HE, with a 0.3f default.
        return getFilterRouhe();
    }

    public static void setFilterValue4(double value) {
        setFilterRouhe(value);
    }


    public static double getFilterValue5() {
        // Slot 5 reads FILTER_WEN_ROU, with a 0.6f default.
        return getFilterWenRou();
    }

    public static void setFilterValue5(double value) {
        setFilterWenRou(value);
    }


    public static double getFilterValue6() {
        // Slot 6 reads FILTER_ROU_BAI; the slot numbers skip FILTER_MA_KA_LONG and FILTER_NAI_YOU,
        // so they do not follow the order in which the keys are declared.
        return getFilterRouBai();
    }

    public static void setFilterValue6(double value) {
        setFilterRouBai(value);
    }


    public static double getFilterValue7() {
        // Slot 7 reads FILTER_WU_YU, with a 0.3f default.
        return getFilterWuYu();
    }

    public static void setFilterValue7(double value) {
        setFilterWuYu(value);
    }


    public static double getFilterValue8() {
        // Slot 8 reads FILTER_YANG_QI, with a 0.3f default.
        return getFilterYangQi();
    }

    public static void setFilterValue8(double value) {
        setFilterYangqi(value);
    }

    /**
     * The volume of the other anchor in a PK mix.
     */
    public static int getPlayVolume() {
        // Reads OTHER_ANCHOR_VOLUME from the ZEGO_RTC file, with a default of 100.
        return getOtherAnchorVolume();
    }

    public static void savePlayVolume(int volume) {
        // Stores the int unchanged; nothing on this path clamps it to a volume range.
        setOtherAnchorVolume(volume);
    }

    /**
     * Slots 5 to 7 are read from the preference file on every get, so there is nothing to load
     * ahead; the panel calls these before reading them.
     */
    public static void loadFilterValue5() {
    }

    public static void loadFilterValue6() {
    }

    /**
     * Has no side effects; the slot 7 value comes only from FILTER_WU_YU through getFilterValue7.
     */
    public static void loadFilterValue7() {
    }
}
