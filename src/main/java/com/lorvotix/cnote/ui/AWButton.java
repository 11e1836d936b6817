/*
 * Applies a font loaded from the app's assets to a button. The font name comes first from a
 * referenced style and then from a direct attribute, both read through the AWEditText styleable
 * arrays. The direct attribute wins when both are set, because it is applied last.
 */
package com.lorvotix.cnote.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorvotix.cnote.R;

public class AWButton extends Button {

    private Typeface mTypeface = null;

    public AWButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        String style_tag = null;
        TypedArray temp = context.getTheme().obtainStyledAttributes(attrs,R.styleable.AWEditText, 0, 0);
        // Index 1 holds the style reference; -1 means none was given, so the style lookup is
        // skipped.
        int style_resource = temp.getResourceId(1, -1);
        temp.recycle();
        if (style_resource != -1) {
            temp = context.getTheme().obtainStyledAttributes(style_resource,R.styleable.AWEditTextStyle);
            style_tag = temp.getString(0);
            temp.recycle();
        }
        // Asset loading is skipped in the layout editor, where the button keeps its default font.
        if (!isInEditMode() && style_tag != null){
            mTypeface = Typeface.createFromAsset(context.getAssets(), style_tag);
        }
        if (mTypeface != null){
            setTypeface(mTypeface);
        }

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AWEditText, 0, 0);
        String font_name = array.getString(0);
        if (!isInEditMode() && font_name != null){
            mTypeface = Typeface.createFromAsset(context.getAssets(), font_name);
        }
        if (mTypeface != null){
            setTypeface(mTypeface);
        }
        array.recycle();

    }
}
