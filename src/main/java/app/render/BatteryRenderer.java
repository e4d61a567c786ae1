/*
 * Draws a battery panel for a DigitSelector: six text lines for charge, label, voltage,
 * temperature, health and status, plus a filled charge bar colored by level. The text block starts
 * at 35% of the width and 45% of the height, measured from the other side in right-to-left
 * layouts. Each translate is undone afterwards, so the canvas is left as it was received.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.circuit.element2.DigitSelector;

import com.jallevex.logiccircuitsimulator.R;

public class BatteryRenderer implements Renderer{

    public DigitSelector c;
    public Paint p;
    /**
     * These are the bar colors for four charge bands, chosen in draw from scaledInput.
     */
    public int charge1Color;
    public int charge2Color;
    public int charge3Color;
    public int charge4Color;
    public boolean rtl;

    public BatteryRenderer(Context ctx, DigitSelector component){
        c = component;

        p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);

        charge1Color = ctx.getColor(R.color.battery_charge_color_low);
        charge2Color = ctx.getColor(R.color.battery_charge_color_medium);
        charge3Color = ctx.getColor(R.color.battery_charge_color_mediumhigh);
        charge4Color = ctx.getColor(R.color.battery_charge_color_high);

         rtl = ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

    }

    @Override
    public void draw(Canvas canvas) {
        float w = c.getRotatedWidth();
        float h = c.getRotatedHeight();

        int t10 = (int)(w * 0.35f);
        int t11 = (int)(h * 0.45f);
        if (rtl) {
            t10 = (int) (w - t10);
        }
        canvas.translate(t10,t11);

        {
            // draw info
            canvas.save();

            // Each line is limited to 25 characters: a longer line keeps its first 22 and gains
            // "...", which makes exactly 25. Charge is scaledInput as a truncated whole percent,
            // so 0.427 shows 42%.
            String sField1 = CircuitXmlHelper.chargeLabel + " " + (int)(c.scaledInput * 100f) + "%";
            if(sField1.length()>25)
                sField1 = sField1.substring(0,22) + "...";
            String sField2 = CircuitXmlHelper.technologyLabel + " " + c.label;
            if(sField2.length()>25)
                sField2 = sField2.substring(0,22) + "...";
            // fourthInput is divided by 1000 for the volts figure, so 3850 shows 3.85V.
            String sField3 = CircuitXmlHelper.voltageLabel + " " + (float)c.fourthInput / 1000f + "V";
            if(sField3.length()>25)
                sField3 = sField3.substring(0,22) + "...";
            // secondInput is in tenths of a degree Celsius. Fahrenheit is truncated, not rounded,
            // to two decimals. For 200 this gives 20.0°C, then 20*9/5+32 = 68, shown as 68.0°F.
            float fdegree = (float)c.secondInput / 10f;
            String sField4 = CircuitXmlHelper.temperatureLabel + " " + fdegree +"\u00B0C / " + (float) ((int) (((fdegree * 9f / 5f) + 32) * 100f)) / 100f + "\u00B0F";
            if(sField4.length()>25)
                sField4 = sField4.substring(0,22) + "...";
            String sField5;
            // Codes 2 to 6 map to health texts, and any other value, including 0 and 1, shows the
            // not-available text.
            switch (c.fifthInput) {
                case 2:
                    sField5 = CircuitXmlHelper.healthGood;
                    break;
                case 3:
                    sField5 = CircuitXmlHelper.healthOverheat;
                    break;
                case 4:
                    sField5 = CircuitXmlHelper.healthDead;
                    break;
                case 5:
                    sField5 = CircuitXmlHelper.healthOverVoltage;
                    break;
                case 6:
                    sField5 = CircuitXmlHelper.healthFailure;
                    break;
                default:
                    sField5 = CircuitXmlHelper.notAvailable;
                    break;
            }
            sField5 = CircuitXmlHelper.healthLabel + " " + sField5;
            if(sField5.length()>25)
                sField5 = sField5.substring(0,22) + "...";
            String sField6;
            // Status codes 2 to 5 map to texts, and all other values show the not-available text.
            switch (c.thirdInput) {
                case 2:
                    sField6 = CircuitXmlHelper.statusCharging;
                    break;
                case 3:
                    sField6 = CircuitXmlHelper.statusDischarging;
                    break;
                case 4:
                    sField6 = CircuitXmlHelper.statusNotCharging;
                    break;
                case 5:
                    sField6 = CircuitXmlHelper.statusFull;
                    break;
                default:
                    sField6 = CircuitXmlHelper.notAvailable;
                    break;
            }
            sField6 = CircuitXmlHelper.statusLabel + " " + sField6;
            if(sField6.length()>25)
                sField6 = sField6.substring(0,22) + "...";



            // Lines are stacked by moving down one text size after each one, and the save/restore
            // around the block discards those offsets.
            canvas.drawText(sField1, 0, 0, CircuitXmlHelper.textPaint);
            canvas.translate(0, CircuitXmlHelper.textPaint.getTextSize());

            canvas.drawText(sField2, 0, 0, CircuitXmlHelper.textPaint);
            canvas.translate(0, CircuitXmlHelper.textPaint.getTextSize());

            canvas.drawText(sField3, 0, 0, CircuitXmlHelper.textPaint);
            canvas.translate(0, CircuitXmlHelper.textPaint.getTextSize());

            canvas.drawText(sField4, 0, 0, CircuitXmlHelper.textPaint);
            canvas.translate(0, CircuitXmlHelper.textPaint.getTextSize());

            canvas.drawText(sField5, 0, 0, CircuitXmlHelper.textPaint);
            canvas.translate(0, CircuitXmlHelper.textPaint.getTextSize());

            canvas.drawText(sField6, 0, 0, CircuitXmlHelper.textPaint);


            canvas.restore();
        }
        canvas.translate(-t10,-t11);





        // These are the bar's origin as fractions of the element size.
        int ptm5_ox = (int)(w * 0.407f);
        int ptm5_oy = (int)(h * 0.106f);

        canvas.translate(ptm5_ox, ptm5_oy);

        // The bands are below 0.2 low, below 0.5 medium, below 0.75 medium-high, and otherwise
        // high, so 0.6 takes the third color.
        if (c.scaledInput < 0.2)p.setColor(charge1Color);
        else if (c.scaledInput < 0.5)p.setColor(charge2Color);
        else if (c.scaledInput < 0.75)p.setColor(charge3Color);
        else p.setColor(charge4Color);

        // Bar width grows linearly with scaledInput up to w/5.9 at 1.0, so with w=590 a charge of
        // 0.5 fills 50 pixels. The bar's height is an eighth of h.
        canvas.drawRect(0, 0, (w/5.9f)*c.scaledInput, h/8f, p);
        canvas.translate(-ptm5_ox, -ptm5_oy);
    }
}
