/*
 * Runnable that opens the system document picker from the recents fragment, accepting any file
 * type, with request code 1. A toast is shown only if no activity can handle the request.
 */
package app.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jallevex.logiccircuitsimulator.R;

public final class OpenDocumentTask implements Runnable {
    public final RecentsFragment.RecentsTask owner;

    public OpenDocumentTask(RecentsFragment.RecentsTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Fragment fragment = this.owner.fragment;
        b.l.a.e activity = fragment.f();
        // If f() returns null, the launch is skipped without any message.
        if (activity != null) {
            Intent intent;
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.setType("*/*");
            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION.
            intent.addFlags(1);

            try {
                fragment.V(intent, 1);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.no_activity_to_import, 1).show();
            }

        }
    }
}
