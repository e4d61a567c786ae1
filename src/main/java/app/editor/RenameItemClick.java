/*
 * Handles a project row's rename click. It inflates the rename layout with the current title
 * filled in, then builds a dialog through b_2. Save is handled by RenameConfirmListener with the
 * project and its position, and cancel by RenameCancelListener.
 */
package app.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.project.Project;

import com.jallevex.logiccircuitsimulator.R;
import com.google.android.material.textfield.TextInputLayout;

public class RenameItemClick implements View.OnClickListener {
    public final RecentsFragment.ProjectViewHolder item;

    public final RecentsFragment.ProjectsAdapter owner;

    public RenameItemClick(RecentsFragment.ProjectsAdapter owner,
                           RecentsFragment.ProjectViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        RecentsFragment.ProjectsAdapter adapter = owner;
        // The position is read at click time and used both to look up the project and for the
        // confirm listener, so both refer to the same row.
        int position = item.e();
        c.c.a.a.n.b_2 builder = new c.c.a.a.n.b_2(adapter.fragment.j());
        ViewGroup node = (ViewGroup) LayoutInflater.from(adapter.fragment.j())
            .inflate(R.layout.node_rename_dialog, null);
        EditText text = node.findViewById(R.id.edit_text);
        Project project = adapter.projects.get(position);
        text.setText(project.title);
        builder.e(R.string.rename);
        builder.a.n = node;
        TextInputLayout inputLayout = node.findViewById(R.id.hint_layout);

        inputLayout.setHint(adapter.fragment.j().getString(R.string.project_name));
        builder.d(R.string.save, new RenameConfirmListener(adapter, text, project, position));
        builder.c(R.string.cancel, new RenameCancelListener(adapter));
        builder.b();
    }
}
