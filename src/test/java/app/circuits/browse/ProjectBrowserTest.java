// Tests of the bundled project gallery: search, likes and downloads.
package app.circuits.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.circuit.editor.RecentsFragment;
import app.project.Project;
import app.project.ProjectStorage;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ProjectBrowserTest {

	/**
	 * Every list handed to callback, so a test can count how many searches completed.
	 */
	private final ArrayList<List<ProjectEntry>> results = new ArrayList<>();
	/**
	 * Any unsuccessful search fails the test before its result is recorded.
	 */
	private final ProjectBrowser.SearchCallback callback = (success, result) -> {
		assertTrue(success);
		results.add(result);
	};

	@Before
	public void setUp() {
		// Runs AsyncTask background work inline; results are still posted to the main looper,
		// which the tests idle to deliver them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The browser and the save queue are static; a test starts them idle.
		ProjectBrowser.likedIds = null;
		// Both task slots are emptied as well, so each test starts with no search in flight.
		ProjectBrowser.instance.runningTask = null;
		ProjectBrowser.instance.pendingTask = null;
		ProjectStorage.pendingSave = null;
		ProjectStorage.queuedSave = null;
	}

	/**
	 * Runs one search to completion by idling the main looper and requires that exactly one result
	 * arrived before returning it.
	 */
	private List<ProjectEntry> search(ProjectBrowser browser, String query) {
		results.clear();
		browser.search(query, callback);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		return results.get(0);
	}

	private static List<String> titles(List<ProjectEntry> entries) {
		ArrayList<String> out = new ArrayList<>();
		for (ProjectEntry e : entries) {
			out.add(e.title);
		}
		return out;
	}

	@Test
	public void searchFindsEntriesByWordsOfTheirTitles() {
		ProjectBrowser browser = new ProjectBrowser();
		// A null query returns the whole gallery of 159 entries.
		assertEquals(159, search(browser, null).size());
		// Every word must start or sit inside some word of the title, in any order; the most
		// liked and downloaded come first.
		assertEquals(Arrays.asList("Half Adder", "8-bit calc half adder", "Half, full adder", "Full-Adder using half-adder",
				"2BIT HALF ADDER"), titles(search(browser, "add HALF")));
		// Query words may sit inside title words: regis matches within Register and iso within
		// SISO and PISO.
		assertEquals(Arrays.asList("Shift Register (SISO)", "Shift Register (PISO)"), titles(search(browser, "regis iso")));
		// One word matching no title empties the result even though adder matches many.
		assertEquals(0, search(browser, "adder xyz").size());
	}

	@Test
	public void onlyTheLatestQueryReachesTheCallback() {
		ProjectBrowser browser = new ProjectBrowser();
		// Three searches start before the looper runs; only the last one's result reaches the
		// callback, the earlier two being superseded.
		browser.search("adder", callback);
		browser.search("dropped", callback);
		browser.search("johnson", callback);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertEquals(Arrays.asList("Johnson Counter", "Johnson_counter", "Johnson Counter by Prof. Alex Morgan"), titles(results.get(0)));
	}

	@Test
	public void likesAreReadFromPreferencesOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The stored string has extra spaces and a non-number token; getLikes yields only 3, 17
		// and 42 from it.
		activity.getPreferences(0).edit().putString(ProjectBrowser.likesKey, " 3 17  x 42").commit();
		assertEquals(new HashSet<>(Arrays.asList(3, 17, 42)), ProjectBrowser.getLikes(activity));
		// Once read, the likes are cached: emptying the preference leaves getLikes returning the
		// same three ids.
		activity.getPreferences(0).edit().putString(ProjectBrowser.likesKey, "").commit();
		assertEquals(3, ProjectBrowser.getLikes(activity).size());
	}

	/**
	 * Opens MainActivity, switches to the shared tab and lays the list out at 1080 by 1920 so the
	 * first rows have view holders that tests can click.
	 */
	private RecentsFragment.SharedTab openGallery() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecentsFragment recents = (RecentsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		main.findViewById(R.id.shared_tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RecentsFragment.SharedTab tab = recents.sharedTab;
		assertEquals(159, tab.adapter.items.size());
		RecyclerView list = tab.recycler;
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return tab;
	}

	private static RecentsFragment.SharedTab.SharedHolder holder(RecentsFragment.SharedTab tab, int position) {
		// findViewHolderForAdapterPosition returns null for a row that is not laid out.
		return (RecentsFragment.SharedTab.SharedHolder) tab.recycler.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void aLikeIsKept() {
		RecentsFragment.SharedTab tab = openGallery();
		ProjectEntry entry = tab.adapter.items.get(1);
		String likes = holder(tab, 1).likes.getText().toString();
		holder(tab, 1).likeButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The like count shown on row 1 rises by one after the click.
		assertEquals(String.valueOf(Integer.parseInt(likes) + 1), holder(tab, 1).likes.getText().toString());
		// A new process reads the like back from the preferences.
		ProjectBrowser.likedIds = null;
		// With likedIds cleared, getLikes reads the preferences again, so this shows the like was
		// written there.
		assertTrue(ProjectBrowser.getLikes(tab.recents.getActivity()).contains(entry.shareId));
	}

	@Test
	public void aDownloadAddsTheProjectToTheList() {
		RecentsFragment.SharedTab tab = openGallery();
		ProjectEntry entry = tab.adapter.items.get(0);
		Activity activity = tab.recents.getActivity();
		// A folder holds the download's file name, so its save fails: that is reported, and the
		// entry is not marked.
		new File(ProjectStorage.getProjectsDir(activity), activity.getString(R.string.project) + " "
				+ activity.getPreferences(Context.MODE_PRIVATE).getLong("next_project_num", 0)).mkdirs();
		// The folder is named from the project string and next_project_num, which the test takes
		// to be the name the download is saved under.
		holder(tab, 0).downloadButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ProjectBrowser.instance.recentIds.contains(entry.shareId));
		TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
		assertEquals(activity.getString(R.string.err_import_project), message.getText().toString());

		// A second click is expected to succeed: the entry goes into recentIds and a project with
		// its shareId and title appears in the projects tab.
		holder(tab, 0).downloadButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ProjectBrowser.instance.recentIds.contains(entry.shareId));
		Project added = null;
		// Finds the project with the entry's shareId; if none matches, added stays null and the
		// title check fails.
		for (Project p : tab.recents.projectsTab.adapter.projects) {
			if (p.shareId == entry.shareId) {
				added = p;
			}
		}
		assertEquals(entry.title, added.title);
		assertTrue(new File(ProjectStorage.getProjectsDir(tab.recents.getActivity()), added.fileName).exists());
	}
}
