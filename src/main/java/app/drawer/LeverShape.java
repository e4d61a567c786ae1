package app.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

// A sampled sine wave drawn as a polyline from x 0 to length around y 0, used by the sound, sensor and loading views.
public class LeverShape {

    public int step, length, position, period;
    public float phase, phaseStep;
    public float[] points;

    public LeverShape() {
    }

    public LeverShape(int step, int length, int position, int period, float phaseStep) {
        configure(step, length, position, period, phaseStep);
    }

    // step is the sample distance, position the amplitude, period the wavelength, phaseStep the phase added per advancing draw.
    public void configure(int step, int length, int position, int period, float phaseStep) {
        this.step = Math.max(1, step);
        this.length = length;
        this.position = position;
        this.period = Math.max(1, period);
        this.phaseStep = phaseStep;
        points = new float[(Math.max(0, length) / this.step) * 4];
    }

    public void draw(Canvas canvas, Paint paint, boolean advance) {
        int n = points.length / 4;
        for (int i = 0; i < n; i++) {
            float x0 = i * step, x1 = (i + 1) * step;
            points[i * 4] = x0;
            points[i * 4 + 1] = valueAt(x0);
            points[i * 4 + 2] = x1;
            points[i * 4 + 3] = valueAt(x1);
        }
        canvas.drawLines(points, paint);
        if (advance) phase += phaseStep;
    }

    public float valueAt(float x) {
        return (float) (position * Math.sin(2 * Math.PI * x / period + phase));
    }
}
