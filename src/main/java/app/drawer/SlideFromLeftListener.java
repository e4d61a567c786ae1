package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.StartupScreen;

/**
 * Slides a welcome card in from the left by offset while fading it in; at the end the previous
 * card is removed and the pager's buttons follow the new card.
 */
public final class SlideFromLeftListener extends SlideFromRightListener {

    public SlideFromLeftListener(StartupScreen screen, View card, int offset, View previous) {
        super(screen, card, -offset, previous);
    }
}
