/*
 * Lists saved projects to pick from: loadProjects runs one LoadProjectsTask, which reads the
 * projects directory off the main thread, skips the current project and any file that fails to
 * load or has an empty command list, and hands the rest, sorted by ProjectNameComparator, to
 * ProjectAdapter. A loading view appears only if the load runs past two seconds, and an empty view
 * appears when nothing was found. Tapping a row goes to ProjectOpenClickListener; the help button
 * calls Callback.onHelpRequested.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.util.ViewUtils;
import app.project.Project;
import app.project.ProjectStorage;
import app.drawer.ProjectOpenClickListener;
import app.drawer.ProjectNameComparator;

import com.jallevex.logiccircuitsimulator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class InsertProjectLayout extends FrameLayout{
	public LoadProjectsTask loadTask;
	public ProjectAdapter projectAdapter;
	public View loadingView, emptyView;
	public Callback callback;
    public View showHelpButton;
    public View ioHelpView;
    /**
     * onPostExecute sets this field to null, so a run that happens after loading finished leaves
     * the loading view hidden.
     */
    public Runnable showLoadingRunnable = new Runnable(){
		@Override
		public void run(){
			if(InsertProjectLayout.this.showLoadingRunnable == null)return;
			loadingView.setVisibility(View.VISIBLE);
		}
	};

	public InsertProjectLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * loadTask is only assigned here and never cleared, so only the first call on a layout starts
	 * a load; later calls return at once.
	 */
	public void loadProjects(String currentProject){
		if(loadTask != null)return;
		loadTask = new LoadProjectsTask(getContext(), currentProject);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onFinishInflate(){
		super.onFinishInflate();
		loadingView = findViewById(R.id.insert_project_loading);
		emptyView = findViewById(R.id.insert_project_empty);
        showHelpButton = findViewById(R.id.show_help);
        ioHelpView = findViewById(R.id.io_node_help);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.projects_recycler);
		projectAdapter = new ProjectAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(projectAdapter);

        showHelpButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                if(callback != null)callback.onHelpRequested();
            }
        });
        // Tapping the IO help view hides it; INVISIBLE keeps its space in the layout.
        ioHelpView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                ioHelpView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility){
        if(ioHelpView.getVisibility() == View.VISIBLE && visibility != VISIBLE)
            ioHelpView.setVisibility(View.INVISIBLE);
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setInterface(Callback cb){
		this.callback = cb;
	}

	public class ProjectHolder extends RecyclerView.ViewHolder{
		public TextView nameText;
		public TextView elementCountText, connectionCountText;

		public ProjectHolder(View itemView){
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.insert_project_name);
			elementCountText = (TextView) itemView.findViewById(R.id.elem_num);
			connectionCountText = (TextView) itemView.findViewById(R.id.conn_num);
		}
	}

	public class ProjectAdapter extends RecyclerView.Adapter<ProjectHolder>{
		public ArrayList<Project> projects = new ArrayList<>();
		public final InsertProjectLayout layout = InsertProjectLayout.this;

		@Override
		public void onBindViewHolder(ProjectHolder holder, int position){
			final Project project = projects.get(position);
			// A null or empty title falls back to the unknown-project string.
			if(!TextUtils.isEmpty(project.title)){
				holder.nameText.setText(project.title);
			}else{
				holder.nameText.setText(holder.nameText.getContext().getResources().getString(R.string.unknown_project));
			}
			StringBuilder elementsBuilder = new StringBuilder();
			ViewUtils.appendResourceString(holder.nameText, R.string.elements_count, elementsBuilder, ": ");
			ViewUtils.appendAndSetText(elementsBuilder, project.elementsCount, holder.elementCountText);
			StringBuilder connectionsBuilder = new StringBuilder();
			ViewUtils.appendResourceString(holder.nameText, R.string.connections_count, connectionsBuilder, ": ");
			ViewUtils.appendAndSetText(connectionsBuilder, project.connectionsCount, holder.connectionCountText);
			// The listener gets this adapter, which exposes the enclosing layout through its
			// layout field.
			holder.itemView.setOnClickListener(new ProjectOpenClickListener(this, project));
		}

		@Override
		public void onViewRecycled(ProjectHolder holder){
			// Clears the click listener so a recycled row holds no project until it is bound
			// again.
			holder.itemView.setOnClickListener(null);
		}

		@Override
		public ProjectHolder onCreateViewHolder(ViewGroup parent, int viewType){
			View view = ViewUtils.inflate2(parent, R.layout.insert_project_item_layout, parent, false);
			return new ProjectHolder(view);
		}

		@Override
		public int getItemCount(){
			return projects.size();
		}
	}

	public class LoadProjectsTask extends AsyncTask<Void, Void, ArrayList<Project>>{
		public Context context;
		public String excluded;

		public LoadProjectsTask(Context context, String excluded){
			this.context = context;
			this.excluded = excluded;
		}

		@Override
		public void onPreExecute(){
			// Shows the loading view only after 2000 ms, so a fast load never flashes it.
			loadingView.postDelayed(showLoadingRunnable, 2000);
		}

		@Override
		public ArrayList<Project> doInBackground(Void... params){
			ArrayList<Project> projects = new ArrayList<>();
			try{
				String path = ProjectStorage.getProjectsDir(context);
				File dir = new File(path);
				if(!dir.exists())throw new Throwable();
				String[] projectsFileNames = dir.list();
				if(projectsFileNames == null)throw new Throwable();
				for(String projectName : projectsFileNames){
					// Objects.equals makes a null excluded name match no file.
					if(!Objects.equals(projectName, excluded)){
						try{
							Project project = ProjectStorage.loadProject(new File(dir + "/" + projectName), projectName);
							if(!project.circuit.commands.isEmpty())projects.add(project);
						}catch(Throwable ignore){}
					}
				}
			}catch(Throwable ignore){}
			return projects;
		}

		@Override
		public void onPostExecute(ArrayList<Project> result){
			loadingView.removeCallbacks(showLoadingRunnable);
			showLoadingRunnable = null;
			loadingView.setVisibility(View.GONE);
			projectAdapter.projects = result;
            Collections.sort(projectAdapter.projects, new ProjectNameComparator(projectAdapter));
			projectAdapter.notifyDataSetChanged();
			if(result.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	public interface Callback{
		void onHelpRequested();
		void onProjectChosen(Project project);
	}
}
