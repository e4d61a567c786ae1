/*
 * Edits a text label's content, size and outline, previews the result and sends it to Listener on
 * submit. The slider position is the key into two tables: pixelSizes gives the size that is
 * submitted and textSizes gives the preview size in dp. refresh loads the text, sizeIndex and
 * outline fields into the widgets; onFinishInflate wires the controls and calls it once. Clicking
 * the hint or either preview opens a rename dialog handled by SaveTextClickListener and
 * CancelTextClickListener.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.drawer.CancelTextClickListener;
import app.drawer.SaveTextClickListener;

import com.jallevex.logiccircuitsimulator.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TextSetup extends LinearLayout implements Slider.ChangeListener {
    public Slider slider;
    public Switch outlineSwitch;
    public TextView previewText;
    public TextView previewOutlineText;

    /**
     * Keys 0 to 4 are slider positions; the values are what onSubmit receives, and refresh matches
     * sizeIndex against them.
     */
    public HashMap<Integer, Integer> pixelSizes = new HashMap<Integer, Integer>() {{
        put(0, 10);
        put(1, 50);
        put(2, 100);
        put(3, 200);
        put(4, 300);
    }};

    /**
     * Preview sizes in dp for the same positions, e.g. position 3 previews at 35 dp.
     */
    public HashMap<Integer, Integer> textSizes = new HashMap<Integer, Integer>() {{
        put(0, 10);
        put(1, 20);
        put(2, 30);
        put(3, 35);
        put(4, 40);
    }};


    public String text;
    public int sizeIndex;
    public boolean outline;
    public static final int DEFAULT_INDEX = 0;

    public Listener listener;

    public TextSetup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Listener {
        void onSubmit(int textSize, String text, boolean outline);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onValueChanged(int pos) {
        // Ignores pos and reads the slider's own position instead.
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes.get(slider.getSelectedPos()));
        previewOutlineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes.get(slider.getSelectedPos()));
    }

    /**
     * Selects the slider position whose pixelSizes value equals sizeIndex, e.g. 100 selects
     * position 2 and a 30 dp preview; a value with no match, such as 75, leaves the slider where
     * it was.
     */
    public final void refresh() {
        Set<Map.Entry<Integer, Integer>> entries = pixelSizes.entrySet();

        for(Map.Entry<Integer, Integer> entry : entries) {
            if (entry.getValue() == sizeIndex) {
                slider.setSelectedPos(entry.getKey());
                break;
            }
        }

        previewText.setText(text);
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes.get(slider.getSelectedPos()));

        previewOutlineText.setText(text);
        previewOutlineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizes.get(slider.getSelectedPos()));

        // Both previews take the same space; INVISIBLE rather than GONE keeps the layout from
        // shifting when they swap.
        if (outline) {
            previewText.setVisibility(INVISIBLE);
            previewOutlineText.setVisibility(VISIBLE);
        } else {
            previewText.setVisibility(VISIBLE);
            previewOutlineText.setVisibility(INVISIBLE);
        }
        outlineSwitch.setChecked(outline);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        slider = findViewById(R.id.text_size_slider);
        // The step count attribute cannot reach the slider, so the size table sets it.
        slider.stepCount = pixelSizes.size();
        slider.setOnChangedListener(this);

        outlineSwitch = findViewById(R.id.text_size_outline_switch);
        previewText = findViewById(R.id.text_size_preview_text);
        previewOutlineText = findViewById(R.id.text_size_preview_text_outline);

        findViewById(R.id.text_size_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs listener set first. The text is read from the plain preview, so any
                // renamed text must have reached it; e.g. position 4 submits 300.
                listener.onSubmit(pixelSizes.get(slider.getSelectedPos()), previewText.getText().toString(), outlineSwitch.isChecked());
            }
        });

        outlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    previewText.setVisibility(INVISIBLE);
                    previewOutlineText.setVisibility(VISIBLE);
                } else {
                    previewText.setVisibility(VISIBLE);
                    previewOutlineText.setVisibility(INVISIBLE);
                }
            }
        });

        // One listener shared by the hint and both previews; the dialog starts with the current
        // preview text.
        OnClickListener renameListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());

                ViewGroup edit = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.node_rename_dialog, null);
                EditText editText = edit.findViewById(R.id.edit_text);
                editText.setText(previewText.getText());

                builder.setTitle(R.string.text);
                builder.setView(edit);
                ((TextInputLayout) (edit.findViewById(R.id.hint_layout))).setHint(getContext().getString(R.string.text));

                builder.setPositiveButton(R.string.save, new SaveTextClickListener(TextSetup.this, editText));
                builder.setNegativeButton(R.string.cancel, new CancelTextClickListener(TextSetup.this));

                builder.show();
            }
        };

        findViewById(R.id.text_size_hint).setOnClickListener(renameListener);
        previewText.setOnClickListener(renameListener);
        previewOutlineText.setOnClickListener(renameListener);

        // Applies the field values once the views exist; with the defaults the outline is off, and
        // sizeIndex 0 matches no pixelSizes value, so the slider keeps its position.
        refresh();
    }
}
