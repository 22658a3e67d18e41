// Stand-in for Play Services' CircleOptions.
package com.google.android.gms.maps.model;

public class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth;
    int strokeColor, fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** Sets the stroke width. */
    public CircleOptions a(float width) {
        strokeWidth = width;
        return this;
    }

    /** Sets the stroke colour. */
    public CircleOptions a(int color) {
        strokeColor = color;
        return this;
    }

    /** Sets the fill colour. */
    public CircleOptions b(int color) {
        fillColor = color;
        return this;
    }
}
