/*
 * Holds one tutorial entry: its position and the resource ids for its title, description and icon.
 */
package app.tutorial;

public class TutorialItem
{
    public int position, titleRes, descriptionRes, iconRes;

    public TutorialItem(int position, int titleRes, int descriptionRes, int iconRes)
    {
        this.position = position;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.descriptionRes = descriptionRes;
    }
}
