package app.circuits.browse;

import java.util.Comparator;

public class ByRecentComparator implements Comparator
{
    public ByRecentComparator(ProjectBrowser browser) {
    }
    @Override
    public int compare(Object prevObj, Object nextObj) {
        // Anything other than a ProjectEntry makes these casts throw ClassCastException.
        ProjectEntry prev = (ProjectEntry) prevObj;
        ProjectEntry next = (ProjectEntry) nextObj;
        // The arguments are reversed, so the larger likes + downloads sorts first. Ties put
        // the newer createdDate first.
        int c = Long.compare(next.likes + next.downloads, prev.likes + prev.downloads);
        if (c == 0)
        {
            return next.createdDate.compareTo(prev.createdDate);
        }
        return c;
    }
}
