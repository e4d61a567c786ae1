/*
 * Handles the edit-profile dialog's save, change-avatar and cancel events for the profile panel.
 * Saving stores the name in preferences and in Prefs.username, saves a picked avatar, hides the
 * panel and refreshes the drawer profile. Changing the avatar opens an image picker, and
 * cancelling calls showProfile and then hideProfile.
 */
package app.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.widget.Toast;

import app.circuit.view.Prefs;
import app.editor.RecentsFragment.DrawerProfile;
import app.editor.RecentsFragment.ProfilePanel;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.EditProfileDialog;

public class ProfileDialogCallback implements EditProfileDialog.EditProfileListener {
    public final ProfilePanel dialog;

    public ProfileDialogCallback(ProfilePanel dialog, RecentsFragment fragment) {
        this.dialog = dialog;
    }

    @Override
    public void onSave() {
        // Nothing is saved while f() returns null, because the preferences are taken from its
        // result.
        if (dialog.fragment.f() == null) {
            return;
        }
        String name = dialog.editDialog.getName();
        SharedPreferences prefs = dialog.fragment.f().getPreferences(0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("username", name);
        // apply writes in the background, so Prefs.username is set directly to make the new name
        // available at once.
        ed.apply();


        Prefs.username = name;
        // The stored avatar is only replaced when one was picked.
        if (dialog.avatarBitmap != null)
            Prefs.saveAvatar(dialog.fragment.f(), dialog.avatarBitmap);
        ProfilePanel.hideProfile(dialog);
        DrawerProfile.updateProfile(dialog.fragment.drawerProfile);
    }

    @Override
    public void onChangeAvatar() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            dialog.fragment.V(intent, 0);
        } catch (Throwable e) {
            Context context = dialog.fragment.j();
            if (context == null) return;
            Toast.makeText(context, R.string.no_application_for_this_action, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel() {
        dialog.showProfile();
        ProfilePanel.hideProfile(dialog);
    }
}
