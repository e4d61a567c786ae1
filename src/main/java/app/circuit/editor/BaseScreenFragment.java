/*
 * Abstract base for screen fragments: subclasses report overlay status and take a listener and a
 * navigator, and handleKey ignores key events unless overridden.
 */
package app.circuit.editor;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public abstract class BaseScreenFragment extends Fragment {
  public abstract boolean isOverlay();

  public abstract void setListener2(MainHost listener);

  public abstract void setNavigator(ActivityHost navigator);

  public void handleKey(boolean down, KeyEvent event) {
  }
}
