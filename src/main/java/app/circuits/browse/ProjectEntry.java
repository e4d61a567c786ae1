package app.circuits.browse;

import java.util.Date;

public class ProjectEntry
{
    public int sequence;
    public int count;
    public Date createdDate;
    public String title;
    public long startOffset, endOffset;
    public int width, height;
    public String[] tags;

    /**
     * endTime comes before startTime in the parameter list. creationDate and cloudId are not
     * stored, and tags stays null.
     */
    public ProjectEntry(int sequence, int count, long date, String title,
                        long endTime, long startTime, int w, int h,
                        long creationDate, String cloudId)
    {
        this.sequence = sequence;
        this.count = count;
        // date is milliseconds since the epoch, as java.util.Date expects.
        this.createdDate = new Date(date);
        this.title = title;
        this.startOffset = startTime;
        this.endOffset = endTime;
        width = w;
        height = h;
    }
}
