package app.drawer;

import android.animation.ValueAnimator;
import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.StartupScreen;

/**
 * Slides a welcome card in from the right by offset while fading it in; at the end the previous
 * card is removed and the pager's buttons follow the new card.
 */
public class SlideFromRightListener implements ValueAnimator.AnimatorUpdateListener {
    public final StartupScreen screen;
    public final View card;
    public final int offset;
    public final View previous;

    public SlideFromRightListener(StartupScreen screen, View card, int offset, View previous) {
        this.screen = screen;
        this.card = card;
        this.offset = offset;
        this.previous = previous;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        card.setTranslationX(offset * (1 - fraction));
        card.setAlpha(fraction);
        if (fraction >= 1f) {
            screen.cardContainer.removeView(previous);
            StartupScreen.updateButtons(screen);
        }
    }
}
