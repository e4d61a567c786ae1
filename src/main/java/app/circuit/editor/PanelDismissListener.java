/*
 * On click, resets the profile editor and then hides it, discarding its edits. The fragment
 * argument is accepted but not kept.
 */
package app.circuit.editor;

import android.view.View;

public class PanelDismissListener implements View.OnClickListener {
    public final RecentsFragment.ProfileEditor editor;
    public PanelDismissListener(RecentsFragment.ProfileEditor editor, RecentsFragment fragment) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.reset();
        RecentsFragment.ProfileEditor.hide(editor);
    }

}
