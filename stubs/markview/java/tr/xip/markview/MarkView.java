/*
 * Stand-in for the MarkView library view, which is not served: a small view written for this
 * project that draws its number ("mark") inside a ring whose arc shrinks as the mark falls from
 * its maximum. Attributes (res/values/attrs_markview.xml): mark, maxMark, both default 90.
 */
package tr.xip.markview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veltanix.android.selamat.R;

public class MarkView extends View {
    private static final int DEFAULT_MAX = 90;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max;
    private int mark;

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarkView);
        max = Math.max(1, a.getInt(R.styleable.MarkView_maxMark, DEFAULT_MAX));
        mark = a.getInt(R.styleable.MarkView_mark, max);
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.set(ringPaint);
        arcPaint.setColor(Color.rgb(0xFF, 0x8F, 0x00));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, ringPaint);
        float part = Math.max(0, Math.min(mark, max)) / (float) max;
        canvas.drawArc(oval, -90, 360 * part, false, arcPaint);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(mark), getWidth() / 2f, baseline, textPaint);
    }
}
