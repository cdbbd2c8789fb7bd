/*
 * Builds the fixed catalogs a beauty panel shows: filter entries, face-adjustment entries, and a
 * flat parameter map keyed by name. All three read their values from the static fields of
 * BeautyValues when called, so each call gives fresh objects built from whatever those fields hold
 * at that moment. The face entries and the first 23 map pairs read the same BeautyValues fields in
 * the same order, and the filter entries and the seven filter pairs read filterValue2 to
 * filterValue8. A caller that edits a returned list or map edits only its own copy, not the
 * catalog.
 */
package com.garreza.controller;

import com.garreza.ui.BeautyValues;
import com.media.beauty.model.BeautyItem;
import com.model.BeautyFaceItem;
import com.dravanex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyDataProvider {

    /**
     * Returns eight filter entries in display order. Index 0 is the entry with an empty filter
     * name, its own drawable pair and a value of 0; the other seven share one selected/unselected
     * drawable pair and take their value from a BeautyValues filter field cast to float.
     */
    public ArrayList<BeautyItem> getFilters() {
        ArrayList<BeautyItem> filterItems = new ArrayList<>();
        filterItems.add(new BeautyItem("", R.drawable.beauty_fielter_none_selected, R.drawable.beauty_fielter_none_un_selected, "无", 1, 0));
        filterItems.add(new BeautyItem("Filter_01_38", R.drawable.beauty_fielter_selected, R.drawable.beauty_fielter_un_selected, "柔白", 1, (float) BeautyValues.filterValue4));
        filterItems.add(new BeautyItem("Filter_28_Po6", R.drawable.beauty_fielter_selected, R.drawable.beauty_fielter_un_selected, "soft", 1, (float) BeautyValues.filterValue2));
        filterItems.add(new BeautyItem("Filter_03_20", R.drawable.beauty_fielter_selected, R.drawable.beauty_fielter_un_selected, "氧气", 1, (float) BeautyValues.filterValue5));
        filterItems.add(new BeautyItem("Filter_05_10", R.drawable.beauty_fielter_selected, R.drawable.beauty_fielter_un_selected, "洛丽塔", 1, (float) BeautyValues.filterValue6));
        filterItems.add(new BeautyItem("Filter_23_Po1", R.drawable.beauty_fielter_selected, R.drawable.beauty_fielter_un_selected, "温柔", 1, (float) BeautyValues.filterValue3));
        filterItems.add(new BeautyItem("Filter_11_09", R.drawable.beauty_fielter_selected, R.drawable.beauty_fielter_un_selected, "物语", 1, (float) BeautyValues.filterValue7));
        filterItems.add(new BeautyItem("Filter_13_02", R.drawable.beauty_fielter_selected, R.drawable.beauty_fielter_un_selected, "日杂", 1, (float) BeautyValues.filterValue8));
        return filterItems;
    }

    /**
     * Each entry pairs a display label with the current value of one BeautyValues field and an
     * on/off drawable pair. The list has 23 entries, and its order is the order the callers
     * receive.
     */
    public List<BeautyFaceItem> getBeautyItems() {
        List<BeautyFaceItem> beautyItems = new ArrayList<>();
        beautyItems.add(new BeautyFaceItem("磨皮", BeautyValues.smooth, R.drawable.beauty_face_blur_on, R.drawable.beauty_face_blur_off));
        beautyItems.add(new BeautyFaceItem("美白", BeautyValues.whiten, R.drawable.beauty_face_white_on, R.drawable.beauty_face_white_off));
        beautyItems.add(new BeautyFaceItem("瘦脸", BeautyValues.deformOverall, R.drawable.beauty_face_thine_face_on, R.drawable.beauty_face_thine_face_off));
        beautyItems.add(new BeautyFaceItem("大眼", BeautyValues.deformEye, R.drawable.beauty_face_big_eye_on, R.drawable.beauty_face_big_eye_off));
        beautyItems.add(new BeautyFaceItem("清晰", BeautyValues.sharp, R.drawable.beauty_face_clear_on, R.drawable.beauty_face_clear_off));

        // The entries from here on continue the same field order used by the key/value pairs in
        // getBeautyParams.
        beautyItems.add(new BeautyFaceItem("小脸", BeautyValues.deformFace, R.drawable.beauty_face_little_face_on, R.drawable.beauty_face_little_face_off));
        beautyItems.add(new BeautyFaceItem("窄脸", BeautyValues.deformCutFace, R.drawable.beauty_face_thine_narrow_on, R.drawable.beauty_face_thine_narrow_off));
        beautyItems.add(new BeautyFaceItem("瘦颧骨", BeautyValues.zoomCheekbone, R.drawable.beauty_sai_on, R.drawable.beauty_sai_off));
        beautyItems.add(new BeautyFaceItem("瘦下颌骨", BeautyValues.zoomJawbone, R.drawable.beauty_hegu_on, R.drawable.beauty_hegu_off));
        beautyItems.add(new BeautyFaceItem("瘦鼻", BeautyValues.deformNose, R.drawable.beauty_face_thine_nose_on, R.drawable.beauty_face_thine_nose_off));
        beautyItems.add(new BeautyFaceItem("长鼻", BeautyValues.movNose, R.drawable.beauty_face_long_nose_on, R.drawable.beauty_face_long_nose_off));
        beautyItems.add(new BeautyFaceItem("嘴型", BeautyValues.zoomMouth, R.drawable.beauty_face_mouth_on, R.drawable.beauty_face_mouth_off));
        beautyItems.add(new BeautyFaceItem("下巴", BeautyValues.deformChin, R.drawable.beauty_face_jaw_on, R.drawable.beauty_face_jaw_off));
        beautyItems.add(new BeautyFaceItem("额头", BeautyValues.deformForehead, R.drawable.beauty_face_forhead_on, R.drawable.beauty_face_forhead_off));
        beautyItems.add(new BeautyFaceItem("黑眼圈", BeautyValues.removePouch, R.drawable.beauty_black_eye_on, R.drawable.beauty_black_eye_off));
        beautyItems.add(new BeautyFaceItem("法令纹", BeautyValues.smileFolds, R.drawable.beauty_fa_ling_wen_on, R.drawable.beauty_fa_ling_wen_off));
        beautyItems.add(new BeautyFaceItem("眼角度", BeautyValues.rotateEye, R.drawable.beauty_yan_jiao_on, R.drawable.beauty_yan_jiao_off));
        beautyItems.add(new BeautyFaceItem("眼距", BeautyValues.eyeSpacing, R.drawable.beauty_yan_ju_on, R.drawable.beauty_yan_ju_off));
        beautyItems.add(new BeautyFaceItem("眼移动", BeautyValues.eyeMove, R.drawable.beauty_eye_move_on, R.drawable.beauty_eye_move_off));
        beautyItems.add(new BeautyFaceItem("亮眼", BeautyValues.brightenEye, R.drawable.beauty_bright_eye_on, R.drawable.beauty_bright_eye_off));
        beautyItems.add(new BeautyFaceItem("白牙", BeautyValues.whitenTeeth, R.drawable.beauty_bai_ya_on, R.drawable.beauty_bai_ya_off));
        beautyItems.add(new BeautyFaceItem("缩人中", BeautyValues.movMouth, R.drawable.beauty_ren_zhong_on, R.drawable.beauty_ren_zhong_off));
        beautyItems.add(new BeautyFaceItem("嘴角", BeautyValues.mouthCorner, R.drawable.beauty_zui_jiao_on, R.drawable.beauty_zui_jiao_off));
        return beautyItems;
    }

    /**
     * Packs the same BeautyValues fields into a HashMap, keyed by the names in the array below,
     * plus a "type" entry whose value is the Integer 1.
     */
    public Map<String, Object> getBeautyParams() {
        Map<String, Object> beautyParams = new HashMap<>();
        // Flat array of alternating key and value: even indexes hold String keys and odd indexes
        // hold the values (primitives are boxed). It has 31 pairs (23 face, 7 filter, 1 type), so
        // 62 elements; the trailing comma adds no element.
        final Object[] strings =
                new Object[]{
                        "mFaceBeautyBlurLevel", BeautyValues.smooth, "mFaceBeautyColorLevel", BeautyValues.whiten,
                        "mFaceBeautyCheekThin", BeautyValues.deformOverall, "mFaceBeautyEnlargeEye", BeautyValues.deformEye,
                        "mClear", BeautyValues.sharp, "mFaceBeautyCheekLittle", BeautyValues.deformFace,
                        "mFaceBeautyCheekNarrow", BeautyValues.deformCutFace, "mThinCheekbone", BeautyValues.zoomCheekbone,
                        "mThinJawbone", BeautyValues.zoomJawbone, "mThinNoseLevel", BeautyValues.deformNose,
                        "mLongNose", BeautyValues.movNose, "mMouthShape", BeautyValues.zoomMouth,
                        "mChinLevel", BeautyValues.deformChin, "mForeheadLevel", BeautyValues.deformForehead,
                        "mBlackEyeLevel", BeautyValues.removePouch, "mFaLingWenLevel", BeautyValues.smileFolds,
                        "mEyeAngle", BeautyValues.rotateEye, "mYanJu", BeautyValues.eyeSpacing,
                        "mEyeMove", BeautyValues.eyeMove, "mBrightEyesLevel", BeautyValues.brightenEye,
                        "mBeautyTeethLevel", BeautyValues.whitenTeeth, "mSuoRenZhong", BeautyValues.movMouth,
                        "mMouthSmile", BeautyValues.mouthCorner,
                        "beautyFilterRouHe", BeautyValues.filterValue4,
                        "beautyFilterQingYang", BeautyValues.filterValue5,
                        "beautyFilterSoft", BeautyValues.filterValue2,
                        "beautyFilterWenRou", BeautyValues.filterValue3,
                        "beautyFilterLuoLiTa", BeautyValues.filterValue6,
                        "beautyFilterWuYu", BeautyValues.filterValue7,
                        "beautyFilterRiZa", BeautyValues.filterValue8,
                        "type", 1,
                };
        int count = strings.length;
        // Steps by two and reads strings[i] as key and strings[i + 1] as value. With 62 elements,
        // i runs 0, 2, ..., 60 and the last read is strings[61]. An odd-length array would throw
        // on i + 1, and a non-String at an even index would throw ClassCastException.
        for (int i = 0; i < count; i += 2) {
            // HashMap.put overwrites, so a repeated key would keep only its last value. The keys
            // listed are all distinct.
            beautyParams.put((String) strings[i], strings[i + 1]);
        }
        return beautyParams;
    }

}
