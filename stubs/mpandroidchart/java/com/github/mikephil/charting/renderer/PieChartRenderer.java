/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; served only by JitPack, not reachable
 * here). Written from this project's calls, holding only the members it uses.
 * Stands for: renderer.PieChartRenderer. Draws the slices, clockwise from the top, each in its
 * colour, with lines of the data set's slice space between them and the chart's hole in the middle.
 * Values are left to subclasses.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer {

    protected final PieChart mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    /** The square the pie fills, centred in the chart's padded area. */
    protected RectF getCircleBox() {
        float left = mChart.getPaddingLeft(), top = mChart.getPaddingTop();
        float width = mChart.getWidth() - left - mChart.getPaddingRight();
        float height = mChart.getHeight() - top - mChart.getPaddingBottom();
        float size = Math.min(width, height);
        float x = left + (width - size) / 2f, y = top + (height - size) / 2f;
        return new RectF(x, y, x + size, y + size);
    }

    public void drawData(Canvas canvas) {
        PieDataSet dataSet = mChart.getData().getDataSet();
        float total = dataSet.getYValueSum();
        if (total <= 0f) {
            return;
        }
        RectF box = getCircleBox();
        float angle = 270f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float sweep = 360f * dataSet.getEntryForIndex(i).getValue() / total;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(dataSet.getColor(i));
            canvas.drawArc(box, angle, sweep, true, mPaint);
            if (dataSet.getSliceSpace() > 0f && dataSet.getEntryCount() > 1) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dataSet.getSliceSpace());
                mPaint.setColor(Color.WHITE);
                canvas.drawArc(box, angle, sweep, true, mPaint);
            }
            angle += sweep;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(box.centerX(), box.centerY(), box.width() / 2f * mChart.getHoleRadius() / 100f, mPaint);
    }

    public void drawValues(Canvas canvas) {
    }
}
