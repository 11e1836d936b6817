/*
 * Loads a text view's font from an asset path named either in a referenced style or in a direct
 * attribute of its own styleable arrays, applying the direct one last so it prevails.
 */
package com.lorvotix.cnote.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvotix.cnote.R;

/**
 *
 * TextView class which loads its font asset from the referenced style or the font attribute
 *
 */
public class AWTextView extends TextView {

    private Typeface mTypeface = null;

    /**
     * Built in code without attributes, the view keeps its default typeface.
     */
    public AWTextView(Context context) {
        super(context);
    }

    public AWTextView(Context context, AttributeSet attrSet){
        super(context, attrSet);

        String style_tag = null;
        // The style reference is read through the application context's theme, while the later
        // lookups use the view's own context theme.
        TypedArray temp = context.getApplicationContext().getTheme().obtainStyledAttributes(attrSet,R.styleable.AWTextView, 0, 0);
        int style_resource = temp.getResourceId(1, -1);
        temp.recycle();
        if (style_resource != -1) {
            temp = context.getTheme().obtainStyledAttributes(style_resource,R.styleable.AWTextViewStyle);
            style_tag = temp.getString(0);
            temp.recycle();
        }
        // isInEditMode is true in the layout editor, where assets are not loaded and the default
        // font shows.
        if (!isInEditMode() && style_tag  != null){
            mTypeface = Typeface.createFromAsset(context.getAssets(), style_tag);
        }
        if (mTypeface != null){
            setTypeface(mTypeface);
        }

        TypedArray array = context.getTheme().obtainStyledAttributes(attrSet, R.styleable.AWTextView, 0, 0);
        String font_name =  array.getString(0);
        if (!isInEditMode() && font_name != null){
            mTypeface = Typeface.createFromAsset(context.getAssets(), font_name);
        }
        if (mTypeface != null){
            setTypeface(mTypeface);
        }
        array.recycle();
    }

}
