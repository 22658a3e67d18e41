// Stand-in for Play Services' Circle: one circle on the map stand-in.
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {
    public final LatLng center;
    private final double radius;
    private final List<Circle> owner;
    private boolean visible = true;

    public Circle(CircleOptions options, List<Circle> owner) {
        center = options.center;
        radius = options.radius;
        this.owner = owner;
    }

    /** Removes the circle from its map. */
    public void a() {
        owner.remove(this);
    }

    /** Sets whether it is visible. */
    public void a(boolean visible) {
        this.visible = visible;
    }

    /** The radius in metres. */
    public double b() {
        return radius;
    }
}
