/*
 * Serializable value holding a scale, a center point and an orientation. The center is stored as
 * two floats, and getCenter builds a new PointF on each call, so callers cannot change the stored
 * center through it.
 */
package de.welsarex.imageview;

import android.graphics.PointF;

import java.io.Serializable;

public class ImageState implements Serializable {
    private float scale;
    private float centerX;
    private float centerY;
    private int orientation;

    public ImageState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }

}
