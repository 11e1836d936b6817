/*
 * Gives an edit text a custom font from the app's assets, read from the same attribute sets as the
 * button: a style reference first, then a direct font path. Each found name replaces mTypeface and
 * is applied at once, so a later lookup overrides an earlier one.
 */
package com.lorvotix.cnote.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorvotix.cnote.R;

public class AWEditText extends EditText {

    private Typeface mTypeface = null;

    public AWEditText(Context context, AttributeSet attrSet) {
        super(context, attrSet);

        String style_tag = null;
        TypedArray temp = context.getTheme().obtainStyledAttributes(attrSet,R.styleable.AWEditText, 0, 0);
        int style_resource = temp.getResourceId(1, -1);
        temp.recycle();
        if (style_resource != -1) {
            temp = context.getTheme().obtainStyledAttributes(style_resource,R.styleable.AWEditTextStyle);
            // Index 0 of the referenced style holds the asset path passed to createFromAsset.
            style_tag = temp.getString(0);
            temp.recycle();
        }
        if (!isInEditMode() && style_tag != null){
        mTypeface = Typeface.createFromAsset(context.getAssets(), style_tag);
        }
        if (mTypeface != null){
            setTypeface(mTypeface);
        }

        TypedArray array = context.getTheme().obtainStyledAttributes(attrSet, R.styleable.AWEditText, 0, 0);
        String font_name = array.getString(0);
        // When no direct font is given, mTypeface keeps the style's font and is simply set again.
        if (!isInEditMode() && font_name != null){
            mTypeface = Typeface.createFromAsset(context.getAssets(), font_name);
        }
        if (mTypeface != null){
            setTypeface(mTypeface);
        }
        array.recycle();

    }

}
