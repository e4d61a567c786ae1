/*
 * Imports a bundled sample project into the user's own projects when its entry in the shared tab
 * is clicked. The project is read from a raw resource under the entry's title and gets a fresh
 * file name from ProjectStorage. It keeps the entry's shareId and is stamped with the current
 * time, then saved asynchronously into the projects folder. On success the callback records the
 * shareId in ProjectBrowser's recentIds, redraws the row and shows the projects tab. Any failure,
 * early or during the save, shows the same err_import_project snackbar.
 */
package app.circuit.editor;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.google.android.material.snackbar.Snackbar;

import app.circuits.browse.ProjectBrowser;
import app.circuits.browse.ProjectEntry;
import app.project.Project;
import app.project.ProjectStorage;

import java.io.File;
import java.util.Date;

public class ImportProjectClickListener implements View.OnClickListener {
    public final RecentsFragment.SharedTab.SharedAdapter holder;
    public final RecentsFragment.SharedTab.SharedHolder itemHolder;
    public final ProjectEntry project;
    public final boolean keepOpen;
    public final int position;

    /**
     * The boolean is the keepOpen flag and the int is the row's adapter position, which is redrawn
     * after a successful save.
     */
    public ImportProjectClickListener(RecentsFragment.SharedTab.SharedAdapter h, RecentsFragment.SharedTab.SharedHolder v, ProjectEntry e, boolean b, int i) {
        holder = h;
        itemHolder = v;
        project = e;
        keepOpen = b;
        position = i;
    }

    @Override
    public void onClick(View v) {
        try {
            Context context = itemHolder.title.getContext();
            Resources resources = context.getResources();
            ProjectEntry entry = project;
            // Copy the bundled project into the user's projects folder
            Project p = ProjectStorage.loadProjectFromStream(resources.openRawResource(entry.rawResId), entry.title);
            // nextProjectName picks the file name, so the import does not reuse the bundled
            // resource as the file.
            p.fileName = ProjectStorage.nextProjectName(holder.tab.recents.getActivity());
            p.shareId = entry.shareId;
            // A new modified date makes the copy count as just edited, which places it first when
            // projects are sorted newest first.
            p.modified = new Date();

            ProjectStorage.SaveCallback callback = new ProjectStorage.SaveCallback() {
                @Override
                public void onFailure(Throwable err) {
                    // A failed save is reported as the catch below reports one, and the entry is
                    // not marked.
                    if (err != null) {
                        // The snackbar is attached to the tab's fabContainer, so it appears over
                        // the floating button area.
                        Snackbar.make(holder.tab.fabContainer, R.string.err_import_project, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if (!keepOpen) {
                        int id = project.shareId;
                    }
                    // After the save succeeds, the entry's count is added to recentIds and the
                    // projects tab is shown.
                    ProjectBrowser browser = ProjectBrowser.instance;
                    int id = project.shareId;
                    browser.recentIds.add(id);
                    // Redrawing only this row lets it reflect its new presence in recentIds.
                    holder.notifyItemChanged(position);
                    RecentsFragment fragment = holder.tab.recents;
                    MainHost host = fragment.mainHost;
                    if (host != null) {
                        MainActivity activity = (MainActivity) host;
                    }

                    // The second argument is true, so the projects tab is asked to show after the
                    // import.
                    RecentsFragment.ProjectsTab.toggleVisibility(fragment.projectsTab, true);
                }
            };
            // The last argument is null. The keyboard is hidden just after this call returns,
            // without waiting for the save to finish.
            ProjectStorage.saveProjectAsync(p, new File(ProjectStorage.getProjectsDir(itemHolder.title.getContext())), callback, null);

            RecentsFragment.SharedTab sharedTab = holder.tab;
            ((InputMethodManager) sharedTab.exploreContainer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(sharedTab.exploreContainer.getWindowToken(), 0);
        } catch (Throwable t) {
            // Errors thrown while loading, naming or scheduling the save end up here.
            RecentsFragment.SharedTab fab = holder.tab;

            View p = fab.fabContainer;
            View targetView = p;
            Resources resources = p.getResources();
            CharSequence message = resources.getText(R.string.err_import_project);

            Snackbar snackbar = Snackbar.make(targetView, message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }
}
