/*
 * Replaces DrawableInflater's constructor under Robolectric. It ignores the class loader passed in
 * and runs the real constructor with the loader that loaded DrawableInflater itself, so drawables
 * named by class resolve among the sandbox's classes.
 */
package com.gartelin.toqutech;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * AppCompat 23's TintResources is built without a class loader, so its drawable inflater falls back to the
 * JVM's system class loader, whose android-all copy is not Robolectric's. Framework drawables named by class
 * (the progress spinner) are then loaded in the wrong world; this gives the inflater the sandbox's loader.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {
    /**
     * The real DrawableInflater being constructed, supplied by Robolectric so that the real
     * constructor can run on it.
     */
    @RealObject
    private DrawableInflater realObject;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        // Only the class loader argument changes; the Resources pass through as given.
        Shadow.invokeConstructor(DrawableInflater.class, realObject,
                ClassParameter.from(Resources.class, res),
                ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}
