package com.renridor.utils.imageviewer;

/**
 * Cubic easing: t is the elapsed time, b the start value, c the total change, d the duration.
 */
public class Cubic {
    public static double easeOut(double t, double b, double c, double d) {
        double p = t / d - 1;
        return c * (p * p * p + 1) + b;
    }
}
