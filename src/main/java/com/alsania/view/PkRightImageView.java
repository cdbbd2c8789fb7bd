/*
 * An ImageView subclass with only the two standard constructors; it adds no behaviour of its own.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of the right room of a PK pair in the room list.
 */
public class PkRightImageView extends ImageView {

    public PkRightImageView(Context context) {
        super(context);
    }

    public PkRightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
