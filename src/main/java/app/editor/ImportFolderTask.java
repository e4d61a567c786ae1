/*
 * Runnable that opens the system folder picker (OPEN_DOCUMENT_TREE) from the editor fragment with
 * request code 0, and shows a long toast if the launch fails.
 */
package app.editor;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jallevex.logiccircuitsimulator.R;

public final class ImportFolderTask implements Runnable {
    public final CircuitEditFragment.NoOpTask owner;

    public ImportFolderTask(CircuitEditFragment.NoOpTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Fragment fragment = this.owner.fragment;
        Context context = fragment.j();
        // When j() gives no context, nothing is launched and no toast is shown;
        // ImportFolderRetryTask sends the same intent with code 1.
        if (context != null) {
            try {
                Intent intent;
                (intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE")).addFlags(2);
                fragment.V(intent, 0);
            } catch (Throwable e) {
                Toast.makeText(context, R.string.no_activity_to_import, 1).show();
            }
        }
    }
}
