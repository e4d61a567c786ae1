package app.circuits.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

	private final ArrayList<List<ProjectEntry>> results = new ArrayList<>();
	private final ProjectBrowser.SearchCallback callback = new ProjectBrowser.SearchCallback() {
		public void onDownloadUpdate(int done, int total) {
		}

		public void searchComplete(boolean success, List<ProjectEntry> result) {
			assertTrue(success);
			results.add(result);
		}

		public void likeComplete(boolean success) {
		}

		public void importComplete(boolean success, String error) {
		}
	};

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ProjectBrowser.likedIds = null;
	}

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
		assertEquals(159, search(browser, null).size());
		// Every word must start or sit inside some word of the title, in any order; the most
		// liked and downloaded come first.
		assertEquals(Arrays.asList("Half Adder", "8-bit calc half adder", "Half, full adder", "Full-Adder using half-adder",
				"2BIT HALF ADDER"), titles(search(browser, "add HALF")));
		assertEquals(Arrays.asList("Shift Register (SISO)", "Shift Register (PISO)"), titles(search(browser, "regis iso")));
		assertEquals(0, search(browser, "adder xyz").size());
	}

	@Test
	public void onlyTheLatestQueryReachesTheCallback() {
		ProjectBrowser browser = new ProjectBrowser();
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
		activity.getPreferences(0).edit().putString(ProjectBrowser.likesKey, " 3 17  x 42").commit();
		assertEquals(new HashSet<>(Arrays.asList(3, 17, 42)), ProjectBrowser.getLikes(activity));
		activity.getPreferences(0).edit().putString(ProjectBrowser.likesKey, "").commit();
		assertEquals(3, ProjectBrowser.getLikes(activity).size());
	}
}
