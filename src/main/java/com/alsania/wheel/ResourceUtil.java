/*
 * Resolves resource IDs by name at runtime instead of through generated R constants, with one
 * method per resource type. Each method passes its type string ("style", "drawable", "layout" and
 * so on) and the context's own package name to Resources.getIdentifier, so only resources of the
 * calling app's package are found.
 */
package com.alsania.wheel;

import android.content.Context;

public class ResourceUtil {

    /**
     * Returns 0 when no style of that name exists, as getIdentifier does for every type here, so
     * callers must check for 0 before using the ID.
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style",context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable",context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout",context.getPackageName());
    }
    public static int getRawId(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw",context.getPackageName());
    }
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string",context.getPackageName());
    }
    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color",context.getPackageName());
    }
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim",context.getPackageName());
    }
    /**
     * The "id" type resolves view IDs, such as one later passed to findViewById, not resources of
     * another kind.
     */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id",context.getPackageName());
    }
    public static int getArrayId(Context context, String name) {
        return context.getResources().getIdentifier(name, "array",context.getPackageName());
    }
}
