package app.drawer;

/**
 * One card of a step-by-step guide: a picture, a title and a text, each a resource id (0 for
 * none). Shown by the welcome pager and by the tutorial pages.
 */
public class TutorialStep {
    public final int iconRes;
    public final int titleRes;
    public final int descriptionRes;

    public TutorialStep(int iconRes, int titleRes, int descriptionRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }
}
