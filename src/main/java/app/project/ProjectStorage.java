/*
 * Reads and writes projects as XML: a project_info element with attributes, plus a circuit element
 * that CircuitXmlHelper and the circuit's own serialize handle. Loading goes through parseProject,
 * from either a file or a stream such as a raw resource. Saving goes through
 * SaveTask.writeProject, which runs either directly or on the serial AsyncTask executor. The
 * static pendingSave and queuedSave fields coordinate async saves, so one save runs and only the
 * newest request waits behind it. Each finished async save and each delete is reported to the
 * static listener list.
 */
package app.project;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Xml;

import app.circuits.browse.ProjectBrowser;
import app.flow.base.Strategy;
import app.model.strategy.CircuitStrategy;
import app.render.CircuitXmlHelper;

import com.jallevex.logiccircuitsimulator.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ProjectStorage {
	
	/**
	 * Shared app-wide; notifyListeners walks it in insertion order, so a listener that adds or
	 * removes listeners during a callback can trigger ConcurrentModificationException.
	 */
	public static ArrayList<ProjectListener> listeners = new ArrayList<ProjectStorage.ProjectListener>();
	/**
	 * pendingSave is the save in flight and queuedSave the one waiting; a newer request overwrites
	 * queuedSave, so only the latest state gets written.
	 */
	public static SaveTask pendingSave, queuedSave;
	/**
	 * Appended to the app's files directory by getProjectsDir.
	 */
	private static String PROJECT_FILES_ROOT = "/projects";//    本地的项目目录


	/**
	 * Seeds the four demo projects from raw resources into the projects directory, writing on the
	 * calling thread. Each is saved with its localized title as the file name, and the parsed
	 * title is replaced by that same string so isDemoProject recognizes it.
	 */
	public static void addDemoProjects(Context context) throws IOException, XmlPullParserException {
		Project demoProject = ProjectStorage.loadProjectFromStream(
				context.getResources().openRawResource(R.raw.button_demo),
				context.getString(R.string.button_demo_project_title));
		demoProject.title = context.getString(R.string.button_demo_project_title);
		new ProjectStorage.SaveTask(demoProject, null, new File(ProjectStorage.getProjectsDir(context)), null)
				.writeProject();

		Project ledMatrixProject = ProjectStorage.loadProjectFromStream(
				context.getResources().openRawResource(R.raw.led_matrix_demo),
				context.getString(R.string.led_matrix_demo_project_title));
		ledMatrixProject.title = context.getString(R.string.led_matrix_demo_project_title);
		new ProjectStorage.SaveTask(ledMatrixProject, null,  new File(ProjectStorage.getProjectsDir(context)), null)
				.writeProject();

		Project rgbColorProject = ProjectStorage.loadProjectFromStream(
				context.getResources().openRawResource(R.raw.rgb_demo),
				context.getString(R.string.rgb_demo_project_title));
		rgbColorProject.title = context.getString(R.string.rgb_demo_project_title);
		new ProjectStorage.SaveTask(rgbColorProject, null,  new File(ProjectStorage.getProjectsDir(context)), null)
				.writeProject();
		Project zeroFCounter = ProjectStorage.loadProjectFromStream(
				context.getResources().openRawResource(R.raw.counter_demo),
				context.getString(R.string.zero_f_counter_demo_project_title));
		zeroFCounter.title = context.getString(R.string.zero_f_counter_demo_project_title);
		new ProjectStorage.SaveTask(zeroFCounter, null,  new File(ProjectStorage.getProjectsDir(context)), null)
				.writeProject();
	}
	/**
	 * Matches the exact title against the strings addDemoProjects uses; Objects.equals makes a
	 * null title return false, and a change of locale changes which titles match.
	 */
	public static boolean isDemoProject(String title, Context context) {
		if (Objects.equals(context.getString(R.string.button_demo_project_title), title)) {
			return true;
		}
		if (Objects.equals(context.getString(R.string.led_matrix_demo_project_title), title)) {
			return true;
		}
		if (Objects.equals(context.getString(R.string.rgb_demo_project_title), title)) {
			return true;
		}
		if (Objects.equals(context.getString(R.string.zero_f_counter_demo_project_title), title)) {
			return true;
		}
		return false;
	}


	/**
	 * Deletes the file in the projects directory, then reports REMOVED whatever File.delete
	 * returned. A non-zero shareId, where 0 means none, is also dropped from the browser's recent
	 * ids, so ProjectBrowser.instance must exist when that branch runs.
	 */
	public static void deleteProject(Context ctx, Project p) {//删除功能
		File f = new File(getProjectsDir(ctx) + "/" + p.fileName);
		f.delete();
		notifyListeners(ProjectEvent.REMOVED, p);

		if (p.shareId != 0) {
			ProjectBrowser.instance.recentIds.remove(Integer.valueOf(p.shareId));
		}
	}

	public static void notifyListeners(ProjectEvent e, Project project) {
		for (ProjectListener l : listeners) {//事件调用
			l.onProjectChanged(e, project);//事件变化了，通知监听它的所有监听器
		}
	}
	/**
	 * Reads the counter (0 if unset), stores counter + 1 with apply, which persists in the
	 * background, and returns the localized project word plus the old value: the first call gives
	 * "<word> 0", the next "<word> 1". getPreferences is scoped to the activity, so each activity
	 * class keeps its own counter.
	 */
	public static String nextProjectName(Activity ctx) {
		SharedPreferences p = ctx.getPreferences(Context.MODE_PRIVATE);
		long num = p.getLong("next_project_num", 0);
		SharedPreferences.Editor e = p.edit();
		e.putLong("next_project_num", num + 1);
		e.apply();

		return ctx.getString(R.string.project) + " " + num;
		//不同的Project有不同的num
	}
	/**
	 * The reader is closed even when parsing throws; fileName comes from the caller, not from the
	 * XML.
	 */
	public static Project loadProject(File file, String fileName) throws IOException, XmlPullParserException {
		FileReader r = new FileReader(file);
		Project p;
		try {
			XmlPullParser parser = Xml.newPullParser();//解析project文件本身
			parser.setInput(r);
			p = parseProject(parser);
		} finally {
			r.close();
		}
		p.fileName = fileName;
		return p;
	}
	public static Project loadProjectFromStream(InputStream inputStream, String fileName) throws IOException, XmlPullParserException {

		Project p;
		try {
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect it from the stream; the stream is closed here
			// in all cases, so callers must not reuse it.
			parser.setInput(inputStream, null);
			p = parseProject(parser);//来自本地xml文件也可以来自raw资源
		} finally {
			inputStream.close();
		}
		p.fileName = fileName;
		return p;
	}
	/**
	 * Walks every event up to END_DOCUMENT and fills the project from project_info and circuit
	 * start tags, ignoring other tags; if either tag appears twice, the later one wins.
	 */
	public static Project parseProject(XmlPullParser parser) throws IOException, XmlPullParserException {//解析Project
		Project project = new Project();
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("project_info")) {
					project.title = parser.getAttributeValue(null, "name");
					// All attributes except share_id are required: a missing or non-numeric one
					// makes its parse call throw.
					project.version = Integer.parseInt(parser.getAttributeValue(null, "version"));
					project.elementsCount = Integer.parseInt(parser.getAttributeValue(null, "elements_count"));
					project.connectionsCount = Integer.parseInt(parser.getAttributeValue(null, "connections_count"));
					project.modified = new Date(Long.parseLong(parser.getAttributeValue(null, "modified")));
					project.scrollX = Float.parseFloat(parser.getAttributeValue(null, "scrollX"));
					project.scrollY = Float.parseFloat(parser.getAttributeValue(null, "scrollY"));
					project.zoom = Float.parseFloat(parser.getAttributeValue(null, "zoom"));

					// share_id is optional, so files without it load with shareId 0.
					String shareIdStr = parser.getAttributeValue(null, "share_id");
					if (shareIdStr != null) {
						project.shareId = Integer.parseInt(shareIdStr);
					}
				} else if (parser.getName().equals("circuit")) {
					// Steps past the circuit start tag so parseStrategy begins at the circuit's
					// content.
					parser.next();
					Strategy obj = CircuitXmlHelper.parseStrategy(parser);
					if (null == obj || !(obj instanceof CircuitStrategy)) {
						throw new RuntimeException("Error loading project");
					}
					project.circuit = (CircuitStrategy) obj;
				}
			}
			eventType = parser.next();
		}
		// A file lacking a name in project_info or lacking a circuit is rejected instead of being
		// returned as a partial project.
		if (project.title == null || project.circuit == null) {
			throw new RuntimeException("Error loading project");
		}
		return project;
	}

	public static String getProjectsDir(Context ctx) {
		return ctx.getFilesDir() + PROJECT_FILES_ROOT;
	}


	/**
	 * Must be called on the UI thread, as AsyncTask requires. While a save runs, the new task
	 * replaces any queued one, so an earlier queued task and its callback never run.
	 */
	public static void saveProjectAsync(Project proj, File directory, ProjectStorage.SaveCallback cb, FileDescriptor fileDescriptor) {
		ProjectStorage.SaveTask st = new ProjectStorage.SaveTask(proj, cb, directory, fileDescriptor);
		if (pendingSave != null) {
			queuedSave = st;//搁置
		} else {
			pendingSave = st;
			pendingSave.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}

	/**
	 * onFailure receives null when the save succeeded, or else the Throwable from writeProject.
	 */
	public interface SaveCallback {
		void onFailure(Throwable t);
	}


	public static enum ProjectEvent {
		ADDED, REMOVED, UPDATED;
	}
	public static interface ProjectListener {//项目事件监听接口 add remove update
		void onProjectChanged(ProjectEvent e, Project project);
	}
	/**
	 * One save job; outputFile is the directory that receives the file named project.fileName, and
	 * it is ignored when fileDescriptor is set.
	 */
	public static class SaveTask extends AsyncTask<Void, Void, Throwable> {
		public SaveCallback callback;
		public FileDescriptor fileDescriptor;
		public File outputFile;
		public Project project;

		public SaveTask(Project project, SaveCallback cb, File outputFile, FileDescriptor fd) {
			this.callback = cb;
			this.project = project;
			this.outputFile = outputFile;
			this.fileDescriptor = fd;
		}

		@Override
		public Throwable doInBackground(Void... params) {
			return writeProject();
		}
		/**
		 * Returns the error instead of throwing, so it can run inline or as doInBackground.
		 * Directories are created only for path output, and the file is overwritten, not appended.
		 * It writes the project_info attributes, share_id included even when 0, then the circuit
		 * wrapped in a circuit tag, matching what parseProject reads.
		 */
		public Throwable writeProject() {
			Throwable error = null;
			BufferedWriter outw = null;
			try {
				if (fileDescriptor == null && !outputFile.exists()) {
					outputFile.mkdirs();
				}
				FileWriter writer = fileDescriptor != null
						? new FileWriter(fileDescriptor)
						: new FileWriter(outputFile + "/" + project.fileName, false);
				outw = new BufferedWriter(writer);

				XmlSerializer out = Xml.newSerializer();
				out.setOutput(outw);

				out.startDocument("UTF-8", true);

				out.startTag(null, "project_info");
				out.attribute(null, "name", project.title);
				out.attribute(null, "version", String.valueOf(project.version));
				// modified must be set; a null Date throws here, and the error is returned.
				out.attribute(null, "modified", String.valueOf(project.modified.getTime()));
				out.attribute(null, "elements_count", String.valueOf(project.elementsCount));
				out.attribute(null, "connections_count", String.valueOf(project.connectionsCount));
				out.attribute(null, "scrollX", String.valueOf(project.scrollX));
				out.attribute(null, "scrollY", String.valueOf(project.scrollY));
				out.attribute(null, "zoom", String.valueOf(project.zoom));
				out.attribute(null, "share_id", String.valueOf(project.shareId));
				out.endTag(null, "project_info");

				out.startTag(null, "circuit");
				project.circuit.serialize(out);
				out.endTag(null, "circuit");

				out.endDocument();

				out.flush();
			} catch (Throwable t) {
				error = t;
				// If the writer was never opened, there is nothing to close.
				if (outw == null) {
					return error;
				}
			}
			// a failure while closing replaces any earlier result
			try {
				outw.close();
			} catch (Throwable t) {
				error = t;
			}
			return error;
		}
		@Override
		public void onPostExecute(Throwable result) {
			// Runs on the UI thread. It hands off to a queued save if one exists; only when none
			// waits does it clear pendingSave and report to this task's callback, so a task that
			// hands off never calls its callback. UPDATED is sent after every finished save either
			// way.
			if (queuedSave != null) {
				pendingSave = queuedSave;
				queuedSave = null;
				pendingSave.executeOnExecutor(SERIAL_EXECUTOR);
			} else {
				pendingSave = null;
				if (callback != null) {
					callback.onFailure(result);
				}
			}
			notifyListeners(ProjectEvent.UPDATED, project);
		}

	}
}
