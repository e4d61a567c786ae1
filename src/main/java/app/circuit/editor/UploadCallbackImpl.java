/*
 * Keeps a RecentsFragment reference for UploaderLayout callbacks. This class overrides no listener
 * method.
 */
package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.ui.UploaderLayout;

public class UploadCallbackImpl implements UploaderLayout.UploaderListener {
    public final RecentsFragment host;

    public UploadCallbackImpl(RecentsFragment host) {
        this.host = host;
    }
}
