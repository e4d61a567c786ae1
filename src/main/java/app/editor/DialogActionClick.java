/*
 * Handles a dialog action click by calling showProfile on the profile panel and then hideProfile
 * on it, in that order.
 */
package app.editor;

import android.view.View;

import app.editor.RecentsFragment.ProfilePanel;

public class DialogActionClick implements View.OnClickListener {
    public final ProfilePanel dialog;

    public DialogActionClick(ProfilePanel dialog, RecentsFragment fragment) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.showProfile();
        ProfilePanel.hideProfile(dialog);
    }
}
