/*
 * Lists saved projects for sharing. LoadProjectsTask reads each entry of the projects directory in
 * the background, while a delayed runnable shows a loading indicator only if loading takes more
 * than two seconds. When done, the task hides that indicator, sorts the results, fills
 * ProjectAdapter and reveals an empty view if nothing loaded. Each row shows a project's title and
 * element and connection counts, and its click goes to ProjectClickListener. The back arrow closes
 * the share dialog through the listener's host.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.util.ViewUtils;
import app.circuit.editor.UploadCallbackImpl;
import app.logic.circuit.drawer.ProjectClickListener;
import app.logic.circuit.drawer.ProjectComparator;
import app.project.Project;
import app.project.ProjectStorage;

import com.jallevex.logiccircuitsimulator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class UploaderLayout extends LinearLayout {

	public UploaderListener listener;
    public LoadProjectsTask loadTask;
    public ProjectAdapter projectAdapter;
    public View loadingView;
    public View emptyView;
    /**
     * Checks its own field so that, once onPostExecute has cleared it, a run already posted does
     * nothing; a load that finishes within 2000 ms therefore never shows the indicator.
     */
    public Runnable loadingRunnable = new Runnable() {
    	@Override
        public void run() {
            if (loadingRunnable == null) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
        }
    };
    
    public UploaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    public interface UploaderListener {
    }
    
    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
    	this.loadingView = findViewById(R.id.share_project_loading);
    	this.emptyView = findViewById(R.id.share_project_empty);
    	RecyclerView recView = (RecyclerView)findViewById(R.id.upload_recycler);
    	this.projectAdapter = new ProjectAdapter();
        recView.setLayoutManager(new LinearLayoutManager(getContext()));
        recView.setAdapter(projectAdapter);
        findViewById(R.id.back_arrow).setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Acts only when a listener is set; the listener is cast to UploadCallbackImpl,
        		// whose host hides the share dialog.
        		if (listener != null) {
        			((UploadCallbackImpl)listener).host.hideShareDialog();
        		}
        	}
        });
    }
    
    public void setInterface(UploaderListener listener) {
        this.listener = listener;
    }
    
    public class LoadProjectsTask extends AsyncTask<Void, Void, ArrayList<Project>> {

        public Context context;

        public LoadProjectsTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            // Posted on loadingView, so it runs on the UI thread and is cancelled through the same
            // view in onPostExecute.
            loadingView.postDelayed(loadingRunnable, 2000);
        }

        @Override
        public ArrayList<Project> doInBackground(Void... params) {
            // Failures return the projects gathered so far instead of an error: a missing
            // directory or an unreadable listing gives an empty list, and a file that fails to
            // load is skipped on its own.
            ArrayList<Project> projects = new ArrayList<Project>();
            try {
                String projectsDir = ProjectStorage.getProjectsDir(context);
                File file = new File(projectsDir);
                if (file.exists()) {
                    String[] fileList = file.list();
                    if (fileList == null) {
                        throw new Throwable();
                    }
                    for (String filename : fileList) {
                        try {
                            Project proj = ProjectStorage.loadProject(new File(file + "/" + filename), filename);
                            projects.add(proj);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                } else {
                    throw new Throwable();
                }
            } catch (Throwable e) {
                // ignore
            }
            return projects;
        }

        @Override
        public void onPostExecute(ArrayList<Project> result) {
        	loadingView.removeCallbacks(loadingRunnable);
        	// Clearing the field makes a runnable that slipped past removeCallbacks return early.
        	loadingRunnable = null;
        	loadingView.setVisibility(View.GONE);
            projectAdapter.projects = result;
            // The list is sorted in place after being handed to the adapter, which holds the same
            // object, so notifyDataSetChanged redraws it in sorted order.
            Collections.sort(result, new ProjectComparator(projectAdapter));
            projectAdapter.notifyDataSetChanged();
            // The empty view is only made visible here and never hidden again.
            if (result.isEmpty()) {
            	emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    
    public class ProjectAdapter extends RecyclerView.Adapter<ProjectViewHolder> {
        public final UploaderLayout layout = UploaderLayout.this;

        public ArrayList<Project> projects = new ArrayList<Project>();

        @Override
        public int getItemCount() {
            return projects.size();
        }

        @Override
        public void onViewRecycled(ProjectViewHolder holder) {
            // Clearing the click listener on recycle drops the old project reference until
            // onBindViewHolder sets a new one.
            holder.itemView.setOnClickListener(null);
        }

        @Override
        public void onBindViewHolder(ProjectViewHolder holder, int position) {
            Project project = projects.get(position);
            holder.setProject(project);
            holder.itemView.setOnClickListener(new ProjectClickListener(this, project));
        }

        @Override
        public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = ViewUtils.inflate2(parent, R.layout.share_project_item_layout, parent, false);
            ProjectViewHolder vh = new ProjectViewHolder(v);
            return vh;
        }

    }
    
    public class ProjectViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView elementsView;
        public TextView connectionsView;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.project_name);
            this.elementsView = (TextView) itemView.findViewById(R.id.elem_num);
            this.connectionsView = (TextView) itemView.findViewById(R.id.conn_num);
        }

        public void setProject(Project project) {
            // A null or empty title falls back to the unknown_project string.
            nameView.setText(!TextUtils.isEmpty(project.title) ? project.title :
                nameView.getContext().getResources().getString(R.string.unknown_project));
            StringBuilder elementsText = new StringBuilder();
            // Element and connection texts each get their own builder, and both pass ": " as the
            // separator after their label.
            ViewUtils.appendResourceString(nameView, R.string.elements_count, elementsText, ": ");
            ViewUtils.appendAndSetText(elementsText, project.elementsCount, elementsView);
            StringBuilder connectionsText = new StringBuilder();
            ViewUtils.appendResourceString(nameView, R.string.connections_count, connectionsText, ": ");
            ViewUtils.appendAndSetText(connectionsText, project.connectionsCount, connectionsView);
        }
    }
}
