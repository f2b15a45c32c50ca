/*
 * Text view that draws an outline: each onDraw paints the text twice, first as a white stroke 35
 * px wide with round joins, then in the view's own color as a normal fill on top.
 */
package com.gs.bellowfellow.magic_world;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewOutlined extends AppCompatTextView {

    public TextViewOutlined(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public TextViewOutlined(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextViewOutlined(Context context)
    {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // The color is saved before the white pass so that the fill pass can restore it; stroke
        // width 0 and FILL return the paint to normal text drawing.
        int textColor = getTextColors().getDefaultColor();
        setTextColor(Color.WHITE);
        getPaint().setStrokeWidth(35);
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);

        setTextColor(textColor);
        getPaint().setStrokeWidth(0);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }
}
