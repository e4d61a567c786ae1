package app.circuit.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallevex.logiccircuitsimulator.R;
import com.google.android.material.textfield.TextInputLayout;

import c.c.a.a.n.b_2;

import app.project.Project;

/**
 * Opens a rename dialog prefilled with the project's current title, with save and cancel buttons.
 */
public class RenameProjectClickListener implements View.OnClickListener {
    public final RecentsFragment.ProjectsAdapter holder;
    public final RecentsFragment.ProjectHolder item;

    public RenameProjectClickListener(RecentsFragment.ProjectsAdapter holder, RecentsFragment.ProjectHolder item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The position is captured at click time and passed to SaveRenameListener together with
        // the project.
        int position = item.e();
        RecentsFragment fragment = holder.fragment;
        b_2 b = new b_2(fragment.j());
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        ViewGroup scrollView = (ViewGroup) LayoutInflater.from(fragment.j())
                .inflate(R.layout.node_rename_dialog, null);
        EditText input = scrollView.findViewById(R.id.edit_text);
        Project project = holder.projects.get(position);
        input.setText(project.title);

        b.e(R.string.rename);
        b.a.n = scrollView;

        TextInputLayout hintLayout = scrollView.findViewById(R.id.hint_layout);
        hintLayout.setHint(fragment.j().getString(R.string.project_name));

        b.d(R.string.save, new SaveRenameListener(holder, input, project, position));
        b.c(R.string.cancel, new CancelDialogListener(holder));
        b.b();
    }
}
