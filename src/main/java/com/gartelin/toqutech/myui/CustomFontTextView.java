package com.gartelin.toqutech.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gartelin.toqutech.app.App;

/**
 * TextView that always uses the app-wide typeface from App, whichever constructor creates it.
 */
public class CustomFontTextView extends TextView {

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The {@link Context} that this view runs in.
     */
    public CustomFontTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file
     *
     * @param context The {@link Context} that this view runs in.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
     * theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context  The {@link Context} that this view runs in.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may
     *                 either be an attribute resource, whose value will be retrieved
     *                 from the current theme, or an explicit style resource.
     */
    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    /**
     * Runs after super() in every constructor, so the shared typeface replaces any typeface
     * applied from XML attributes or style. App.getInstance() must already be available whenever
     * one of these views is built.
     */
    private void applyTypeface(Context context) {
        setTypeface(App.getInstance().getTypeface());
    }
}
