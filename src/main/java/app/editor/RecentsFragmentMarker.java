/*
 * Abstract base for click listeners; it declares no members.
 */
package app.editor;

import android.view.View;

public abstract class RecentsFragmentMarker implements View.OnClickListener {
}
