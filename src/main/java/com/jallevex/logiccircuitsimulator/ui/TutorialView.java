/*
 * Steps a tutorial forward and back by moving an index through the list returned by
 * getStartupStates, using next and previous buttons found after inflation and toggling their
 * visibility at the ends of that list.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.drawer.TutorialStep;


import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;

public class TutorialView extends FrameLayout {
	
	public interface TutorialListener {
		
	}
	
	public TextView titleView;
	public ViewGroup tutorialsContainer;
	/**
	 * Zero-based step position; the two buttons keep it between 0 and the last index of the step
	 * list.
	 */
	public int currentIndex;
	public View nextButton;
	public View prevButton;
	public TutorialListener listener;
	
	public TutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private ArrayList<TutorialStep> getStartupStates() {
		return null;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Both listeners read this list when tapped, so its size decides where the buttons stop.
		ArrayList<TutorialStep> startupStates = getStartupStates();
		tutorialsContainer = (ViewGroup)findViewById(R.id.tutorials_container);
		titleView = (TextView)findViewById(R.id.tutorial_title);
		nextButton = findViewById(R.id.tutorial_next_button);
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap at the last step is ignored, so currentIndex never passes size - 1;
				// reaching that index hides this button, and any index above 0 shows the previous
				// button.
				if(currentIndex == startupStates.size() - 1) {
					return;
				}
				currentIndex++;
				
				boolean isRtl = TutorialView.this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
				
				if(!isRtl) {
					
				} else {
					
				}
				
				if(currentIndex == startupStates.size() - 1) {
					nextButton.setVisibility(View.GONE);
				}
				if(currentIndex > 0) {
					prevButton.setVisibility(View.VISIBLE);
				}
			}
		});
		prevButton = findViewById(R.id.tutorial_prev_button);
		prevButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Index 0 is the floor; stepping back below the last index shows the next button
				// again, e.g. with 3 steps going from 2 to 1 makes it visible.
				if(currentIndex == 0) {
					return;
				}
				currentIndex--;
				
				boolean isRtl = TutorialView.this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
				
				if(!isRtl) {
					
				} else {
					
				}
				
				
				if(currentIndex < startupStates.size() - 1) {
					nextButton.setVisibility(View.VISIBLE);
				}
				
				
			}
		});
		
	}

	public void setListener(TutorialListener listener) {
		this.listener = listener;
	}
	
	
	
	
}
