/*
 * Handles the three outcomes of the profile edit dialog for a RecentsFragment's profile editor.
 * Saving stores the entered name in the activity's private preferences and in the static
 * Prefs.username, saves any pending avatar, hides the editor and refreshes the drawer header.
 * Changing the avatar opens the gallery image picker. Cancelling resets the editor and hides it.
 */
package app.circuit.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.widget.Toast;

import app.circuit.view.Prefs;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.EditProfileDialog;

public class ProfileDialogCallbackImpl implements EditProfileDialog.EditProfileListener {
    public final RecentsFragment.ProfileEditor editor;
    public ProfileDialogCallbackImpl(RecentsFragment.ProfileEditor editor, RecentsFragment fragment) {
        this.editor = editor;
    }

    @Override
    public void onSave() {
        // Without an activity there are no preferences to write, so the save is dropped and the
        // editor stays open.
        if (editor.fragment.getActivity() == null) return;
        String name = editor.dialog.getName();
        SharedPreferences.Editor edit = editor.fragment.getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        edit.putString("username", name);
        // apply() writes in the background. Prefs.username is set at once, so code that reads it
        // sees the new name right away.
        edit.apply();
        Prefs.username = name;
        // Only a non-null pendingBitmap is saved; otherwise the stored avatar is left as it is.
        if (editor.pendingBitmap != null) Prefs.saveAvatar(editor.fragment.getActivity(), editor.pendingBitmap);
        RecentsFragment.ProfileEditor.hide(editor);
        RecentsFragment.ProfileHeader.refresh(editor.fragment.drawerProfile);
    }

    @Override
    public void onChangeAvatar() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 0; the picked image is delivered to the fragment's onActivityResult.
            editor.fragment.startActivityForResult(intent, 0);
        } catch (Throwable t) {
            Context c = editor.fragment.getContext();
            if (c == null) return;
            Toast.makeText(c, R.string.no_application_for_this_action,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel() {
        editor.reset();
        RecentsFragment.ProfileEditor.hide(editor);
    }
}
