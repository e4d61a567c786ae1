package app.circuits.browse;

import java.util.Date;

public class ProjectEntry
{
    public int rawResId;
    public int shareId;
    public Date createdDate;
    public String title;
    public long downloads, likes;
    public int elementsCount, connectionsCount;
    public String[] tags;

    /**
     * likes comes before downloads in the parameter list. creationDate and cloudId are not
     * stored, and tags stays null.
     */
    public ProjectEntry(int rawResId, int shareId, long date, String title,
                        long likes, long downloads, int elementsCount, int connectionsCount,
                        long creationDate, String cloudId)
    {
        this.rawResId = rawResId;
        this.shareId = shareId;
        // date is milliseconds since the epoch, as java.util.Date expects.
        this.createdDate = new Date(date);
        this.title = title;
        this.downloads = downloads;
        this.likes = likes;
        this.elementsCount = elementsCount;
        this.connectionsCount = connectionsCount;
    }
}
