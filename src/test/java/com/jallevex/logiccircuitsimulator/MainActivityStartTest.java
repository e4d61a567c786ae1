/*
 * Drives MainActivity under Robolectric on a 360 by 640 dp screen with native graphics, so drawing
 * the window gives real pixels. Each test clears the Prefs and TrialState caches, builds the
 * activity, and moves the paused main looper forward by fixed milliseconds so transitions finish.
 * It then checks views, stored preferences and the current fragment, and saves a PNG of the window
 * through save, which also fails on a one-colour picture. The first-run test walks the welcome
 * cards with Next. The later-run test stores the accepted flags before the activity starts and
 * then compares tab icon pixels taken from the saved picture. MainActivityTest reuses cardTitle.
 */
package com.jallevex.logiccircuitsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.circuit.editor.RecentsFragment;
import app.circuit.view.Prefs;
import app.circuit.view.TrialState;
import app.project.ProjectStorage;

import com.jallevex.logiccircuitsimulator.ui.BottomNavigationBarView;

/**
 * The start: Robolectric launches MainActivity on a first run (the welcome, walked to the home
 * screen) and on a later run (straight to the home screen), and saves a picture of the window to
 * target/screens/ each time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityStartTest {

    /**
     * Runs before each test, so the activity reads this test's preferences instead of values a
     * previous test left in the static caches.
     */
    @Before
    public void clearCachedPrefs() {
        // Prefs and TrialState keep what they read in static fields, which outlive a test.
        Prefs.eulaAccepted = Prefs.eulaAccepted2 = Prefs.darkMode = Prefs.showLoading = null;
        Prefs.theme = Prefs.launchTimes = null;
        Prefs.lastMessage = null;
        TrialState.oldUserCache = null;
        TrialState.trialStartDate = null;
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs each task due by then; this is
     * how the 300 ms waits let a card change and its posted work complete.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The picture is the decor view drawn at its current size, so the activity must already be
     * laid out by setup(); createBitmap throws on a zero width or height.
     */
    static Bitmap save(MainActivity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, because the folder may already exist; a file of the
        // same name is overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Something was drawn: the picture is not one flat colour.
        int first = bitmap.getPixel(0, 0);
        // Only every fourth pixel in each direction is compared with the top-left one, and the
        // loops stop at the first difference; a picture that differs only between sampled points
        // would still count as blank.
        boolean varied = false;
        for (int y = 0; y < bitmap.getHeight() && !varied; y += 4)
            for (int x = 0; x < bitmap.getWidth() && !varied; x += 4)
                varied = bitmap.getPixel(x, y) != first;
        assertTrue(name + " is blank", varied);
        return bitmap;
    }

    /**
     * Reads the title of the single card in the container; the child-count check fails if a card
     * change leaves two cards or none.
     */
    static String cardTitle(MainActivity activity) {
        ViewGroup cards = activity.findViewById(R.id.welcome_card_container);
        assertEquals(1, cards.getChildCount());
        return ((TextView) cards.getChildAt(0).findViewById(R.id.welcome_card_maintext)).getText().toString();
    }

    @Test
    public void firstRunShowsTheWelcomeThenTheHome() throws Exception {
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so views have sizes for save.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View welcome = activity.findViewById(R.id.welcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals(activity.getString(R.string.welcome_1_t), cardTitle(activity));
        save(activity, "first-run-welcome");

        // performClick calls the button's listener directly, without the window hit test that
        // Finger.tap goes through.
        View next = activity.findViewById(R.id.welcome_next_button);
        next.performClick();
        idle(300);
        // One Next leads to the privacy card; two more presses, with no check in between, reach
        // the card titled welcome_5_t.
        assertEquals(activity.getString(R.string.privacy_policy), cardTitle(activity));
        next.performClick();
        idle(300);
        next.performClick();
        idle(300);
        assertEquals(activity.getString(R.string.welcome_5_t), cardTitle(activity));
        assertEquals(View.VISIBLE, welcome.getVisibility());

        // Next on the last card accepts and hides the welcome over the home screen.
        next.performClick();
        idle(300);
        assertEquals(View.GONE, welcome.getVisibility());
        // Activity.getPreferences uses a file named after the activity class, which is the same
        // "MainActivity" file that laterRunOpensTheHomeScreen writes directly.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("eula_accepted", false));
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("eula_accepted2", false));
        // list() returns null when the folder is missing, so that case ends in a
        // NullPointerException instead of a failed count of 4.
        assertEquals(4, new File(ProjectStorage.getProjectsDir(activity)).list().length);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecentsFragment);
        save(activity, "first-run-home");
    }

    @Test
    public void laterRunOpensTheHomeScreen() throws Exception {
        // commit writes synchronously, so both flags are stored before buildActivity reads them
        // and the welcome is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putBoolean("eula_accepted2", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.welcome).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecentsFragment);
        assertEquals(0, Prefs.getLaunchTimes(activity));
        Bitmap screen = save(activity, "later-run");
        // Each of the four home tabs shows an icon of its own.
        BottomNavigationBarView tabs = activity.findViewById(R.id.recents_bottom_navigation);
        // The set keeps only distinct colours of each icon's centre pixel, so the count of 4 fails
        // as soon as two tabs share that colour.
        HashSet<Integer> icons = new HashSet<>();
        for (View tab : new View[] {tabs.projectsTab, tabs.tutorialsTab, tabs.learningTab, tabs.sharedTab}) {
            View icon = tabs.getIcon(tab);
            int[] at = new int[2];
            // Window coordinates match the bitmap, which was drawn from the decor view with its
            // origin at the window's corner.
            icon.getLocationInWindow(at);
            icons.add(screen.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2));
        }
        assertEquals(4, icons.size());
    }
}
