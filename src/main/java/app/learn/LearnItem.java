/*
 * Holds the four Android resource ids, icon, title, layout and description, for one learnable
 * element.
 */
package app.learn;

public class LearnItem {
	public int descRes;
	public int iconRes;
	public int titleRes;
	public int layoutRes;

	public LearnItem(int iconRes, int titleRes, int layoutRes, int descRes)
	{
		this.iconRes = iconRes;
        this.titleRes = titleRes;
		this.layoutRes = layoutRes;
		this.descRes = descRes;
	}
}
