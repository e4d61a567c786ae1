/*
 * Runnable that hides the tutorial panel's view with GONE, so it takes no layout space, and sets
 * the panel's hidden flag to false.
 */
package app.editor;

import android.view.View;

public class HideBannerTask implements Runnable {

    public final RecentsFragment.TutorialPanel host;


    public HideBannerTask(RecentsFragment.TutorialPanel host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.panel.setVisibility(View.GONE);
        host.hidden = false;
    }
}
