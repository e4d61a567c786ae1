/*
 * Dialog body for editing a programmable logic array. Three tabs switch between the AND grid, the
 * OR grid and an info panel, and the submit button passes both matrices to a SubmitListener.
 * setArrays and setInteractMode can run before or after inflation: before, they only store state
 * that onFinishInflate applies; after, they update the views directly. The grids get the same
 * array objects the dialog holds, so cells toggled in them are what onSubmit receives.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jallevex.logiccircuitsimulator.R;

import app.circuit.view.TimeFormat;

public class PLADialog extends LinearLayout {

    public View andButton;
    public View orButton;
    public View infoButton;
    public View fixedArray;
    public View dotsContainer;
    public View infoContainer;

    public SubmitListener listener;
    /**
     * 1x1 placeholders, so the grids can size themselves when inflated before setArrays runs.
     */
    public boolean[][] andMatrix = new boolean[1][1];
    public boolean[][] orMatrix = new boolean[1][1];
    public ProgrammableArrayView andView;
    public ProgrammableArrayView orView;

    /**
     * A fixed array cannot be toggled in its grid, and while its tab is shown the fixedArray
     * notice is visible.
     */
    public boolean andFixed;
    public boolean orFixed;
    public boolean interactMode;

    public PLADialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * andView is null until inflation, when onFinishInflate passes these fields to the views. Only
     * the AND grid gets lettered headers.
     */
    public void setArrays(boolean[][] and, boolean[][] or, boolean fixedAnd, boolean fixedOr) {
        this.andFixed = fixedAnd;
        this.orFixed = fixedOr;
        andMatrix = TimeFormat.copyMatrix(and);
        orMatrix = TimeFormat.copyMatrix(or);
        if(andView != null) {
            andView.setMatrix(andMatrix, true);
            orView.setMatrix(orMatrix, false);
            andView.fixed = andFixed;
            orView.fixed = orFixed;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        andButton = findViewById(R.id.and_array_button);
        orButton = findViewById(R.id.or_array_button);
        infoButton = findViewById(R.id.info_array_button);
        dotsContainer = findViewById(R.id.pla_dots_container);
        infoContainer = findViewById(R.id.pla_info_container);
        andButton = findViewById(R.id.and_array_button);
        andView = findViewById(R.id.andDotsView);
        orView = findViewById(R.id.orDotsView);
        fixedArray = findViewById(R.id.pla_setup_fixed_array);

        andButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAndArray();
            }
        });
        orButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrArray();
            }
        });
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                orButton.setSelected(false);
                infoButton.setSelected(true);
                andButton.setSelected(false);
                dotsContainer.setVisibility(GONE);
                infoContainer.setVisibility(VISIBLE);
                fixedArray.setVisibility(GONE);
            }
        });
        // The interaction area is shown only in interact mode. It opens on the AND tab, or on the
        // OR tab if the AND array is fixed.
        if (interactMode) {
            findViewById(R.id.pla_interaction_container).setVisibility(VISIBLE);
            if (!andFixed) showAndArray();
            else showOrArray();
        }
        findViewById(R.id.pla_setup_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before the user presses submit.
                listener.onSubmit(andMatrix, orMatrix);
            }
        });
        andView.setMatrix(andMatrix, true);
        orView.setMatrix(orMatrix, false);
        andView.fixed = andFixed;
        orView.fixed = orFixed;
    }

    public void setInteractMode(boolean interactMode) {
        this.interactMode = interactMode;
        // Before inflation this lookup finds nothing, so only the flag is kept for
        // onFinishInflate.
        if (findViewById(R.id.pla_interaction_container) != null) {
            findViewById(R.id.pla_interaction_container).setVisibility(interactMode ? VISIBLE : GONE);
            if (!andFixed) showAndArray();
            else showOrArray();
        }
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Each show method marks its tab selected, shows the grid container instead of the info panel,
     * and shows the fixed notice only if that array is fixed.
     */
    public final void showAndArray() {
        orButton.setSelected(false);
        infoButton.setSelected(false);
        andButton.setSelected(true);
        dotsContainer.setVisibility(VISIBLE);
        infoContainer.setVisibility(GONE);
        andView.setVisibility(VISIBLE);
        orView.setVisibility(GONE);
        fixedArray.setVisibility(andFixed ? VISIBLE : GONE);
    }

    public final void showOrArray() {
        orButton.setSelected(true);
        infoButton.setSelected(false);
        andButton.setSelected(false);
        dotsContainer.setVisibility(VISIBLE);
        infoContainer.setVisibility(GONE);
        orView.setVisibility(VISIBLE);
        andView.setVisibility(GONE);
        fixedArray.setVisibility(orFixed ? VISIBLE : GONE);
    }

    public interface SubmitListener {
        void onSubmit(boolean[][] andArray, boolean[][] orArray);
    }

}
