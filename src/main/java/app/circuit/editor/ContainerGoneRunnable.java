/*
 * Hides the given container by setting it GONE whenever this runnable is run or posted.
 */
package app.circuit.editor;

import android.view.View;
import android.view.ViewGroup;

public final class ContainerGoneRunnable implements Runnable {
    public final ViewGroup container;

    public ContainerGoneRunnable(ViewGroup container) {
        this.container = container;
    }

    @Override
    public final void run() {
        this.container.setVisibility(View.GONE);
    }
}
