/*
 * Tests MainActivity by clicking its controls and calling its back and key handlers, then reading
 * the fragments in its two containers, stored preferences and static state. Each test first resets
 * the Prefs and TrialState caches. Most tests store the accepted flags through returningUser
 * before start builds the activity. control looks up ids inside the fragment that currently fills
 * fragment_container, so it only works after start. Idle calls move the paused main looper forward
 * so fades and fragment transactions can finish. After each test the default night mode is reset,
 * because AppCompatDelegate keeps that mode in static state shared by every test.
 */
package com.jallevex.logiccircuitsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.circuit.editor.CircuitEditFragment;
import app.circuit.editor.HelpFragment;
import app.circuit.editor.PrivacyPolicyFragment;
import app.circuit.editor.RecentsFragment;
import app.circuit.editor.TermsFragment;
import app.circuit.view.Prefs;
import app.circuit.view.TrialState;
import app.project.ProjectStorage;

/**
 * MainActivity's jobs through their controls: the welcome's terms and privacy links, a project
 * opened from the home screen and left again, the drawer's theme, dark mode and help entries, and
 * back on the activity's own panels.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start; a test that calls start twice keeps working on the newer activity.
     */
    MainActivity activity;

    @Before
    public void clearCachedPrefs() {
        // The same reset as in MainActivityStartTest, plus goPremiumClosedTimes, which the back
        // test reads back from storage.
        Prefs.eulaAccepted = Prefs.eulaAccepted2 = Prefs.darkMode = Prefs.showLoading = null;
        Prefs.theme = Prefs.launchTimes = null;
        Prefs.goPremiumClosedTimes = null;
        Prefs.lastMessage = null;
        TrialState.oldUserCache = null;
        TrialState.trialStartDate = null;
    }

    @After
    public void resetNightMode() {
        // The default night mode is static and applies to the whole process, so without this reset
        // the dark-mode test would leave later activities starting in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * A night mode change recreates every activity AppCompat still tracks; the activities of
     * earlier tests, whose windows are gone, are dropped first, as a device would have only this one.
     */
    static void dropEarlierActivities() throws Exception {
        // Private static field reached by reflection; if AppCompat renames it, getDeclaredField
        // throws NoSuchFieldException and the dark-mode test stops before it starts.
        Field tracked = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        tracked.setAccessible(true);
        ((Collection<?>) tracked.get(null)).clear();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Stores the same two flags the welcome's last card stores, so the activity opens on the home
     * screen.
     */
    static void returningUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putBoolean("eula_accepted2", true).commit();
    }

    /**
     * The previous activity is not destroyed here; the 100 ms idle lets the first posted work run
     * before any assertion.
     */
    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
    }

    /**
     * Returns null when no fragment fills the container; control then throws a
     * NullPointerException.
     */
    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    View control(int id) {
        return screen().getView().findViewById(id);
    }

    /**
     * Both the terms page and the privacy page show their text in privacy_text_view.
     */
    static String text(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.privacy_text_view)).getText().toString();
    }

    @Test
    public void welcomeLinksOpenTermsAndPrivacyOnTheirCardOnly() {
        start();
        // On the first card the links are transparent, and a tap on them is ignored.
        activity.findViewById(R.id.terms_link).performClick();
        idle(100);
        // The terms and privacy pages go into privacy_fragment_container, not fragment_container;
        // null there means the ignored tap opened nothing.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.privacy_fragment_container));

        activity.findViewById(R.id.welcome_next_button).performClick();
        idle(300);
        // On the second card the links are fully opaque, which is when a tap opens their pages.
        assertEquals(1f, activity.findViewById(R.id.welcome_links_container).getAlpha(), 0f);
        activity.findViewById(R.id.terms_link).performClick();
        idle(100);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.privacy_fragment_container);
        assertTrue(page instanceof TermsFragment);
        assertTrue(text(page).startsWith("Terms of use"));

        // Back removes the terms page first and leaves the welcome on the same card, so the
        // privacy link can be tapped next.
        activity.onBackPressed();
        idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.privacy_fragment_container));
        activity.findViewById(R.id.privacy_policy_link).performClick();
        idle(100);
        page = activity.getSupportFragmentManager().findFragmentById(R.id.privacy_fragment_container);
        assertTrue(page instanceof PrivacyPolicyFragment);
        assertTrue(text(page).startsWith("Privacy policy"));

        // Previous goes back to the first card, where the links fade out again.
        activity.onBackPressed();
        activity.findViewById(R.id.welcome_prev_button).performClick();
        idle(300);
        assertEquals(activity.getString(R.string.welcome_1_t), MainActivityStartTest.cardTitle(activity));
        // An alpha of 0 is the state in which the first click of this test was ignored.
        assertEquals(0f, activity.findViewById(R.id.welcome_links_container).getAlpha(), 0f);
    }

    @Test
    public void projectOpensFromTheHomeIntoTheEditorAndBack() throws Exception {
        returningUser();
        // The demo projects are written before start, so the home list can find them when it
        // loads.
        ProjectStorage.addDemoProjects(RuntimeEnvironment.getApplication());
        start();
        RecentsFragment recents = (RecentsFragment) screen();
        RecyclerView list = recents.projectsTab.recycler;
        // The list fills in the background; each round sleeps in real time and then idles the
        // looper, for at most 100 rounds, until at least four items appear. If that never happens,
        // the loop ends quietly and a later line fails.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(20);
            idle(20);
        }
        // Measuring and laying out the list by hand at 1080 by 4000 px makes it bind view holders,
        // so findViewHolderForAdapterPosition(0) returns one instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The file name of the first project is kept so it can be compared with the editor's
        // "project_name" argument.
        String name = recents.projectsTab.adapter.projects.get(0).fileName;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(300);
        assertTrue(screen() instanceof CircuitEditFragment);
        assertEquals(name, screen().getArguments().getString("project_name"));
        // The sensors Robolectric's device lacks are recorded at start and hidden in the palette.
        assertEquals(View.INVISIBLE, control(R.id.proximity_element).getVisibility());
        // Volume keys reach the board's volume-button input.
        CircuitEditFragment editor = (CircuitEditFragment) screen();
        // The key handlers are called directly on the activity; the down event must set
        // sensorHub.isActive and the up event must clear it again.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(editor.board.sensorHub.isActive);
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(editor.board.sensorHub.isActive);

        // The test does not fix how many back presses leaving the editor takes: the loop stops as
        // soon as the home screen is back, and the assertion after it fails if five presses were
        // not enough.
        for (int i = 0; i < 5 && !(screen() instanceof RecentsFragment); i++) {
            activity.onBackPressed();
            idle(300);
        }
        assertTrue(screen() instanceof RecentsFragment);
    }

    @Test
    public void themeFromTheDrawerIsStoredAndAppliedOnTheNextStart() {
        returningUser();
        start();
        // theme3_container sits in the drawer inside the home fragment's view, so control can
        // reach it.
        control(R.id.theme3_container).performClick();
        // The cover fades in for 500 ms before the change.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ui_changer).getVisibility());
        idle(600);
        // The choice is stored as 3 under "theme", where 1 is the value read when nothing is
        // stored, and Prefs.getTheme turns it into the style AppTheme3.
        assertEquals(3, activity.getPreferences(Context.MODE_PRIVATE).getInt("theme", 1));
        assertEquals(R.style.AppTheme3, Prefs.getTheme(activity));

        // Clearing the cached theme makes the second start read the stored value instead of the
        // value cached during the first start.
        Prefs.theme = null;
        start();
        // The theme is in place before the layout is inflated: the welcome's links take its accent.
        assertEquals(activity.getColor(R.color.theme_3), ((TextView) activity.findViewById(R.id.terms_link)).getCurrentTextColor());
        // The drawer marks the stored theme as selected when the new activity builds it.
        assertTrue(control(R.id.theme3_container).isSelected());
    }

    @Test
    public void darkModeSwitchTurnsNightModeOn() throws Exception {
        returningUser();
        // Must run before start, so that only this test's activity is tracked when setChecked
        // changes the night mode.
        dropEarlierActivities();
        start();
        ((Switch) control(R.id.dark_mode_swtich)).setChecked(true);
        // 600 ms covers the 500 ms cover fade and the mode change that follows it.
        idle(600);
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("dark_mode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A new activity built after the default mode changed gets night mode in its
        // configuration, which the uiMode mask check reads.
        start();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((Switch) control(R.id.dark_mode_swtich)).isChecked());
        // The theme's text turns light; the panels of home, drawer and editor and the board turn dark.
        int text = ((TextView) control(R.id.drawer_help)).getCurrentTextColor();
        for (int panel : new int[] {R.color.home_panel, R.color.editor_panel, R.color.board_background}) {
            assertTrue(ColorUtils.calculateContrast(text, activity.getColor(panel)) >= 4.5);
        }

        // Asking for the mode that is already on lifts the cover again.
        activity.setDarkMode(true);
        // 1100 ms gives the cover time to show and to go again, so both the GONE check and the
        // cleared isUiChanging flag refer to the finished change.
        idle(1100);
        assertEquals(View.GONE, activity.findViewById(R.id.ui_changer).getVisibility());
        assertFalse(activity.isUiChanging);
    }

    @Test
    public void helpFromTheDrawerOpensItsPagesAndGoesBack() {
        returningUser();
        start();
        // The drawer control with id edit_profile opens HelpFragment in the main container.
        control(R.id.edit_profile).performClick();
        idle(400);
        assertTrue(screen() instanceof HelpFragment);

        // The help pages replace the screen in fragment_container, unlike the welcome's links, and
        // back returns from each page to help.
        control(R.id.help_dialog_terms).performClick();
        idle(100);
        assertTrue(screen() instanceof TermsFragment);
        activity.onBackPressed();
        idle(100);
        control(R.id.help_dialog_privacy).performClick();
        idle(100);
        assertTrue(screen() instanceof PrivacyPolicyFragment);
        activity.onBackPressed();
        idle(100);

        // No mail app here: the address is shown instead.
        control(R.id.help_dialog_contact_us).performClick();
        // ShadowToast keeps the text of the last toast, so it can be read at once without idling.
        assertEquals("support@mail.example", ShadowToast.getTextOfLatestToast());

        // The help page's own back arrow, not onBackPressed, returns to the home screen.
        control(R.id.back_arrow).performClick();
        idle(100);
        assertTrue(screen() instanceof RecentsFragment);
    }

    @Test
    public void backClosesTheGoPremiumSheetThenTheElectroboxPanelBeforeTheScreen() {
        returningUser();
        start();
        activity.showElectroboxPanel(true);
        activity.goPremContainer.setVisibility(View.VISIBLE);

        // The first back press only hides the sheet and adds one to "go_premium_closed_times",
        // which starts from 0 because this test's preferences are fresh.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.goPremContainer.getVisibility());
        assertEquals(1L, activity.getPreferences(Context.MODE_PRIVATE).getLong("go_premium_closed_times", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.electrobox_activity).getVisibility());

        // The second back press hides the panel; the activity is not finishing and the screen has
        // not changed, so the press went no further.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.electrobox_activity).getVisibility());
        assertFalse(activity.isFinishing());
        assertTrue(screen() instanceof RecentsFragment);
    }
}
