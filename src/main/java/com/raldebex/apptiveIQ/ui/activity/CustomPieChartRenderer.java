package com.raldebex.apptiveIQ.ui.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Pie renderer of the review screen: besides the slices, writes each slice's value, as the data
 * set's formatter gives it, in the middle of the slice, in the chart's entry label colour.
 */
public class CustomPieChartRenderer extends PieChartRenderer {

    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomPieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawValues(Canvas canvas) {
        PieDataSet dataSet = mChart.getData().getDataSet();
        float total = dataSet.getYValueSum();
        if (total <= 0f) {
            return;
        }
        mValuePaint.setColor(mChart.getEntryLabelColor());
        mValuePaint.setTypeface(mChart.getData().getValueTypeface());
        mValuePaint.setTextSize(dataSet.getValueTextSize() * mChart.getResources().getDisplayMetrics().density);
        RectF box = getCircleBox();
        // Values sit at 60% of the radius, on the middle angle of their slice.
        float radius = box.width() / 2f * 0.6f;
        float angle = 270f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float value = dataSet.getEntryForIndex(i).getValue();
            float sweep = 360f * value / total;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = box.centerX() + (float) (radius * Math.cos(middle));
            float y = box.centerY() + (float) (radius * Math.sin(middle)) - (mValuePaint.ascent() + mValuePaint.descent()) / 2f;
            canvas.drawText(dataSet.getValueFormatter().getFormattedValue(value), x, y, mValuePaint);
            angle += sweep;
        }
    }
}
