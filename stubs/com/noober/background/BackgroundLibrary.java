// Stand-in for the "noober background" library (com.noober.background), which no registry serves.
// The library lets layouts draw shapes from bl_* attributes through a LayoutInflater factory;
// this project's layouts carry no bl_* attributes, so there is nothing for the factory to build.
package com.noober.background;

import android.content.Context;
import android.view.LayoutInflater;

public class BackgroundLibrary {

    /**
     * Sets no inflater factory, unlike the library's inject.
     */
    public static LayoutInflater inject(Context context) {
        return LayoutInflater.from(context);
    }
}
