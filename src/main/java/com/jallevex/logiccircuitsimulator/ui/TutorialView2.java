/*
 * Shows a titled, numbered list of tutorial steps in a RecyclerView. The adapter is built in the
 * constructor, so setTutorial works before or after inflation: the title id is stored in textResId
 * and applied at once if the title view exists, or later in onFinishInflate. The step list goes
 * straight to the adapter, which redraws it.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.util.ViewUtils;
import app.drawer.TutorialStep;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;

public class TutorialView2 extends FrameLayout {

	public RecyclerView recyclerView;
	public TutorialAdapter adapter;
	public TextView titleView;
	
	/**
	 * String resource id of the title; 0 means none has been set, so onFinishInflate leaves the
	 * layout's own text in place.
	 */
	public int textResId;
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		recyclerView = (RecyclerView)findViewById(R.id.new_tut_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		titleView = (TextView)findViewById(R.id.tutorial_title);
		if (textResId != 0) {
			titleView.setText(textResId);
		}
	}
	
	public TutorialView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new TutorialAdapter();
		init();
	}
	
	public final void init() {
	}
	
	public void setTutorial(int resId,  ArrayList<TutorialStep> steps) {
		textResId = resId;
		if(titleView != null) { // the title view may not be inflated yet
			titleView.setText(resId);
		}
		// The adapter keeps this same list object rather than a copy, so later changes to steps
		// appear on the next refresh.
		adapter.entries = steps;
		adapter.notifyDataSetChanged();
	}
	
	public static class TutorialAdapter extends RecyclerView.Adapter<TutorialViewHolder>{

	    public ArrayList<TutorialStep> entries = new ArrayList<TutorialStep>();
	    
		@Override
		public int getItemCount() {
			return entries.size();
		}

		@Override
		public void onBindViewHolder(TutorialViewHolder holder, int position) {
			// Row numbers are 1-based and the connecting line under a row is hidden only on the
			// last one, e.g. with 4 steps position 3 shows "4" with no line.
			TutorialStep entry = entries.get(position);
			int number = position + 1;
			boolean isLastEntry = position == entries.size() - 1;
			
			holder.digitView.setText(number + "");
			holder.textView.setText(entry.descriptionRes);
			holder.imageView.setImageResource(entry.iconRes);
			
			holder.bottomLine.setVisibility(isLastEntry ? View.GONE : View.VISIBLE);
		}

		@Override
		public TutorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = ViewUtils.inflate2(parent, R.layout.new_tutorial_entry_item, parent, false);
			return new TutorialViewHolder(view);
		}
		
		
	}
	
	public static class TutorialViewHolder extends RecyclerView.ViewHolder {
		public TextView digitView;
		public TextView textView;
		public ImageView imageView;
		public View bottomLine;
		
		public TutorialViewHolder(View itemView) {
			super(itemView);
			digitView = (TextView)itemView.findViewById(R.id.new_tut_digit);
			textView = (TextView)itemView.findViewById(R.id.new_tut_text);
			imageView = (ImageView)itemView.findViewById(R.id.new_tut_image);
			bottomLine = itemView.findViewById(R.id.new_tut_bottom_line);
		}
		
	}
}
