/*
 * An ImageView subclass with only the two standard constructors; it adds no behaviour of its own.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of the left room of a PK pair in the room list.
 */
public class PkLeftImageView extends ImageView {

    public PkLeftImageView(Context context) {
        super(context);
    }

    public PkLeftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
