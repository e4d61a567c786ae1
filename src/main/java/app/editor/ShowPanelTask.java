/*
 * Runnable that makes the recents fragment's tutorials section visible by calling
 * TutorialPanel.setTutorialsVisible with true.
 */
package app.editor;

public final class ShowPanelTask implements Runnable {
    public final RecentsFragment.RecentsTask owner;

    public ShowPanelTask(RecentsFragment.RecentsTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RecentsFragment.TutorialPanel.setTutorialsVisible(this.owner.fragment.tutorialsSection, true);
    }
}
