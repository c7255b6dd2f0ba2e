/*
 * Draws a strike-through line across a TextView's text. It uses the current text colour and a
 * stroke one tenth of the text size, and spans the width inside the left and right padding.
 */
package com.norraria.ordergoods.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 实现TextView中显示中划线
 *
 */
public class TextViewDeleteLine extends TextView {
    /** 画笔 */
    private Paint linePaint = new Paint();

    /**
     * Only the (Context, AttributeSet) constructor, the one layout inflation uses, is declared.
     */
    public TextViewDeleteLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the line lies on top of it.
        super.onDraw(canvas);
        float mWidth = getMeasuredWidth();
        int mHeight = getMeasuredHeight();
        float size = getTextSize();//获取字体的大小
        float p[]=new float[4];
        p[0]=(float) (getPaddingLeft());
        // Integer division halves the padded height, e.g. height 60, padding 10/10, size 40:
        // 10+20+4 = 34.
        p[1]=(float) (getPaddingTop() +(mHeight -getPaddingTop() -getPaddingBottom()) /2+size/10);
        p[2]=(float) (mWidth -getPaddingRight());
        p[3]=(float) (getPaddingTop() +(mHeight -getPaddingTop() -getPaddingBottom()) /2+size/10);
        linePaint.setStrokeWidth(size/10);//画笔的宽度取字体大小的十分之一
        linePaint.setColor(getCurrentTextColor());//设置画笔颜色为当前字体颜色
        canvas.drawLine(p[0], p[1], p[2], p[3], linePaint);
    }

}
