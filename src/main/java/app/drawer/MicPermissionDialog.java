package app.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jallevex.logiccircuitsimulator.R;

/**
 * Explains why the microphone is needed (written for this build from its callers). accepted is
 * set by the OK button before the dialog is dismissed; the dismiss listener then asks for it.
 */
public class MicPermissionDialog extends Dialog {
    public boolean accepted;

    public MicPermissionDialog(Activity activity, int layoutRes) {
        super(activity);
        setContentView(layoutRes);
        findViewById(R.id.mic_perm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accepted = true;
                dismiss();
            }
        });
        findViewById(R.id.mic_perm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
