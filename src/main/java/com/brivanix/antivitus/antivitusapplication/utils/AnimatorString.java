/*
 * Property names for Android animators, kept as string constants so callers name view properties
 * such as position, scale, rotation, alpha and translation through one shared set.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

/**
 * Animator所用到的常量
 */
public class AnimatorString {
    public static final String x = "x";
    public static final String y = "y";
    public static final String scaleY = "scaleY";
    public static final String scaleX = "scaleX";
    public static final String rotation = "rotation";
    public static final String rotationX = "rotationX";
    public static final String rotationY = "rotationY";
    public static final String alpha = "alpha";
    public static final String translationX = "translationX";
    public static final String translationY = "translationY";
}
