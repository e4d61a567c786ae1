/*
 * Draws a moving wave as a loading indicator: a LeverShape built from the view's size is stroked
 * through its vertical middle, and each draw may advance its phase and then schedules the next
 * draw.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.circuit.editor.AttrIds;
import app.drawer.LeverShape;

import com.jallevex.logiccircuitsimulator.R;

public class LoadingAnimation extends View{

	public long startTime;
	public long lastFrame;
	public LeverShape waveRenderer;
	public Paint paint;
	public float waveScale;

	public LoadingAnimation(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray a =
			context.getTheme()
				.obtainStyledAttributes(attrs, AttrIds.chipAttrs, 0, 0);
		// The stroke color is the first attribute of AttrIds.chipAttrs in the current theme, 0
		// when unset.
		int color = a.getColor(0, 0);
		a.recycle();
		paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(context.getResources()
			.getDimensionPixelSize(R.dimen.loading_sine_stroke_width));
		waveScale = 0.04f;
	}

	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(waveRenderer == null){
			// Built here only if onSizeChanged has not done it yet. Example: height 100, stroke 4,
			// width 500 gives configure(5, 500, 46, 550, 0.04).
			int baseline = (int) (getHeight() / 2 - paint.getStrokeWidth());
			int width = getWidth();
			waveRenderer = new LeverShape();
			waveRenderer
				.configure(width / 100, width, baseline, (int) (width * 1.1f),
					waveScale);
		}
		canvas.translate(0, getHeight() / 2);
		waveRenderer.draw(canvas, paint, false);
		canvas.translate(0, -getHeight() / 2);

		if(startTime == 0)startTime = System.currentTimeMillis();
		// Time is split into 16 ms buckets and the phase moves by one phaseStep at most once per
		// bucket, so extra draws in a bucket do not speed the wave; at 50 ms the bucket is 3.
		long frame = (System.currentTimeMillis() - startTime) / 16;
		if(frame != lastFrame){
			lastFrame = frame;
			waveRenderer.phase = waveRenderer.phase + waveRenderer.phaseStep;
		}
		postInvalidateOnAnimation();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		if(w != oldw || h != oldh){
			int baseline = (int) (h / 2 - paint.getStrokeWidth());
			waveRenderer = new LeverShape();
			waveRenderer
				.configure(w / 100, w, baseline, (int) (w * 1.1f), waveScale);
		}
	}
}
