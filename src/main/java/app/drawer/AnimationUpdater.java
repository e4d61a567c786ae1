package app.drawer;

import android.animation.ValueAnimator;

import com.jallevex.logiccircuitsimulator.ui.MelteRoView;

/**
 * Fling frame source of the timing chart: each animator frame advances the chart's Scroller and
 * scrolls to its current position.
 */
public class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

  public final MelteRoView view;

  public AnimationUpdater(MelteRoView view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    if (!view.scroller.isFinished()) {
      view.scroller.computeScrollOffset();
    }
    view.scrollTo(view.scroller.getCurrX(), view.scroller.getCurrY());
  }
}
