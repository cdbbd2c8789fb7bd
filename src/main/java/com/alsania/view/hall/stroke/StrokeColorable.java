/*
 * Declares the callback through which RoundedStrokeHelper.applyStateColor passes a state-resolved
 * stroke colour to its view.
 */
package com.alsania.view.hall.stroke;

public interface StrokeColorable {

    void setStrokeColor(int color);

}
