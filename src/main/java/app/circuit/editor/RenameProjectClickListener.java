/*
 * Opens a rename dialog for a project row in the recents list. The dialog is inflated from
 * node_rename_dialog, prefilled with the project's title and given a project-name hint. Save goes
 * to SaveRenameListener with the adapter, input, project and position. Cancel goes to
 * CancelDialogListener, which does nothing.
 */
package app.circuit.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallevex.logiccircuitsimulator.R;
import com.google.android.material.textfield.TextInputLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.project.Project;

public class RenameProjectClickListener implements View.OnClickListener {
    public final RecentsFragment.ProjectsAdapter holder;
    public final RecentsFragment.ProjectHolder item;

    public RenameProjectClickListener(RecentsFragment.ProjectsAdapter holder, RecentsFragment.ProjectHolder item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The position is read once at click time and used both to pick the project and, later, to
        // redraw that row after saving.
        int position = item.getAdapterPosition();
        RecentsFragment fragment = holder.fragment;
        MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(fragment.getContext());
        // Inflating with a null parent lets the dialog take ownership of the view through setView.
        ViewGroup scrollView = (ViewGroup) LayoutInflater.from(fragment.getContext())
                .inflate(R.layout.node_rename_dialog, null);
        EditText input = scrollView.findViewById(R.id.edit_text);
        Project project = holder.projects.get(position);
        input.setText(project.title);

        b.setTitle(R.string.rename);
        b.setView(scrollView);

        TextInputLayout hintLayout = scrollView.findViewById(R.id.hint_layout);
        hintLayout.setHint(fragment.getContext().getString(R.string.project_name));

        b.setPositiveButton(R.string.save, new SaveRenameListener(holder, input, project, position));
        b.setNegativeButton(R.string.cancel, new CancelDialogListener(holder));
        b.show();
    }
}
