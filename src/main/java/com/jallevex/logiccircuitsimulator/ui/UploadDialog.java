/*
 * Drives an upload confirmation panel: OK swaps the buttons for the uploading area and calls
 * onConfirm, cancel and close both call onCancel, and setProgress then moves the bar and
 * percentage text as the upload advances.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevex.logiccircuitsimulator.R;

public class UploadDialog extends LinearLayout {

	public View progressContainer;
    public View progressBar;
    public TextView percentsView;
    public View uploadingContainer;
    public View buttonsContainer;
    public UploadListener listener;
	
	public UploadDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		TextView explanationView = (TextView)findViewById(R.id.explanation);
		this.uploadingContainer = findViewById(R.id.uploading_container);
		this.buttonsContainer = findViewById(R.id.buttons_container);
		View closeContainer = findViewById(R.id.close_container);
		this.progressBar = findViewById(R.id.progresser);
		this.percentsView = (TextView)findViewById(R.id.upload_percents);
		this.progressContainer = findViewById(R.id.progressser_container);
		findViewById(R.id.upload_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing and the buttons stay shown.
				if (listener != null) {
					buttonsContainer.setVisibility(View.INVISIBLE);
					uploadingContainer.setVisibility(View.VISIBLE);
					listener.onConfirm();
				}
			}
		});
		findViewById(R.id.upload_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}
	
	public interface UploadListener {
		public void onConfirm();
		public void onCancel();
	}
	
	public void setListener(UploadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Takes progress as a fraction; the bar's left padding grows with it across the container
	 * width, and the percentage is truncated to a whole number but printed as a float, e.g. 0.456
	 * on a 200 px container gives 91 px and "45.0 %". Before layout the width is 0, so no padding
	 * is applied.
	 */
	public void setProgress(float progress) {
		int progressInPixels = (int)(progress * progressContainer.getWidth());
		progressBar.setPadding(progressInPixels, 0, 0, 0);
		percentsView.setText((float)(int)( progress * 100) + " %");
	}
	
}
