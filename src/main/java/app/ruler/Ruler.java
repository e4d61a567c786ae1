/*
 * Works out the spacing of a measuring grid in real-world units, choosing a step that stays
 * readable as zoom changes. configure converts the unit to pixels using the screen's horizontal
 * dpi and sets up the paints, then updateSteps derives the step and the step and label counts.
 * Changing length, size or zoom has no effect until updateSteps runs again.
 */
package app.ruler;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.text.FieldPosition;

public class Ruler {
    
    public Unit unit;
    public int size, length;
    
    public float zoom = 1;
    public int marginStart, marginEnd, stepCount, labelCount;
    public float pixelsPerUnit, stepLength, textSize, thresholdPx, strokeScale;
    public Paint gridPaint = new Paint(), textPaint = new Paint();
    public Rect bounds = new Rect();
    public DecimalFormat numberFormat = new DecimalFormat("#.0");
    public FieldPosition fieldPosition = new FieldPosition(0);
    public StringBuffer buffer = new StringBuffer();
    /**
     * Set by the board: the scroll offset the grid is drawn at, and the widest row label of the
     * last frame.
     */
    public int offsetX, offsetY;
    public float labelWidth;

    public Ruler(Context context, RulerConfig config) {
        configure(context, config);
    }
    
    public void configure(Context context, RulerConfig config) {
        unit = config.unit;
        
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(config.gridColor);
        gridPaint.setStrokeWidth(config.strokeWidth);
    
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(config.textColor);
        textPaint.setTextSize(config.textSize);
    
        // For MM at 400 dpi, this gives 0.03937 × 400 ≈ 15.75 px per millimetre.
        pixelsPerUnit = unit.inchesPerUnit * context.getResources().getDisplayMetrics().xdpi;
        textSize = config.textSize;
        thresholdPx = 50;
        strokeScale = config.strokeScale;
        
        updateSteps();
    }
    
    /**
     * Caps the step count at the visible length divided by maxStep, then doubles baseStep until
     * one step covers the span per step. For MM at 15.75 px/mm and length 1575 px, zoom 1 gives
     * 7.69 mm, rounded up to 8 and a 126 px stepLength. Zoom 4 gives 1.92 mm, rounded up to 2,
     * again 126 px.
     */
    public final void updateSteps() {
        int countMax = (int) Math.ceil((length / pixelsPerUnit) / unit.maxStep);
        float stepHoriz = (length / pixelsPerUnit) / zoom;
        float stepAct = stepHoriz / (stepCount = (int) Math.min(Math.ceil(stepHoriz / unit.baseStep), countMax));
        float stepUnitTemp = unit.baseStep;
        
        if (stepAct > stepUnitTemp) {
            // double the base step until it covers the needed step
            while (true) {
                stepUnitTemp *= 2;
                if (stepUnitTemp >= stepAct)
                    break;
            }
            stepCount = (int) Math.ceil(stepHoriz / stepUnitTemp);
            stepAct = stepUnitTemp;
        }
        else if(stepAct < stepUnitTemp)
                stepAct = stepUnitTemp;
        
        stepHoriz = stepAct;
        stepLength = stepHoriz * pixelsPerUnit * zoom;
        // Uses size, not length: with size 1575 px and an 8 mm step, ceil(12.5) gives 13.
        labelCount = (int) Math.ceil(size / pixelsPerUnit / zoom / stepHoriz);
    }
    
    public enum Unit {
        
        /**
         * maxStep is 8 × baseStep for both units, so at zoom 1 or more a step is doubled at most
         * three times.
         */
        MM(1f, 8f, 0.03937008f, "MM"), // milimetry
        INCH(0.04f, 0.32f, 1f, "INCH");
        
        public final float baseStep;
        public final float maxStep;
        public final float inchesPerUnit;
        
        Unit(float baseStep, float maxStep, float inchesPerUnit, String name) {
            this.baseStep = baseStep;
            this.maxStep = maxStep;
            this.inchesPerUnit = inchesPerUnit;
        }
    }

    public static class RulerConfig {
        public final float textSize, strokeScale, strokeWidth;
        public final int textColor, gridColor;
        public final Unit unit;
        
        public RulerConfig(float textSize, int textColor, float strokeScale, int gridColor, float strokeWidth, int div1, int div2, Unit unit) {
            this.textSize = textSize;
            this.textColor = textColor;
            this.strokeScale = strokeScale;
            this.gridColor = gridColor;
            this.strokeWidth = strokeWidth;
            this.unit = unit;
        }
    }
}
