/*
 * Holds a row of Control children and lets a caller enable, select or strip the ripple from groups
 * of them by view id, while forwarding each direct child's click to the ControlClickListener set
 * through setInterface.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TopControlsLayout extends LinearLayout {

	public ControlClickListener clickListener;
    
    public TopControlsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Control.enabled and its colors change only when the flag differs from the current one, but
	 * the view's own enabled state is set on every call.
	 */
	public void setEnabledControls(boolean enabled, int[] controls) {
		for(int id : controls) {
			Control control = (Control)findViewById(id);
			if (control.enabled != enabled) {
				control.enabled = enabled;
				control.updateColors();
			}
			findViewById(id).setEnabled(enabled);
		}
	}
	

	/**
	 * Others are cleared before the target is marked, so an id that also appears in otherControls
	 * still ends up selected; an id that finds no view is skipped.
	 */
	public void selectControl(int id, int[] otherControls) {
		for(int otherId : otherControls) {
			Control control = (Control)findViewById(otherId);
			control.setSelectedControl(false);
		}
		Control control = (Control)findViewById(id);
		if(control != null) {
			control.setSelectedControl(true);
		}
	}
	
	public interface ControlClickListener {
		public void onClick(View v);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		for(int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Listeners are attached once, to the children present at inflate time, so a child
			// added later gets no forwarding.
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onClick(v);
				}
			});
		}
	}
	
	public void setInterface(ControlClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setRippleRemoved(int[] controlIds) {
		for(int id : controlIds) {
			Control control = (Control)findViewById(id);
			control.noForeground = true;
			FrameLayout child = (FrameLayout)control.getChildAt(0);
			child.setForeground(null);
		}
	}
}
