/*
 * Saves a project's new title from the rename dialog's input. It skips the save when the text is
 * missing or equals the current title.
 */
package app.circuit.editor;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import app.project.Project;
import app.project.ProjectStorage;

import java.io.File;
import java.util.Objects;

public class SaveRenameListener implements DialogInterface.OnClickListener {
    public final RecentsFragment.ProjectsAdapter holder;
    public final EditText input;
    public final Project project;
    public final int position;

    public SaveRenameListener(RecentsFragment.ProjectsAdapter h, EditText i, Project p, int pos) {
        holder = h;
        input = i;
        project = p;
        position = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Editable text = input.getText();
        if (text == null) {
            return;
        }

        String newName = text.toString();
        if (Objects.equals(newName, project.title)) {
            return;
        }
        // The title is changed in memory before the save is scheduled, so the redraw below already
        // shows the new name.
        project.title = newName;
        // Both callbacks are null, so this listener gets no report of whether the save succeeded.
        ProjectStorage.saveProjectAsync(project, new File(ProjectStorage.getProjectsDir(holder.fragment.getContext())), null, null);
        // Only the row at the position captured when the dialog opened is redrawn.
        holder.notifyItemChanged(position);
    }
}
