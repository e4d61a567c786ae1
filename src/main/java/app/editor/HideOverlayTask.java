/*
 * Runnable that hides the projects panel's container with GONE, so it takes no layout space, and
 * sets the panel's hidden flag to false.
 */
package app.editor;

import android.view.View;

public class HideOverlayTask implements Runnable {

    public final RecentsFragment.ProjectsPanel host;


    public HideOverlayTask(RecentsFragment.ProjectsPanel host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.container.setVisibility(View.GONE);
        host.hidden = false;
    }
}
