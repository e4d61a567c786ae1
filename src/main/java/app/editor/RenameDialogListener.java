/*
 * Dialog button listener that gives a project the title typed into an EditText, saves the project,
 * and asks the adapter to refresh the row at index.
 */
package app.editor;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import app.project.Project;
import app.project.ProjectStorage;

import java.io.File;
import java.util.Objects;

public class RenameDialogListener implements DialogInterface.OnClickListener {


    public final EditText nameField;

    public final int index;

    public final Project file;
    public final RecentsFragment.ProjectsAdapter adapter;


    public RenameDialogListener(RecentsFragment.ProjectsAdapter adapter, EditText nameField, Project file, int index) {
        this.adapter = adapter;
        this.nameField = nameField;
        this.file = file;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Editable editable = nameField.getText();
        // A null Editable or an unchanged title returns here, with nothing saved and no row
        // refreshed.
        if (editable == null) {
            return;
        }
        String newName = editable.toString();
        if (Objects.equals(newName, file.title)) {
            return;
        }
        file.title = newName;
        // This local file is the projects directory from ProjectStorage and hides the field of the
        // same name; the project being saved is this.file.
        File file = new File(ProjectStorage.getProjectsDir(this.adapter.fragment.j()));
        ProjectStorage.saveProjectAsync(this.file, file, null, null);
        // d is given the row position passed to the constructor.
        this.adapter.d(this.index);
    }
}
