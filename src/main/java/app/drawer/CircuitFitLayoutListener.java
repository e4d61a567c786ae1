/*
 * Fits a circuit's bounding rectangle into the board view once the view has a real size. On a
 * layout change with positive sizes, it picks a zoom that fits the rectangle inside 98% of the
 * width and 96% of the height left below the dialog's header. It then scrolls to the rectangle's
 * left/top corner with small margins, centres any slack, and unregisters itself so later layouts
 * keep the user's zoom and scroll.
 */
package app.drawer;

import android.graphics.RectF;
import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.CircuitExploreDialog;
import com.jallevex.logiccircuitsimulator.view.BoardView;

public class CircuitFitLayoutListener implements View.OnLayoutChangeListener {

  public final CircuitExploreDialog dialog;
  public final RectF bounds;
  public final BoardView boardView;

  public CircuitFitLayoutListener(CircuitExploreDialog dialog, RectF bounds, BoardView boardView) {
    this.dialog = dialog;
    this.bounds = bounds;
    this.boardView = boardView;
  }

  @Override
  public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    int innerWidth = right - left;
    // Height is top minus bottom, so top must be numerically greater than bottom. Otherwise
    // cHeight is not positive, the method returns early and the listener stays registered for the
    // next layout.
    float cHeight = bounds.top - bounds.bottom;
    if (!(innerWidth > 0 && bounds.width() > 0 && cHeight > 0)) {
      return;
    }
    int headerHeight = dialog.headerContainer.getMeasuredHeight();
    int innerHeight = (bottom - top) - headerHeight;
    float safeW = 0.98f * innerWidth;
    float maxZW = safeW / bounds.width();
    float safeH = innerHeight * 0.96f;
    float maxZH = safeH / cHeight;
    // The smaller fit wins. Example: innerWidth 1000 and innerHeight 500 give safeW 980 and safeH
    // 480; a 200x200 rectangle gives maxZW 4.9 and maxZH 2.4. Since 4.9*200 = 980 > 480, fZoom is
    // 2.4, and z = 24 is then clamped to 4.5.
    float fZoom = maxZW * cHeight > safeH ? maxZH : maxZW;
    // The centring checks below treat z * 0.1 as pixels per model unit, so dividing by 0.1 here
    // puts fZoom on that scale.
    float z = fZoom / 0.1f;
    if (z < 0.3f) {
      z = 0.3f;
    } else if (z > 4.5f) {
      z = 4.5f;
    }
    boardView.setScale(z);
    boardView.setScrollXModel(this.bounds.left);
    boardView.setScrollYModel(this.bounds.top);
    boardView.scrollBy(0, -innerHeight - headerHeight);
    boardView.scrollBy(-(int) (innerWidth * 0.02f), (int) (innerHeight * 0.04f));
    if (bounds.width() * z * 0.1f < safeW /* center horizontally when narrower than the view */) {
      int stepX = (int) ((safeW - bounds.width() * (z * 0.1f)) / 2f);
      boardView.scrollBy(-stepX, 0);
    }
    if (z * cHeight * 0.1f < safeH /* center vertically when shorter than the view */) {
      int stepY = (int) ((safeH - z * 0.1f * cHeight) / 2f);
      boardView.scrollBy(0, stepY);
    }
    // Reached only after a successful fit; the early return above keeps the listener waiting.
    boardView.removeOnLayoutChangeListener(this);
  }
}
