/*
 * Supplies the Animator objects to run on a given View.
 */
package com.example.adapter.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {
    Animator[] createAnimators(View view);
}
