/*
 * Shows a stack of nested circuit boards in one frame, so the user can open a subcircuit and step
 * back out. showCircuit hides every existing board and inserts a new BoardView right after them,
 * so boards always fill the leading child slots and only the newest is visible. The bino button
 * opens the selected subcircuit of the visible board through showCircuit. goBack pops the newest
 * board and reveals the one beneath, or hands the back action to ExploreListener when nothing can
 * be popped. updateBackVisibility hides the back button while only one board remains.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.board.controller.Subcircuit;
import app.circuit.element.CircuitElement;
import app.drawer.CircuitFitLayoutListener;
import app.drawer.SelectionVisibilityListener;
import app.model.strategy.CircuitStrategy;
import app.ruler.Ruler;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.ArrayList;

public class CircuitExploreDialog extends FrameLayout {

    public View backButton;
    public View binoButton;
    public View headerContainer;
    public TextView title;

    /**
     * The grid is kept so that boards opened later from the bino button reuse the grid of the
     * first one.
     */
    public Ruler.RulerConfig gridProperties; // grid applied to explored boards

    public CircuitExploreDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showCircuit(CircuitStrategy circuit, Ruler.RulerConfig gridProperties) {
        this.gridProperties = gridProperties;
        title.setText(circuit.circuitName);
        binoButton.setVisibility(INVISIBLE);
        // posAdd ends as the count of existing boards. For example, with boards at indices 0 and
        // 1, both are hidden and the new board is inserted at index 2, before the other inflated
        // children, which stay drawn above it.
        int posAdd = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof BoardView) {
                v.setVisibility(GONE);
                posAdd++;
            }
        }
        BoardView board = new BoardView(getContext());
        addView(board, posAdd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        board.loadCircuitCreator(circuit);
        board.inputLocked = true;
        RectF bounds = board.getCircuit().getBounds();
        board.addOnLayoutChangeListener(new CircuitFitLayoutListener(this, bounds, board));
        // A null grid leaves the new board's grid settings as they were.
        if (gridProperties != null) {
            board.setGridVisibility(true);
            board.setGridProperties(gridProperties);
        }
        board.setListener(new SelectionVisibilityListener(this, board));
        board.onResume();
        updateBackVisibility();
    }

    public interface ExploreListener {
        boolean onBack();
    }

    public ExploreListener listener;

    /**
     * Returns true when it popped a board. With fewer than two boards nothing is popped, and the
     * result comes from listener.onBack() if this view is visible, else false. For example, with
     * three boards, the board at index 1 is shown with its circuit label as the title, and the
     * board at index 2 is removed and paused.
     */
    public boolean goBack() {
        ArrayList<View> boards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof BoardView) {
                boards.add(v);
            }
        }
        boolean back;
        if (boards.size() < 2) {
            back = false;
        } else {
            // show the previous board and drop the innermost one
            View v = boards.get(boards.size() - 2);
            v.setVisibility(VISIBLE);
            BoardView b = (BoardView) v;
            title.setText(b.getCircuit().getLabel());
            v = boards.get(boards.size() - 1);
            removeView(v);
            b = (BoardView) v;
            b.onPause();
            back = true;
        }
        if (back) {
            updateBackVisibility();
            return true;
        }
        if (getVisibility() == VISIBLE) {
            return listener.onBack();
        }
        return false;
    }

    /**
     * This returns at once while gridVisible is false. Otherwise the back button is hidden for
     * exactly one board and shown for any other count, including zero.
     */
    public final void updateBackVisibility() {
        if (!gridVisible) {
            return;
        }
        int allBoards = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof BoardView) {
                allBoards++;
            }
        }
        backButton.setVisibility(allBoards == 1 ? GONE : VISIBLE);
    }

    /**
     * Every board is paused but stays attached, so the stack and its order are kept.
     */
    public void resetBoards() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof BoardView) {
                ((BoardView) v).onPause();
            }
        }
    }

    /**
     * This flag is read by updateBackVisibility and is not assigned anywhere in this class.
     */
    public boolean gridVisible;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.explore_circuit_name);
        backButton = findViewById(R.id.explore_circuit_back);
        binoButton = findViewById(R.id.explore_circuit_bino);
        headerContainer = findViewById(R.id.header_container);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        binoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a visible board whose selected element is a Subcircuit is used. The
                // element's connection with id 0 is opened as the next board after the current
                // selection is cleared.
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (!(view instanceof BoardView)) {
                        continue;
                    }
                    if (view.getVisibility() != VISIBLE) {
                        continue;
                    }
                    BoardView b = (BoardView) view;
                    CircuitElement element = b.getSelectedElement();
                    if (!(element instanceof Subcircuit)) {
                        continue;
                    }
                    CircuitStrategy circuit = (CircuitStrategy) element.getConnectionById(0L);
                    b.controller.selection.clear();
                    showCircuit(circuit, gridProperties);
                }
            }
        });
    }

    public void setListener(ExploreListener listener) {
        this.listener = listener;
    }

}
