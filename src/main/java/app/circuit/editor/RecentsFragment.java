/*
 * Runs the app's start screen: a side drawer, a bottom navigation bar over four tab panels
 * (projects, tutorials, learning, shared), a profile editor overlay and a share dialog.
 * onCreateView wraps the inflated layout in the inner tab controllers, restores the tab and any
 * open profile draft, and starts LoadProjectsTask, whose result fills ProjectsAdapter. From then
 * until onDestroyView, ProjectsTab tracks ProjectStorage change events. Each tab's
 * toggleVisibility fades its panel in, hides the previously selected panel, then calls applyTab.
 * Projects and tutorials are opened through reusable Runnables posted on drawerLayout with a
 * delay, ending in a fragment replacement through the navigator.
 */
package app.circuit.editor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.AvatarView;
import com.jallevex.logiccircuitsimulator.ui.BottomNavigationBarView;
import com.jallevex.logiccircuitsimulator.ui.CircuitExploreDialog;
import com.jallevex.logiccircuitsimulator.ui.EditProfileDialog;
import com.jallevex.logiccircuitsimulator.ui.RecentsRecyclerView;
import com.jallevex.logiccircuitsimulator.ui.TutorialView2;
import com.jallevex.logiccircuitsimulator.ui.UploaderLayout;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.circuits.browse.ProjectBrowser;
import app.circuits.browse.ProjectEntry;
import app.render.CircuitXmlHelper;
import app.drawer.BannerCallbacks;
import app.drawer.DrawerController;
import app.learn.LearnCatalog;
import app.learn.LearnItem;
import app.circuit.view.Prefs;
import app.circuit.view.TrialState;
import app.project.Project;
import app.project.ProjectStorage;
import app.tutorial.TutorialAdapter;
import app.tutorial.TutorialSteps;
import app.ruler.Ruler;
import ui.util.ViewUtils;

/**
 * Both hosts come from setters: setNavigator supplies the object used for fragment replacement and
 * setListener2 the one used for theme, dark mode and help. Where they are used they are cast to
 * MainActivity, and with no navigator set, project and tutorial opens are dropped without any
 * message.
 */
public class RecentsFragment extends BaseScreenFragment {

    /**
     * Holds a bottom-navigation item id, the projects tab by default. It is saved under
     * "current_tab", restored in onCreateView, passed to hideTab by each toggleVisibility to find
     * the outgoing panel, and read by updateEmptyView.
     */
    public int selectedTab = R.id.projects_tab;

    public static final int NO_TAB = 0;

    /**
     * With delayed set, the call only schedules a switch. Any pending switch is cancelled and a new
     * one is posted after 200 ms, so among rapid calls only the last value of tutorialIndex is used.
     * TabSwitchTask then calls back with delayed false. That call replaces the fragment with
     * TutorialsFragment.newInstance(tutorialIndex), or does nothing when there is no navigator.
     */
    public static void selectTab(final RecentsFragment recentsFragment, final int tutorialIndex, boolean delayed) {
        if (delayed) {
            recentsFragment.drawerLayout.removeCallbacks(recentsFragment.tabSwitchTask);
            recentsFragment.tabSwitchTask.tab = tutorialIndex;
            recentsFragment.drawerLayout.postDelayed(recentsFragment.tabSwitchTask, 200L);
            return;
        }
        if (recentsFragment.navigator != null) {
            ((MainActivity) recentsFragment.navigator).replaceFragment(TutorialsFragment.newInstance(tutorialIndex));
        }
    }

    /**
     * Shares one DrawerCloseTask: any pending run is cancelled and its afterClose replaced, so
     * when two drawer actions arrive within 300 ms only the later one runs. The task closes the
     * drawer and then runs the action in the same step.
     */
    public static void postAfterDrawerClose(final RecentsFragment recentsFragment, final Runnable runnable) {
        recentsFragment.drawerLayout.removeCallbacks(recentsFragment.closeDrawerTask);
        recentsFragment.closeDrawerTask.afterClose = runnable;
        recentsFragment.drawerLayout.postDelayed(recentsFragment.closeDrawerTask, 300L);
    }

    /**
     * Called once a tab panel is shown: records tabId, highlights it in the nav bar, then
     * recomputes the empty-state view, which must come after selectedTab changes because
     * updateEmptyView reads it. The create button hides for the tutorials, learning and shared
     * tabs and shows for every other id, including the projects tab.
     */
    public static void applyTab(final RecentsFragment recentsFragment, final int tabId) {
        recentsFragment.selectedTab = tabId;
        recentsFragment.bottomNav.setSelected(tabId);
        recentsFragment.projectsTab.updateEmptyView();
        if (tabId == R.id.tutorials_tab || tabId == R.id.learning_tab || tabId == R.id.shared_tab) {
            recentsFragment.fab.setVisibility(View.GONE);
            return;
        }
        recentsFragment.fab.setVisibility(View.VISIBLE);
    }

    /**
     * Fades out the panel for tabId through its own toggleVisibility(false); an id that matches
     * none of the four tabs does nothing. Each toggleVisibility calls this with the old
     * selectedTab before calling applyTab, so it must run while selectedTab still names the
     * outgoing tab.
     */
    public static void hideTab(final RecentsFragment recentsFragment, final int tabId) {
        if (tabId == R.id.projects_tab) {
            ProjectsTab.toggleVisibility(recentsFragment.projectsTab, false);
        } else if (tabId == R.id.tutorials_tab) {
            TutorialsTab.toggleVisibility(recentsFragment.tutorialsTab, false);
        } else if (tabId == R.id.learning_tab) {
            LearnTab.toggleVisibility(recentsFragment.learnTab, false);
        } else if (tabId == R.id.shared_tab) {
            SharedTab.toggleVisibility(recentsFragment.sharedTab, false);
        }
    }

    /**
     * Both stay null until setListener2 and setNavigator run.
     */
    public MainHost mainHost;
    public ActivityHost navigator;

    public ProjectsTab projectsTab;
    public View loadingContainer;
    public View fab;
    public ProfileEditor profileTab;
    public ProfileHeader drawerProfile;
    public ImportHandler importHandler;
    public TutorialsTab tutorialsTab;
    public LearnTab learnTab;
    public SharedTab sharedTab;
    /**
     * Made visible by the shared tab's upload button and hidden by hideShareDialog, which back
     * handling in isOverlay also reaches.
     */
    public ViewGroup shareDialogContainer;

    public View emptyView;
    public View buyBanner;
    public DrawerLayout drawerLayout;
    public View settingsWheel;
    public BottomNavigationBarView bottomNav;
    /**
     * Built near the end of onCreateView with the DrawerOwner callbacks; onResume asks it to
     * update premium-dependent views when a view and an activity exist.
     */
    public DrawerController screenController;

    /**
     * These three Runnables are created once and reposted rather than recreated, so
     * removeCallbacks with the same instance cancels a pending run; that reuse is what lets their
     * delays act as debounces.
     */
    public OpenProjectTask openProjectTask = new OpenProjectTask();
    public TabSwitchTask tabSwitchTask = new TabSwitchTask();
    public DrawerCloseTask closeDrawerTask = new DrawerCloseTask();

    /**
     * Posted 3000 ms after project loading starts and removed in onPostExecute, so the loading
     * view only appears when reading projects takes longer than three seconds; a fast load never
     * shows it.
     */
    public Runnable showLoadingTask = new Runnable() {
        public void run() {
            loadingContainer.setVisibility(View.VISIBLE);
        }
    };

    // Positions of projects whose bottom action bar is expanded.
    public Set<Integer> selectedProjects = new HashSet<>();

    /**
     * Opens the start-side drawer; drawerListener then turns the wheel as the drawer slides.
     */
    public View.OnClickListener settingsClick = new View.OnClickListener() {
        public void onClick(View view) {
            drawerLayout.openDrawer(Gravity.START);
        }
    };

    public DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        // The wheel angle follows the slide fraction linearly: closed (0) gives 0 degrees, halfway
        // (0.5) gives 45 degrees, fully open (1) gives 90 degrees, and closing runs the same
        // values backwards.
        public void onDrawerSlide(View view, float slideOffset) {
            settingsWheel.setRotation(90.0f * slideOffset);
            if (slideOffset > 1.0f || slideOffset == 1.0f) {
            }
        }
    };

    /**
     * Each nav id calls its tab's toggleVisibility(true), which does the rest: fading out the old
     * panel, applyTab, and on a repeat tap of the visible tab only reapplying it. A tap on a tab
     * whose panel is still fading out is ignored there because its hiding flag is set.
     */
    public View.OnClickListener navListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.projects_tab) {
                MainHost mainHost = RecentsFragment.this.mainHost;
                if (mainHost != null) {
                    MainActivity mainActivity = (MainActivity) mainHost;
                }
                ProjectsTab.toggleVisibility(projectsTab, true);
            } else if (view.getId() == R.id.tutorials_tab) {
                MainHost mainHost2 = RecentsFragment.this.mainHost;
                if (mainHost2 != null) {
                    MainActivity mainActivity = (MainActivity) mainHost2;
                }
                TutorialsTab.toggleVisibility(tutorialsTab, true);
            } else if (view.getId() == R.id.learning_tab) {
                MainHost mainHost3 = RecentsFragment.this.mainHost;
                if (mainHost3 != null) {
                    MainActivity mainActivity = (MainActivity) mainHost3;
                }
                LearnTab.toggleVisibility(learnTab, true);
            } else if (view.getId() == R.id.shared_tab) {
                MainHost mainHost4 = RecentsFragment.this.mainHost;
                if (mainHost4 != null) {
                    MainActivity mainActivity = (MainActivity) mainHost4;
                }
                SharedTab.toggleVisibility(sharedTab, true);
            }
        }
    };

    /**
     * Creates a project under the name ProjectStorage.nextProjectName returns and opens it with
     * the debounce, so a double tap within 100 ms opens one editor; nothing happens once the
     * fragment has no activity.
     */
    public View.OnClickListener fabClick = new View.OnClickListener() {
        public void onClick(View view) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                openProject(ProjectStorage.nextProjectName(activity), true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, as Fragment.onCreateView expects; the fragment manager
        // adds the returned view itself.
        final View inflate = layoutInflater.inflate(R.layout.recents, viewGroup, false);
        try {
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL; in right-to-left locales the logo
            // image is scaled with FIT_END. The Throwable catch keeps a failure here from stopping
            // the rest of view setup.
            if (viewGroup.getContext().getResources().getConfiguration().getLayoutDirection() == 1) {
                ImageView imageView = inflate.findViewById(R.id.recents_logo_img);
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
            }
        } catch (Throwable unused) {
        }
        // Views are looked up first and listeners attached right after, so drawerListener and
        // settingsClick can use settingsWheel and drawerLayout from their first callback.
        this.settingsWheel = inflate.findViewById(R.id.settings_wheel);
        this.drawerLayout = inflate.findViewById(R.id.drawer_layout);
        this.settingsWheel.setOnClickListener(this.settingsClick);
        this.drawerLayout.addDrawerListener(this.drawerListener);
        this.bottomNav = inflate.findViewById(R.id.recents_bottom_navigation);
        this.bottomNav.setListener(this.navListener);
        // Tab controllers are built before the bundle is read, because restoring the profile draft
        // goes through profileTab. ProjectsTab starts with an empty adapter that LoadProjectsTask
        // fills later.
        this.projectsTab = new ProjectsTab(inflate.findViewById(R.id.recents_new_container));
        this.loadingContainer = inflate.findViewById(R.id.recent_loading_container);
        this.fab = inflate.findViewById(R.id.fab);
        this.fab.setOnClickListener(this.fabClick);
        this.profileTab = new ProfileEditor(inflate.findViewById(R.id.profile_info_container));
        this.drawerProfile = new ProfileHeader(inflate.findViewById(R.id.drawer_profile_info));
        this.importHandler = new ImportHandler();
        this.tutorialsTab = new TutorialsTab(inflate.findViewById(R.id.tutorials_container));
        this.learnTab = new LearnTab(inflate.findViewById(R.id.learns_container));
        // SharedTab needs an attached activity: without one its constructor assigns nothing, and
        // when it is built it runs a first shared-project search right away.
        this.sharedTab = new SharedTab(inflate.findViewById(R.id.shared_container));
        this.shareDialogContainer = inflate.findViewById(R.id.share_dialog_container);
        this.emptyView = inflate.findViewById(R.id.empty_recents);
        this.buyBanner = inflate.findViewById(R.id.buy_banner);
        // With an activity attached, the buy banner and the sharing bottom button are hidden;
        // onResume hides the banner again on each return.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            boolean isPremium = TrialState.isPremium(activity);
            if (TrialState.oldUserCache == null) {
            }
            this.buyBanner.setVisibility(View.GONE);
            TextView bannerText = this.buyBanner.findViewById(R.id.buy_banner_text);
            inflate.findViewById(R.id.sharing_bottom_button).setVisibility(View.GONE);
        }
        this.buyBanner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Objects.requireNonNull(RecentsFragment.this.mainHost);
            }
        });
        // The empty-state create button behaves like the fab: a new project, opened with the 100
        // ms debounce.
        inflate.findViewById(R.id.empty_projects_create).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentActivity activity = RecentsFragment.this.getActivity();
                if (activity != null) {
                    RecentsFragment.this.openProject(ProjectStorage.nextProjectName(activity), true);
                }
            }
        });
        // Runs once, after the first layout pass: it removes itself before anything else so later
        // layouts never reset the nav bar, then marks selectedTab, which by that time holds any
        // value restored from the bundle.
        inflate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                inflate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bottomNav.setSelected(selectedTab);
            }
        });
        // A bundle means recreation: the saved tab id replaces the default, and a profile editor
        // that was open is reopened. reset loads the stored name and avatar, the saved draft name
        // then overrides the name, and loadAvatar re-decodes the saved avatar URI; a null URI
        // leaves the stored avatar in place.
        if (bundle != null) {
            this.selectedTab = bundle.getInt("current_tab", this.selectedTab);
            Objects.requireNonNull(this.projectsTab);
            ProfileEditor profileEditor = this.profileTab;
            if (bundle.getBoolean("profile_visible", false)) {
                profileEditor.reset();
                profileEditor.container.setVisibility(View.VISIBLE);
                profileEditor.dialog.setName(bundle.getString("profile_name", ""));
                profileEditor.loadAvatar((Uri) bundle.getParcelable("profile_avatar"));
            }
        }
        // Only the selected tab's panel is made visible here, without a fade, and the fab follows
        // the applyTab rule: shown for projects, hidden for the other three. The nav bar highlight
        // is left to the global layout listener.
        int tab = this.selectedTab;
        if (tab == R.id.projects_tab) {
            inflate.findViewById(R.id.recents_new_container).setVisibility(View.VISIBLE);
            this.fab.setVisibility(View.VISIBLE);
        } else if (tab == R.id.tutorials_tab) {
            View tabView = inflate.findViewById(R.id.tutorials_container);
            tabView.setVisibility(View.VISIBLE);
            this.fab.setVisibility(View.GONE);
        } else if (tab == R.id.learning_tab) {
            View tabView = inflate.findViewById(R.id.learns_container);
            tabView.setVisibility(View.VISIBLE);
            this.fab.setVisibility(View.GONE);
        } else if (tab == R.id.shared_tab) {
            View tabView = inflate.findViewById(R.id.shared_container);
            tabView.setVisibility(View.VISIBLE);
            this.fab.setVisibility(View.GONE);
        }
        // Drawer actions that open something else go through postAfterDrawerClose, so the drawer
        // closes before the action runs and rapid taps collapse to the last one; setting changes
        // are forwarded at once to BannerCallbacks or MainActivity.
        this.screenController = new DrawerController(getActivity(), (ViewGroup) inflate, new DrawerOwner() {
            public void onEditProfileClicked() {
                // The profile editor is shown only after the 300 ms drawer-close delay, from
                // DrawerCloseTask.
                RecentsFragment.postAfterDrawerClose(RecentsFragment.this, new ShowDialogRunnable(this));
            }

            public void onGoPremiumClicked() {
                BannerCallbacks.onGoPremiumClicked(this);
            }

            public void onGridVisibleChanged(boolean visible) {
                BannerCallbacks.onGridVisibleChanged(this, visible);
            }

            public void onHelpClicked() {
                ((MainActivity) RecentsFragment.this.mainHost).showElectroboxPanel(true);
            }

            public void onElectroClicked() {
                RecentsFragment.postAfterDrawerClose(RecentsFragment.this, new Runnable() {
                    public void run() {
                        if (RecentsFragment.this.mainHost != null) {
                            Objects.requireNonNull(RecentsFragment.this.mainHost);
                        }
                    }
                });
            }

            public void onExportProjectClicked() {
                BannerCallbacks.onExportProjectClicked(this);
            }

            public void onLabelsVisibilityChanged(boolean visible) {
                BannerCallbacks.onLabelsVisibilityChanged(this, visible);
            }

            // Dark-mode and theme changes reach MainActivity only when a host is set; with none
            // they are dropped.
            public void onDarkModeChanged(boolean enabled) {
                if (RecentsFragment.this.mainHost != null) {
                    ((MainActivity) RecentsFragment.this.mainHost).setDarkMode(enabled);
                }
            }

            // Import waits for the drawer to close before its runnable runs, like the tutorials
            // and avatar actions below.
            public void onImportProjectClicked() {
                RecentsFragment.postAfterDrawerClose(RecentsFragment.this, new OpenDocumentRunnable2(this));
            }

            public void onTutorialsClicked() {
                RecentsFragment.postAfterDrawerClose(RecentsFragment.this, new SavePrefsRunnable(this));
            }

            public void onUnitsChanged(Ruler.Unit unit) {
                BannerCallbacks.onUnitsChanged(this, unit);
            }

            // Unlike the other callbacks, these two return BannerCallbacks' answer to
            // DrawerController unchanged.
            public boolean onSnappingChanged(boolean enabled) {
                return BannerCallbacks.onSnappingChanged(this, enabled);
            }

            public boolean onVibrationChanged(boolean enabled) {
                return BannerCallbacks.onVibrationChanged(this, enabled);
            }

            public void onThemeSelected(int style) {
                if (RecentsFragment.this.mainHost != null) {
                    ((MainActivity) RecentsFragment.this.mainHost).applyTheme(style);
                }
            }

            public void onAvatarFrameClicked() {
                RecentsFragment.postAfterDrawerClose(RecentsFragment.this, new ShowPanelRunnable(this));
            }
        });
        // Loading runs on AsyncTask.SERIAL_EXECUTOR, so it queues behind any other serial task and
        // never overlaps one; its result reaches the list in onPostExecute on the main thread.
        new LoadProjectsTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        // From here until onDestroyView, ProjectStorage events update the list in place through
        // ProjectsTab.onProjectChanged.
        ProjectStorage.listeners.add(this.projectsTab);
        // Every layout change of the header text hands it, with the projects recycler, to
        // PaddingSyncListener.
        inflate.findViewById(R.id.recent_recent_text).addOnLayoutChangeListener(new PaddingSyncListener(this.projectsTab.recycler, inflate.findViewById(R.id.recent_recent_text)));
        Activity tipActivity = getActivity();
        if (tipActivity != null) {
            View electrobox = inflate.findViewById(R.id.electrobox_container);
            // Prefs.shownOnce caches the "electro" preference (default true) for the whole
            // process, so the activity preferences are read once. When it is false the tip card is
            // removed from layout; otherwise its close button and the card itself get their
            // listeners.
            if (Prefs.shownOnce == null) {
                Prefs.shownOnce = Boolean.valueOf(tipActivity.getPreferences(0).getBoolean("electro", true));
            }
            if (!Prefs.shownOnce.booleanValue()) {
                electrobox.setVisibility(View.GONE);
            } else {
                inflate.findViewById(R.id.electrobox_close).setOnClickListener(new DismissElectroTipListener(electrobox, tipActivity));
                electrobox.setOnClickListener(new MainActivityClickListener(this));
            }
        }
        return inflate;
    }

    /**
     * Registers with TrialState.pendingCallbacks, which is undone in E. screenController is
     * attached only when the controller, the view and getActivity() are all present.
     */
    @Override
    public void onResume() {
        super.onResume();
        TrialState.pendingCallbacks.add(this);
        View view = getView();
        ViewGroup viewGroup = (ViewGroup) view;
        FragmentActivity activity = getActivity();
        if (!(this.screenController == null || view == null || activity == null)) {
            this.screenController.updatePremiumVisibility(activity, viewGroup);
        }
        if (activity != null) {
            boolean isPremium = TrialState.isPremium(activity);
            if (TrialState.oldUserCache == null) {
            }
            this.buyBanner.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            ((TextView) this.buyBanner.findViewById(R.id.buy_banner_text)).setText(R.string.payment_error);
        }
    }

    @Override
    public void onPause() {
        // Undoes the onResume registration and closes both explore panels, resetting their boards,
        // so no explore view stays open while the fragment is paused.
        super.onPause();
        TrialState.pendingCallbacks.remove(this);
        SharedTab.hideExplorePhone(this.sharedTab);
        SharedTab.hideExploreDialog(this.sharedTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode 0 is Activity.RESULT_CANCELED, so a cancelled picker changes nothing. Request
        // code 0 passes a picked image URI to the profile editor; request code 1 imports a project
        // document. A missing intent or URI is ignored.
        if (resultCode != 0) {
            if (requestCode == 0) {
                ProfileEditor profileEditor = this.profileTab;
                if (intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        profileEditor.loadAvatar(data);
                    }
                }
            } else if (requestCode == 1) {
                ImportHandler importHandler = this.importHandler;
                if (intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        try {
                            // The document is read through the content resolver, given the name
                            // nextProjectName returns, and saved asynchronously into the projects
                            // directory. Any failure while opening or parsing ends in a long error
                            // toast, shown only while a context exists.
                            ProjectStorage.saveProjectAsync(ProjectStorage.loadProjectFromStream(RecentsFragment.this.getActivity().getContentResolver().openInputStream(data), ProjectStorage.nextProjectName(getActivity())), new File(ProjectStorage.getProjectsDir(getContext())), null, null);
                        } catch (Throwable unused) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), R.string.err_import_project, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Writes the keys onCreateView reads back: the tab always, and the profile draft only
        // while the editor is visible, storing the dialog's current name and the last picked
        // avatar URI, which may be null.
        bundle.putInt("current_tab", this.selectedTab);
        Objects.requireNonNull(this.projectsTab);
        ProfileEditor profileEditor = this.profileTab;
        if (profileEditor.container.getVisibility() == View.VISIBLE) {
            bundle.putBoolean("profile_visible", true);
            bundle.putString("profile_name", profileEditor.dialog.getName());
            bundle.putParcelable("profile_avatar", profileEditor.avatarUri);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no storage event reaches a view being torn down.
        ProjectStorage.listeners.remove(this.projectsTab);
        super.onDestroyView();
    }

    /**
     * Back handling, in order: hide the profile editor, else close the open drawer, else let a
     * visible explore dialog step back, else hide the share dialog. The first step that acts stops
     * the rest and the method returns true; with nothing open it returns false.
     */
    public boolean isOverlay() {
        boolean hide = ProfileEditor.hide(this.profileTab);
        if (!hide && this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
            hide = true;
        }
        if (!hide) {
            Objects.requireNonNull(this.projectsTab);
        }
        if (!hide) {
            SharedTab sharedTab = this.sharedTab;
            boolean handled = false;
            // The explorePhoneContainer is checked before exploreContainer; goBack's answer
            // decides whether back was consumed, and when it returns false the check falls through
            // to the share dialog.
            if (sharedTab.explorePhoneContainer.getVisibility() == View.VISIBLE) {
                if (sharedTab.explorePhoneContainer.getChildCount() > 0) {
                    handled = ((CircuitExploreDialog) sharedTab.explorePhoneContainer.getChildAt(0)).goBack();
                }
            } else if (sharedTab.exploreContainer.getVisibility() == View.VISIBLE) {
                if (sharedTab.exploreContainer.getChildCount() > 0) {
                    handled = ((CircuitExploreDialog) sharedTab.exploreContainer.getChildAt(0)).goBack();
                }
            }
            if (handled) {
                hide = true;
            }
        }
        // Equivalent to hide || hideShareDialog(): the share dialog is only touched when nothing
        // earlier handled back. Example: an open drawer gives true without touching the dialog;
        // nothing open and the dialog hidden gives false.
        return (hide || !hideShareDialog()) ? hide : true;
    }

    public void setNavigator(ActivityHost activityHost) {
        this.navigator = activityHost;
    }

    public void setListener2(MainHost mainHost) {
        this.mainHost = mainHost;
    }

    /**
     * Returns whether it hid anything. Clearing the upload layout's loadTask makes the next share
     * button tap start a fresh project load, since that click only starts one when loadTask is
     * null.
     */
    public final boolean hideShareDialog() {
        if (this.shareDialogContainer.getVisibility() != View.VISIBLE) {
            return false;
        }
        this.shareDialogContainer.setVisibility(View.GONE);
        ((UploaderLayout) this.shareDialogContainer.findViewById(R.id.upload_layout)).loadTask = null;
        return true;
    }

    /**
     * With debounce set, the open is debounced: one OpenProjectTask is reposted after 100 ms, so only
     * the last name wins. Without debounce, the fragment is replaced directly by a CircuitEditFragment
     * carrying the name under "project_name". Nothing happens when there is no navigator.
     */
    public final void openProject(String projectName, boolean debounce) {
        if (debounce) {
            this.drawerLayout.removeCallbacks(this.openProjectTask);
            this.openProjectTask.projectName = projectName;
            this.drawerLayout.postDelayed(this.openProjectTask, 100L);
        } else if (this.navigator != null) {
            CircuitEditFragment circuitEditFragment = new CircuitEditFragment();
            Bundle bundle = new Bundle();
            bundle.putString("project_name", projectName);
            circuitEditFragment.setArguments(bundle);
            ((MainActivity) this.navigator).replaceFragment(circuitEditFragment);
        }
    }

    /**
     * Reads every project file on a background thread. onPreExecute captures the context and arms
     * the delayed loading view on the main thread, doInBackground builds the list, and
     * onPostExecute hands it to the adapter.
     */
    public class LoadProjectsTask extends AsyncTask<Void, Void, ArrayList<Project>> {
        public Context context;

        @Override
        public ArrayList<Project> doInBackground(Void... params) {
            Prefs.getAvatar(context);
            final ArrayList<Project> rs = new ArrayList<>();
            try {
                // A missing directory or an unreadable listing throws to the outer catch and
                // returns an empty list, while a single file that fails to load is skipped alone.
                // Example: three files with one corrupt yields two projects.
                String dirName = ProjectStorage.getProjectsDir(getContext());
                File file = new File(dirName);
                if (!file.exists()) {
                    throw new Throwable();
                }
                String[] list = file.list();
                if (list == null) {
                    throw new Throwable();
                }
                for (String fileName : list) {
                    try {
                        // Each entry is loaded from its path under the projects directory and
                        // keyed by its bare file name, which onProjectChanged later matches on.
                        Project loadProject = ProjectStorage.loadProject(new File(file + "/" + fileName), fileName);
                        rs.add(loadProject);
                    } catch (Throwable unused) {
                    }
                }
            } catch (Throwable unused2) {
            }
            return rs;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background work, so context is set before
            // doInBackground reads it and the 3000 ms post is armed before any loading starts.
            context = drawerLayout.getContext();
            loadingContainer.postDelayed(showLoadingTask, 3000L);
        }

        @Override
        public void onPostExecute(ArrayList<Project> projects) {
            // Results are dropped when the fragment no longer has an activity.
            if (RecentsFragment.this.getActivity() != null) {
                loadingContainer.removeCallbacks(showLoadingTask);
                loadingContainer.setVisibility(View.GONE);
                ProjectsTab projectsTab = RecentsFragment.this.projectsTab;
                ProjectsAdapter adapter = projectsTab.adapter;
                // The adapter takes the loaded list itself, replacing whatever it held, and the
                // list is sorted in place after assignment; onProjectChanged's insertion keeps a
                // newest-first order by modified date.
                adapter.projects = projects;
                Collections.sort(projects, new ProjectDateComparator(adapter));
                projectsTab.adapter.notifyDataSetChanged();
                // The drawer header and empty view are refreshed after the adapter changes, since
                // both read its item count.
                ProfileHeader.refresh(drawerProfile);
                projectsTab.updateEmptyView();
                // Nonzero share ids of loaded projects go into ProjectBrowser.recentIds, which
                // SharedAdapter reads to mark entries downloaded; a shareId of 0 is skipped,
                // matching ProjectsAdapter, which shows the downloaded icon only for nonzero ids.
                Iterator<Project> it = projects.iterator();
                while (it.hasNext()) {
                    Project next = it.next();
                    if (next.shareId != 0) {
                        ProjectBrowser.instance.recentIds.add(Integer.valueOf(next.shareId));
                    }
                }
            }
        }
    }

    /**
     * Owns the projects panel and its adapter, and listens to ProjectStorage so changes and
     * removals show up without reloading the directory.
     */
    public class ProjectsTab implements ProjectStorage.ProjectListener {
        public View container;
        public RecentsRecyclerView recycler;
        public ProjectsAdapter adapter;
        public GridLayoutManager layoutManager;
        public View emptyText;
        public boolean hiding;

        public ProjectsTab(ViewGroup viewGroup) {
            RecentsFragment.this.getResources().getDimensionPixelSize(R.dimen.recent_project_min_width);
            this.container = viewGroup;
            this.recycler = (RecentsRecyclerView) viewGroup.findViewById(R.id.projects_recycler);
            this.adapter = new ProjectsAdapter();
            this.recycler.setAdapter(this.adapter);
            // A GridLayoutManager with a span count of 1 lays items out as a single column.
            this.layoutManager = new GridLayoutManager(RecentsFragment.this.getContext(), 1);
            this.recycler.setLayoutManager(this.layoutManager);
            this.emptyText = viewGroup.findViewById(R.id.recent_recent_text);
            this.recycler.setListener(new RecentsScrollListener(this, RecentsFragment.this));
            this.recycler.addOnScrollListener(new ScrollTranslateListener(this, RecentsFragment.this));
        }


        /**
         * Returns true only when the panel's visibility changes. Showing: make visible, fade in
         * over 100 ms, fade out the previously selected tab, then applyTab. Hiding: set hiding,
         * fade out, and post HideViewRunnable after the same 100 ms. Asking for the current state
         * only re-applies the tab when it is visible and not mid-hide. Example from projects to
         * tutorials: TutorialsTab shows itself and calls hideTab with the projects id, which lands
         * in the hiding branch here.
         */
        public static boolean toggleVisibility(final ProjectsTab projectsTab, final boolean newTabVisible) {
            int curVisibility = projectsTab.container.getVisibility();
            int newVisibility = newTabVisible ? View.VISIBLE : View.GONE;

            if (curVisibility == newVisibility) {
                if (curVisibility == View.VISIBLE && !projectsTab.hiding) {
                    RecentsFragment.applyTab(projectsTab.owner(), R.id.projects_tab);
                }

            } else {
                if (newVisibility == View.VISIBLE) {
                    AlphaAnimation enterAnimation = ViewUtils.createFadeAnimation(0f, 1f, 100L);
                    projectsTab.container.setVisibility(newVisibility);
                    projectsTab.container.startAnimation(enterAnimation);
                    // hideTab runs before applyTab because it uses selectedTab to find the
                    // outgoing panel; the other order would make it hide the panel just shown.
                    hideTab(projectsTab.owner(), projectsTab.owner().selectedTab);
                    RecentsFragment.applyTab(projectsTab.owner(), R.id.projects_tab);
                } else {
                    // hiding marks the fade-out window, so a tap on this tab during the fade is
                    // ignored rather than re-applied.
                    projectsTab.hiding = true;
                    AlphaAnimation exitAnimation = ViewUtils.createFadeAnimation(1f, 0f, 100);
                    projectsTab.container.startAnimation(exitAnimation);
                    projectsTab.container.postDelayed(new HideViewRunnable(projectsTab), 100L);
                }

                return true;
            }

            return false;
        }


        @Override
        public void onProjectChanged(ProjectStorage.ProjectEvent projectEvent, Project project) {
            if (projectEvent == ProjectStorage.ProjectEvent.REMOVED) {
                ProjectsAdapter projectsAdapter = this.adapter;
                String fileName = project.fileName;
                int index = 0;
                Iterator it = projectsAdapter.projects.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (Objects.equals(((Project) it.next()).fileName, fileName)) {
                        break;
                    } else {
                        index++;
                    }
                }
                // The search leaves index equal to size when nothing matched, so an unknown file
                // is ignored.
                if (index < projectsAdapter.projects.size()) {
                    projectsAdapter.projects.remove(index);
                    // Selection positions shift before the notify so rows rebound below the
                    // removal read the moved positions.
                    shiftSelected(index, -1);
                    projectsAdapter.notifyItemRemoved(index);
                }
            } else {
                ProjectsAdapter projectsAdapter = this.adapter;
                int index = 0;
                Iterator it2 = projectsAdapter.projects.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    } else if (Objects.equals(((Project) it2.next()).fileName, project.fileName)) {
                        break;
                    } else {
                        index++;
                    }
                }
                // A replaced project keeps its row even if its modified date changed, so the list
                // is not re-sorted here.
                if (index < projectsAdapter.projects.size()) {
                    projectsAdapter.projects.remove(index);
                    projectsAdapter.projects.add(index, project);
                    projectsAdapter.notifyItemChanged(index);
                } else {
                    int insertIndex = 0;
                    Iterator it3 = projectsAdapter.projects.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        } else if (((Project) it3.next()).modified.compareTo(project.modified) < 0) {
                            break;
                        } else {
                            insertIndex++;
                        }
                    }
                    projectsAdapter.projects.add(insertIndex, project);
                    shiftSelected(insertIndex, 1);
                    projectsAdapter.notifyItemRangeInserted(insertIndex, 1);
                    // Scrolls the newly inserted row into view; replacements and removals do not
                    // scroll.
                    RecentsFragment.this.projectsTab.recycler.smoothScrollToPosition(insertIndex);
                }
            }
            // Runs for every event, since removals and insertions change the count the header and
            // empty view show.
            ProfileHeader.refresh(RecentsFragment.this.drawerProfile);
            updateEmptyView();
        }

        /**
         * Keeps selectedProjects on the same projects when a row is removed (delta -1) or inserted
         * (delta 1) at position; a removed row's entry goes.
         */
        private void shiftSelected(int position, int delta) {
            Set<Integer> shifted = new HashSet<>();
            // Example with selection 1, 3, 5: removing position 3 (delta -1) keeps 1, drops 3 and
            // moves 5 to 4, giving 1, 4; inserting at 3 (delta 1) gives 1, 4, 6.
            for (Integer p : selectedProjects) {
                if (p < position) {
                    shifted.add(p);
                } else if (p > position || delta > 0) {
                    shifted.add(p + delta);
                }
            }
            // The new set is built first and then copied in because changing selectedProjects
            // while iterating it would throw ConcurrentModificationException.
            selectedProjects.clear();
            selectedProjects.addAll(shifted);
        }

        /**
         * The empty view shows only when the projects tab is selected and the adapter holds no
         * items; on any other tab it is hidden whatever the count.
         */
        public final void updateEmptyView() {
            View view2;
            int visibility;
            if (RecentsFragment.this.selectedTab != R.id.projects_tab || this.adapter.getItemCount() != 0) {
                view2 = RecentsFragment.this.emptyView;
                visibility = View.GONE;
            } else {
                view2 = RecentsFragment.this.emptyView;
                visibility = View.VISIBLE;
            }
            view2.setVisibility(visibility);
        }

        /**
         * The static toggleVisibility has no enclosing instance of its own, so it reaches the
         * fragment through this accessor; the other tab classes use the same pattern.
         */
        private RecentsFragment owner() {
            return RecentsFragment.this;
        }
    }

    /**
     * Tutorials panel: a one-column list of TutorialSteps.items and, on tablets, a side pane
     * showing the first tutorial.
     */
    public class TutorialsTab {
        public final RecentsFragment recents = RecentsFragment.this;
        public ViewGroup container;
        public ViewGroup tutorialContainer;
        public RecentsRecyclerView recycler;
        public TutorialAdapter adapter;
        public GridLayoutManager layoutManager;
        public boolean isLargeScreen;
        public boolean hiding;
        public int minWidth = getResources().getDimensionPixelSize(R.dimen.tutorials_min_width);

        public TutorialsTab(ViewGroup viewGroup) {
            // On tablets the side pane's scroll wrapper is shown and later filled with a
            // TutorialView2 for tutorial 0; on phones the pane is left as the layout has it and is
            // never filled.
            this.isLargeScreen = Prefs.isTablet(viewGroup.getContext());
            if (this.isLargeScreen) {
                View scrollWrap = viewGroup.findViewById(R.id.tutorials_tutorial_container_scroll);
                scrollWrap.setVisibility(View.VISIBLE);
            }
            this.container = viewGroup;
            this.tutorialContainer = viewGroup.findViewById(R.id.tutorials_tutorial_container);
            ViewGroup tutorialScroller = viewGroup.findViewById(R.id.tutorial_scroller);
            this.recycler = viewGroup.findViewById(R.id.tutorials_recycler);

            this.adapter = new TutorialAdapter();
            this.adapter.listener = new TutorialPageListener(this, RecentsFragment.this);
            this.adapter.items = TutorialSteps.items;

            this.recycler.setAdapter(this.adapter);


            this.layoutManager = new GridLayoutManager(RecentsFragment.this.getContext(), 1);
            this.recycler.setLayoutManager(this.layoutManager);
            this.recycler.setListener(new RecentsItemListener(this, RecentsFragment.this));
            if (this.isLargeScreen) {
                // The pane is cleared first so only one tutorial view is ever in it.
                this.tutorialContainer.removeAllViews();
                TutorialView2 tutorialView = (TutorialView2) LayoutInflater.from(this.tutorialContainer.getContext()).inflate(R.layout.tutorial_view_layout2, this.tutorialContainer, false);
                tutorialView.setTutorial(TutorialSteps.titleResAt(0), TutorialsFragment.getTutorialSteps(0));
                this.tutorialContainer.addView(tutorialView);
            }
        }

        /**
         * Same state machine as ProjectsTab.toggleVisibility, with HideTutorialRunnable finishing
         * the fade-out; hideTab runs before applyTab for the same reason.
         */
        public static boolean toggleVisibility(final TutorialsTab tutorialsTab, final boolean newTabVisible) {
            int curVisibility = tutorialsTab.container.getVisibility();
            int newVisibility = newTabVisible ? View.VISIBLE : View.GONE;

            if (curVisibility == newVisibility) {
                if (curVisibility == View.VISIBLE && !tutorialsTab.hiding) {
                    RecentsFragment.applyTab(tutorialsTab.owner(), R.id.tutorials_tab);
                }

            } else {
                if (newVisibility == View.VISIBLE) {
                    AlphaAnimation enterAnimation = ViewUtils.createFadeAnimation(0f, 1f, 100L);
                    tutorialsTab.container.setVisibility(newVisibility);
                    tutorialsTab.container.startAnimation(enterAnimation);
                    hideTab(tutorialsTab.owner(), tutorialsTab.owner().selectedTab);
                    RecentsFragment.applyTab(tutorialsTab.owner(), R.id.tutorials_tab);
                } else {
                    tutorialsTab.hiding = true;
                    AlphaAnimation exitAnimation = ViewUtils.createFadeAnimation(1f, 0f, 100);
                    tutorialsTab.container.startAnimation(exitAnimation);
                    tutorialsTab.container.postDelayed(new HideTutorialRunnable(tutorialsTab), 100L);
                }

                return true;
            }

            return false;
        }


        private RecentsFragment owner() {
            return RecentsFragment.this;
        }
    }

    /**
     * Learning panel: a vertical list of LearnCatalog.getVisibleItems() whose rows show inflated
     * content when expanded; on tablets a side scroll pane is shown and the rows' expand and
     * collapse buttons are hidden.
     */
    public class LearnTab {
        public View container;
        public RecyclerView recycler;
        public ViewGroup learnContainer;
        public ScrollView scroller;
        public boolean isLargeScreen;
        public boolean hiding;

        public LearnTab(ViewGroup viewGroup) {
            this.container = viewGroup;
            this.recycler = viewGroup.findViewById(R.id.learning_recycler);

            this.isLargeScreen = Prefs.isTablet(viewGroup.getContext());
            this.scroller = viewGroup.findViewById(R.id.learn_scroller);
            this.learnContainer = viewGroup.findViewById(R.id.learn_container);

            LearnAdapter adapter = new LearnAdapter();
            this.recycler.setAdapter(adapter);

            this.recycler.setLayoutManager(new LinearLayoutManager(RecentsFragment.this.getContext()));
            adapter.items = LearnCatalog.getVisibleItems();
            if (this.isLargeScreen) {
                viewGroup.findViewById(R.id.learn_container_scroll).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same state machine as the other tabs, finished by HideDelayedRunnable after the fade.
         */
        public static boolean toggleVisibility(final LearnTab learnTab, final boolean newTabVisible) {
            int curVisibility = learnTab.container.getVisibility();
            int newVisibility = newTabVisible ? View.VISIBLE : View.GONE;

            if (curVisibility == newVisibility) {
                if (curVisibility == View.VISIBLE && !learnTab.hiding) {
                    RecentsFragment.applyTab(learnTab.owner(), R.id.learning_tab);
                }

            } else {
                if (newVisibility == View.VISIBLE) {
                    AlphaAnimation enterAnimation = ViewUtils.createFadeAnimation(0f, 1f, 100L);
                    learnTab.container.setVisibility(newVisibility);
                    learnTab.container.startAnimation(enterAnimation);
                    hideTab(learnTab.owner(), learnTab.owner().selectedTab);
                    RecentsFragment.applyTab(learnTab.owner(), R.id.learning_tab);
                } else {
                    learnTab.hiding = true;
                    AlphaAnimation exitAnimation = ViewUtils.createFadeAnimation(1f, 0f, 100);
                    learnTab.container.startAnimation(exitAnimation);
                    learnTab.container.postDelayed(new HideDelayedRunnable(learnTab), 100L);
                }

                return true;
            }

            return false;
        }

        private RecentsFragment owner() {
            return RecentsFragment.this;
        }

        /**
         * expanded holds the positions of rows whose content is open, and selectedPosition marks
         * the highlighted row, highlighted only on tablets; both are positions, not item ids.
         */
        public class LearnAdapter extends RecyclerView.Adapter {
            public final LearnTab owner = LearnTab.this;
            public ArrayList<LearnItem> items = new ArrayList<>();
            public HashSet<Integer> expanded = new HashSet<>();
            public int selectedPosition = 0;

            @Override
            public int getItemCount() {
                return this.items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                LearnHolder learnHolder = (LearnHolder) viewHolder;
                LearnItem learnItem = this.items.get(position);
                // Each bind rebuilds the row from expanded; an expanded row re-inflates its
                // content through CircuitXmlHelper every time it is bound, after removing the
                // previous content so views never stack up.
                boolean contains = this.expanded.contains(position);
                boolean selected = Prefs.isTablet(learnHolder.itemView.getContext()) && this.selectedPosition == position;
                learnHolder.title.setText(learnItem.titleRes);
                learnHolder.description.setText(learnItem.descRes);
                learnHolder.icon.setImageResource(learnItem.iconRes);
                learnHolder.expandButton.setVisibility(contains ? View.GONE : View.VISIBLE);
                learnHolder.collapseButton.setVisibility(!contains ? View.GONE : View.VISIBLE);
                learnHolder.contentFrame.setVisibility(!contains ? View.GONE : View.VISIBLE);
                if (contains) {
                    learnHolder.content.removeAllViews();
                    ViewGroup content = learnHolder.content;
                    content.addView(CircuitXmlHelper.inflateItem(content, learnItem));
                }
                // On tablets the expand and collapse buttons are always hidden, overriding the
                // choice made above.
                if (LearnTab.this.isLargeScreen) {
                    learnHolder.expandButton.setVisibility(View.GONE);
                    learnHolder.collapseButton.setVisibility(View.GONE);
                }
                learnHolder.itemView.setSelected(selected);
                // A new SelectableItemClickListener per bind carries this position, so clicks act
                // on the row as it is bound now.
                learnHolder.header.setOnClickListener(new SelectableItemClickListener(this, learnHolder, learnItem, position));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                View view = ViewUtils.inflate2(viewGroup, R.layout.learn_info_holder, viewGroup, false);
                return new LearnHolder(view);
            }

            /**
             * Drops the header listener so a recycled holder keeps no reference to its old item
             * until it is bound again.
             */
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                ((LearnHolder) viewHolder).header.setOnClickListener(null);
            }
        }

        /**
         * Holds one row's views; setExpanded changes the row directly with the same rules
         * onBindViewHolder applies.
         */
        public class LearnHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView description;
            public ImageView icon;
            public View expandButton;
            public View collapseButton;
            public ViewGroup content;
            public ViewGroup contentFrame;
            public View header;

            public LearnHolder(View view) {
                super(view);
                this.title = view.findViewById(R.id.title);
                this.description = view.findViewById(R.id.description);
                this.icon = view.findViewById(R.id.icon);
                this.expandButton = view.findViewById(R.id.expand);
                this.collapseButton = view.findViewById(R.id.collapse);
                this.content = view.findViewById(R.id.container);
                this.contentFrame = view.findViewById(R.id.container_container);
                this.header = view.findViewById(R.id.header);
            }

            /**
             * Mirrors the bind logic for a single row: content shown and re-inflated when
             * expanded, buttons swapped, and both buttons hidden on tablets. It does not touch the
             * adapter's expanded set.
             */
            public void setExpanded(LearnItem learnItem, boolean expanded) {
                this.contentFrame.setVisibility(expanded ? View.VISIBLE : View.GONE);
                if (expanded) {
                    this.content.removeAllViews();
                    ViewGroup content = this.content;
                    content.addView(CircuitXmlHelper.inflateItem(content, learnItem));
                }
                this.expandButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
                this.collapseButton.setVisibility(!expanded ? View.GONE : View.VISIBLE);
                if (LearnTab.this.isLargeScreen) {
                    this.expandButton.setVisibility(View.GONE);
                    this.collapseButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shared panel: a searchable list of shared projects from ProjectBrowser, an upload button
     * opening the share dialog, and explore views in explorePhoneContainer and exploreContainer,
     * the latter kept INVISIBLE rather than GONE on tablets.
     */
    public class SharedTab {
        public final RecentsFragment recents = RecentsFragment.this;
        public View container;
        public View fabContainer;
        public ViewGroup exploreContainer;
        public ViewGroup explorePhoneContainer;
        public boolean isLargeScreen;
        public View emptySearchText;
        public boolean hiding;
        public RecyclerView recycler;
        public SharedAdapter adapter;

        public SharedTab(ViewGroup viewGroup) {
            // Everything is set up only with an attached activity; without one every field keeps
            // its default.
            final RecentsFragment recentsFragment = RecentsFragment.this;
            final Activity activity = recentsFragment.getActivity();
            if (activity != null) {
                this.container = viewGroup;
                this.recycler = viewGroup.findViewById(R.id.shared_recycler);
                this.fabContainer = viewGroup.findViewById(R.id.shared_fab_container);
                this.exploreContainer = viewGroup.findViewById(R.id.shared_explore);
                this.explorePhoneContainer = viewGroup.findViewById(R.id.explore_on_phone_container);
                this.isLargeScreen = Prefs.isTablet(viewGroup.getContext());
                this.emptySearchText = viewGroup.findViewById(R.id.empty_search_results_text);
                // INVISIBLE keeps the tablet explore pane's space in the layout while it is empty;
                // hideExploreDialog returns it to INVISIBLE as well.
                if (this.isLargeScreen) {
                    this.exploreContainer.setVisibility(View.INVISIBLE);
                }
                this.adapter = new SharedAdapter();
                this.recycler.setAdapter(this.adapter);
                this.recycler.setLayoutManager(new LinearLayoutManager(RecentsFragment.this.getContext()));
                final View progressView = viewGroup.findViewById(R.id.shared_search_progress);
                View shareFab = viewGroup.findViewById(R.id.share_fab);
                // On tablets the upload button's end margin becomes twice fab_margin; the cast
                // relies on the button sitting in a CoordinatorLayout.
                if (this.isLargeScreen) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) shareFab.getLayoutParams();
                    marginLayoutParams.setMarginEnd(RecentsFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.fab_margin) * 2);
                    shareFab.setLayoutParams(marginLayoutParams);
                }
                // Each tap shows the share dialog and sets a fresh upload callback, but starts a
                // project load on the thread pool only when none is held; hideShareDialog clears
                // loadTask so the next tap loads again.
                shareFab.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        recentsFragment.shareDialogContainer.setVisibility(View.VISIBLE);
                        UploaderLayout uploaderLayout = (UploaderLayout) recentsFragment.shareDialogContainer.findViewById(R.id.upload_layout);
                        uploaderLayout.setInterface(new UploadCallbackImpl(recentsFragment));
                        if (uploaderLayout.loadTask == null) {
                            (uploaderLayout.loadTask = uploaderLayout.new LoadProjectsTask(uploaderLayout.getContext()))
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                    }
                });
                // The intro message shows while its stored close count is below 3. Closing it
                // writes count + 1 under "show_shared_msg" and updates
                // ProjectBrowser.showSharedMsg: a count of 2 shows it, closing makes 3, and from
                // then on it stays hidden.
                if ((ProjectBrowser.loadShowSharedMsg(activity) < 3 ? 1 : 0) != 0) {
                    final View messageContainer = viewGroup.findViewById(R.id.shared_message_container);
                    messageContainer.setVisibility(View.VISIBLE);
                    messageContainer.findViewById(R.id.shared_close_message).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            messageContainer.setVisibility(View.GONE);
                            int shownCount = ProjectBrowser.loadShowSharedMsg(activity) + 1;
                            SharedPreferences.Editor edit = activity.getPreferences(0).edit();
                            edit.putInt("show_shared_msg", shownCount);
                            edit.apply();
                            ProjectBrowser.showSharedMsg = shownCount;
                        }
                    });
                }
                // Shared by the first search and every text change. A successful search hides the
                // progress view, replaces the list, clears the selection and shows the empty text
                // when the list is empty; a failed search leaves the old list and the progress
                // view as they are.
                final ProjectBrowser.SearchCallback searchCallback = new ProjectBrowser.SearchCallback() {
                    public void onDownloadUpdate(int i, int i2) {
                    }

                    public void searchComplete(boolean success, List<ProjectEntry> list) {
                        if (success) {
                            progressView.setVisibility(View.GONE);
                            SharedTab.this.adapter.items = list;
                            SharedTab.this.adapter.notifyDataSetChanged();
                            SharedTab.this.adapter.selectedPosition = -1;
                            SharedTab.this.emptySearchText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }

                    public void likeComplete(boolean success) {
                    }

                    // A successful import rebinds the selected row so its downloaded mark and
                    // count are drawn again; a failure shows a long toast with the returned
                    // message.
                    public void importComplete(boolean success, String str) {
                        if (success) {
                            SharedAdapter sharedAdapter = SharedTab.this.adapter;
                            sharedAdapter.notifyItemChanged(sharedAdapter.selectedPosition);
                        } else if (activity != null) {
                            Toast.makeText(activity, "Could not download file: " + str, Toast.LENGTH_LONG).show();
                        }
                    }
                };
                // The first search runs with a null query as soon as the tab is built, before
                // anything is typed.
                ProjectBrowser.instance.search(null, searchCallback);
                final EditText editText = viewGroup.findViewById(R.id.search_edit);
                editText.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    // Each edit shows the progress view and starts a new search with the full
                    // current text; there is no delay, so fast typing issues one search per
                    // change.
                    public void afterTextChanged(Editable editable) {
                        progressView.setVisibility(View.VISIBLE);
                        ProjectBrowser.instance.search(editable.toString(), searchCallback);
                    }
                });
                // Tapping anywhere on the search bar focuses the field and asks the input method
                // to show the keyboard.
                viewGroup.findViewById(R.id.shared_search_container).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        editText.requestFocus();
                        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }

        /**
         * Same state machine as the other tabs, finished by ResetPanelRunnable after the fade.
         */
        public static boolean toggleVisibility(final SharedTab sharedTab, final boolean newTabVisible) {
            int curVisibility = sharedTab.container.getVisibility();
            int newVisibility = newTabVisible ? View.VISIBLE : View.GONE;

            if (curVisibility == newVisibility) {
                if (curVisibility == View.VISIBLE && !sharedTab.hiding) {
                    RecentsFragment.applyTab(sharedTab.owner(), R.id.shared_tab);
                }

            } else {
                if (newVisibility == View.VISIBLE) {
                    AlphaAnimation enterAnimation = ViewUtils.createFadeAnimation(0f, 1f, 100L);
                    sharedTab.container.setVisibility(newVisibility);
                    sharedTab.container.startAnimation(enterAnimation);
                    hideTab(sharedTab.owner(), sharedTab.owner().selectedTab);
                    RecentsFragment.applyTab(sharedTab.owner(), R.id.shared_tab);
                } else {
                    sharedTab.hiding = true;
                    AlphaAnimation exitAnimation = ViewUtils.createFadeAnimation(1f, 0f, 100);
                    sharedTab.container.startAnimation(exitAnimation);
                    sharedTab.container.postDelayed(new ResetPanelRunnable(sharedTab), 100L);
                }

                return true;
            }

            return false;
        }

        private RecentsFragment owner() {
            return RecentsFragment.this;
        }

        /**
         * Three pairs of views share a slot: like and non-like image, downloaded and
         * not-downloaded mark, explore button and selected explore mark; binding shows exactly one
         * of each pair.
         */
        public class SharedHolder extends RecyclerView.ViewHolder {
            public TextView connCount;
            public View downloadButton;
            public View downloadNon;
            public View downloadOk;
            public TextView downloads;
            public TextView elemCount;
            public View exploreButton;
            public View exploreSelected;
            public View likeButton;
            public TextView likes;
            public View likeImage;
            public View nonLikeImage;
            public TextView title;

            public SharedHolder(View view) {
                super(view);
                this.title = view.findViewById(R.id.share_item_standard_title);
                this.downloads = view.findViewById(R.id.share_item_standard_downloads);
                this.likes = view.findViewById(R.id.share_item_standard_likes);
                this.exploreButton = view.findViewById(R.id.shared_item_explore);
                this.exploreSelected = view.findViewById(R.id.shared_item_explore_selected);
                this.elemCount = view.findViewById(R.id.elem_num);
                this.connCount = view.findViewById(R.id.conn_num);
                this.likeButton = view.findViewById(R.id.like_button);
                this.downloadButton = view.findViewById(R.id.download_button);
                this.likeImage = view.findViewById(R.id.shared_like_image);
                this.nonLikeImage = view.findViewById(R.id.shared_non_like_image);
                this.downloadOk = view.findViewById(R.id.download_ok);
                this.downloadNon = view.findViewById(R.id.download_non);
            }
        }

        public class SharedAdapter extends RecyclerView.Adapter {
            public final SharedTab tab = SharedTab.this;
            public List<ProjectEntry> items = new ArrayList<>();
            public int selectedPosition = -1;

            @Override
            public int getItemCount() {
                return this.items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                SharedHolder sharedHolder = (SharedHolder) viewHolder;
                ProjectEntry projectEntry = this.items.get(position);
                // downloaded and liked are 0 or 1 and are added to the entry's counts, so local
                // state shows at once. Example: an entry with 41 downloads whose shareId is in
                // recentIds displays 42.
                int downloaded = ProjectBrowser.instance.recentIds.contains(projectEntry.shareId) ? 1 : 0;
                int liked = ProjectBrowser.getLikes(RecentsFragment.this.getActivity()).contains(projectEntry.shareId) ? 1 : 0;
                // The explore highlight appears only on tablets, for the row at selectedPosition.
                boolean selected = SharedTab.this.isLargeScreen && this.selectedPosition == position;
                sharedHolder.title.setText(projectEntry.title);
                sharedHolder.downloads.setText(ViewUtils.newBuilder("").append(projectEntry.downloads + downloaded).toString());
                sharedHolder.likes.setText(ViewUtils.newBuilder("").append(projectEntry.likes + liked).toString());
                TextView elemCountView = sharedHolder.elemCount;
                StringBuilder elemBuilder = new StringBuilder();
                ViewUtils.appendResourceString(sharedHolder.elemCount, R.string.elements_count, elemBuilder, ": ");
                ViewUtils.appendAndSetText(elemBuilder, projectEntry.elementsCount, elemCountView);
                TextView connCountView = sharedHolder.connCount;
                StringBuilder connBuilder = new StringBuilder();
                ViewUtils.appendResourceString(sharedHolder.elemCount, R.string.connections_count, connBuilder, ": ");
                ViewUtils.appendAndSetText(connBuilder, projectEntry.connectionsCount, connCountView);
                // hidden is reused for all three pairs: each branch shows one view and picks the
                // other as hidden, which is then set GONE.
                View hidden;
                if (liked != 0) {
                    sharedHolder.likeImage.setVisibility(View.VISIBLE);
                    hidden = sharedHolder.nonLikeImage;
                } else {
                    sharedHolder.nonLikeImage.setVisibility(View.VISIBLE);
                    hidden = sharedHolder.likeImage;
                }
                hidden.setVisibility(View.GONE);
                if (downloaded != 0) {
                    sharedHolder.downloadOk.setVisibility(View.VISIBLE);
                    hidden = sharedHolder.downloadNon;
                } else {
                    sharedHolder.downloadNon.setVisibility(View.VISIBLE);
                    hidden = sharedHolder.downloadOk;
                }
                hidden.setVisibility(View.GONE);
                if (selected) {
                    sharedHolder.exploreSelected.setVisibility(View.VISIBLE);
                    hidden = sharedHolder.exploreButton;
                } else {
                    sharedHolder.exploreButton.setVisibility(View.VISIBLE);
                    hidden = sharedHolder.exploreSelected;
                }
                hidden.setVisibility(View.GONE);
                // The listeners capture position and the downloaded flag at bind time;
                // notifyItemChanged on the row rebuilds them with fresh values.
                sharedHolder.downloadButton.setOnClickListener(new ImportProjectClickListener(this, sharedHolder, projectEntry, downloaded != 0, position));
                sharedHolder.likeButton.setOnClickListener(new ToggleStarListener(this, projectEntry, position));
                sharedHolder.itemView.setOnClickListener(new OpenExploreDialogListener(this, sharedHolder, projectEntry, position));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                return new SharedHolder(ViewUtils.inflate2(viewGroup, R.layout.shared_info_standard_holder, viewGroup, false));
            }

            /**
             * Clears all three listeners so a recycled holder keeps no entry or position from its
             * last bind.
             */
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                SharedHolder sharedHolder = (SharedHolder) viewHolder;
                sharedHolder.downloadButton.setOnClickListener(null);
                sharedHolder.likeButton.setOnClickListener(null);
                sharedHolder.itemView.setOnClickListener(null);
            }
        }

        /**
         * Returns false when the phone container is not showing. Otherwise the first child dialog
         * resets its boards, then every child is removed and the container goes GONE.
         */
        public static boolean hideExplorePhone(SharedTab sharedTab) {
            if (sharedTab.explorePhoneContainer.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (sharedTab.explorePhoneContainer.getChildCount() > 0) {
                ((CircuitExploreDialog) sharedTab.explorePhoneContainer.getChildAt(0)).resetBoards();
            }
            sharedTab.explorePhoneContainer.removeAllViews();
            sharedTab.explorePhoneContainer.setVisibility(View.GONE);
            return true;
        }

        /**
         * The pane goes back to INVISIBLE rather than GONE and the selection is cleared; the old
         * row is rebound only when it was a real position, so its highlight goes and -1 is never
         * notified.
         */
        public static void hideExploreDialog(SharedTab sharedTab) {
            if (sharedTab.exploreContainer.getVisibility() == View.VISIBLE) {
                if (sharedTab.exploreContainer.getChildCount() > 0) {
                    ((CircuitExploreDialog) sharedTab.exploreContainer.getChildAt(0)).resetBoards();
                }
                sharedTab.exploreContainer.removeAllViews();
                sharedTab.exploreContainer.setVisibility(View.INVISIBLE);
                int oldPosition = sharedTab.adapter.selectedPosition;
                sharedTab.adapter.selectedPosition = -1;
                if (oldPosition >= 0) {
                    sharedTab.adapter.notifyItemChanged(oldPosition);
                }
            }
        }
    }

    /**
     * Row views for one project. bottomView is the action bar whose top padding animateBottomView
     * and onBindViewHolder drive: 0 when collapsed, about the item height when expanded.
     */
    public class ProjectHolder extends RecyclerView.ViewHolder {
        public final View bottomView;
        public TextView connCount;
        public View deleteButton;
        public TextView elemCount;
        public View renameButton;
        public View moreButton;
        public TextView nameView;
        public TextView dateView;
        public View downloadedIcon;
        public View icon;

        public ProjectHolder(View view) {
            super(view);
            new DecelerateInterpolator(2f);
            this.nameView = view.findViewById(R.id.project_name);
            this.elemCount = view.findViewById(R.id.elem_num);
            this.connCount = view.findViewById(R.id.conn_num);
            this.dateView = view.findViewById(R.id.date_modified);
            view.findViewById(R.id.project_delete_dim);
            this.deleteButton = view.findViewById(R.id.project_delete_dim_delete);
            view.findViewById(R.id.project_delete_dim_cancel);
            view.findViewById(R.id.recents_item_available_io);
            view.findViewById(R.id.recent_item_has_timediagrams);
            this.moreButton = view.findViewById(R.id.recent_item_more);
            this.bottomView = view.findViewById(R.id.bottom_view);
            this.renameButton = view.findViewById(R.id.project_delete_dim_rename);
            this.downloadedIcon = view.findViewById(R.id.ic_image_downloaded);
            this.icon = view.findViewById(R.id.ic_image);
        }

        /**
         * Does nothing when the bar is already in the requested state: expanding needs padding at
         * or below 0, collapsing needs padding other than 0. Over 300 ms the padding goes from 0
         * up to the item height when expanding, or from its current value down to 0 when
         * collapsing; a collapsing bar becomes INVISIBLE on the last frame. Example with height
         * 120: expanding reaches 60 when the animated value is 0.5 and ends at 120.
         */
        public void animateBottomView(final boolean expand) {
            final int height = this.itemView.getHeight();
            final View view = bottomView;
            // Height and starting padding are read once at the call, so the whole run uses those
            // values even if the row changes size meanwhile.
            final int paddingTop = view.getPaddingTop();
            if ((!expand || paddingTop <= 0) && (expand || paddingTop != 0)) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                valueAnimator.setDuration(300);
                if (expand) {
                    view.setVisibility(View.VISIBLE);
                }
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        int startPadding = paddingTop;
                        view.setPadding(0, (int) (startPadding > 0 ? (1.0f - floatValue) * ((float) startPadding) : floatValue * ((float) height)), 0, 0);
                        if (!expand && floatValue == 1.0f) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                valueAnimator.start();
            }
        }
    }

    /**
     * Binds projects in list order, with selectedProjects deciding which rows show their action
     * bar.
     */
    public class ProjectsAdapter extends RecyclerView.Adapter {
        public final RecentsFragment fragment = RecentsFragment.this;
        public ArrayList<Project> projects = new ArrayList<>();
        /**
         * Formats the modified date as abbreviated weekday, two-digit day, abbreviated month and
         * year, in the default locale.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM, yyyy");

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ProjectHolder projectHolder = (ProjectHolder) viewHolder;
            Project project = this.projects.get(position);
            SimpleDateFormat simpleDateFormat = this.dateFormat;
            // Selection is by position, so selectedProjects must shift whenever rows move;
            // ProjectsTab.shiftSelected does that for removals and insertions.
            boolean selected = selectedProjects.contains(position);
            String separator = ": ";
            // A project with an empty or null title shows the unknown_project string instead.
            if (TextUtils.isEmpty(project.title)) {
                projectHolder.nameView.setText(projectHolder.nameView.getContext().getResources().getString(R.string.unknown_project));
            } else {
                projectHolder.nameView.setText(project.title);
            }

            TextView elemCountView = projectHolder.elemCount;
            StringBuilder elemBuilder = new StringBuilder();
            ViewUtils.appendResourceString(projectHolder.nameView, R.string.elements_count, elemBuilder, separator);
            ViewUtils.appendAndSetText(elemBuilder, project.elementsCount, elemCountView);
            TextView connCountView = projectHolder.connCount;
            StringBuilder connBuilder = new StringBuilder();
            ViewUtils.appendResourceString(projectHolder.nameView, R.string.connections_count, connBuilder, separator);
            ViewUtils.appendAndSetText(connBuilder, project.connectionsCount, connCountView);


            int paddingTop = projectHolder.bottomView.getPaddingTop();
            View bottomView = projectHolder.bottomView;


            // A rebound row takes its padding from its selection: a selected row keeps a positive
            // padding it already has, or gets the item height; an unselected row gets 0 and
            // becomes INVISIBLE. A row bound before its first layout has height 0, so a selected
            // one then starts with padding 0.
            if (selected) {
                if (paddingTop <= 0) {
                    paddingTop = projectHolder.itemView.getHeight();
                }
            } else {
                paddingTop = 0;
            }


            bottomView.setPadding(0, paddingTop, 0, 0);
            bottomView = projectHolder.bottomView;
            int visibility = selected ? View.VISIBLE : View.INVISIBLE;
            bottomView.setVisibility(visibility);
            Context context = projectHolder.nameView.getContext();


            String dateModString = simpleDateFormat.format(project.modified);
            projectHolder.dateView.setText(context.getResources().getString(R.string.modified) + ": " + dateModString);

            // A nonzero shareId shows the downloaded icon in place of the normal one.
            if (project.shareId != 0) {
                projectHolder.downloadedIcon.setVisibility(View.VISIBLE);
                projectHolder.icon.setVisibility(View.GONE);
            } else {
                projectHolder.downloadedIcon.setVisibility(View.GONE);
                projectHolder.icon.setVisibility(View.VISIBLE);
            }
            // Listeners are created per bind with this row's project and holder, and removed in
            // onViewRecycled.
            projectHolder.itemView.setOnClickListener(new OpenProjectClickListener(this, project));
            projectHolder.moreButton.setOnClickListener(new ToggleSelectionListener(this, projectHolder));
            projectHolder.deleteButton.setOnClickListener(new DeleteProjectClickListener(this, projectHolder, project));
            projectHolder.renameButton.setOnClickListener(new RenameProjectClickListener(this, projectHolder));
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
            ProjectHolder projectHolder = (ProjectHolder) viewHolder;
            projectHolder.itemView.setOnClickListener(null);
            projectHolder.deleteButton.setOnClickListener(null);
            projectHolder.renameButton.setOnClickListener(null);
            projectHolder.moreButton.setOnClickListener(null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate2(parent, R.layout.recent_project_item_layout, parent, false);
            return new ProjectHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.projects.size();
        }
    }

    /**
     * Controls the profile overlay: the EditProfileDialog in it, the last decoded avatar
     * (pendingBitmap) and the URI it came from, which onSaveInstanceState stores.
     */
    public class ProfileEditor {
        public final RecentsFragment fragment = RecentsFragment.this;
        /**
         * changed is set true by reset and false after a successful avatar decode.
         */
        public boolean changed;
        public ViewGroup container;
        public Bitmap pendingBitmap;
        public Uri avatarUri;
        public int maxAvatarSize;
        public EditProfileDialog dialog;

        public ProfileEditor(ViewGroup viewGroup) {
            // maxAvatarSize is the pixel limit loadAvatar scales toward.
            this.maxAvatarSize = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.profile_edit_change_size);
            this.container = viewGroup;
            this.dialog = (EditProfileDialog) viewGroup.findViewById(R.id.edit_profile_dlg);
            viewGroup.findViewById(R.id.profile_edit_dim).setOnClickListener(new PanelDismissListener(this, RecentsFragment.this));
            this.dialog.setListener(new ProfileDialogCallbackImpl(this, RecentsFragment.this));
        }

        /**
         * Discards any decoded avatar and shows the stored username and avatar; used before
         * showing the overlay, including on restore.
         */
        public final void reset() {
            this.pendingBitmap = null;
            this.dialog.setName(Prefs.getUsername(RecentsFragment.this.getActivity()));
            this.dialog.setAvatar(Prefs.getAvatar(RecentsFragment.this.getActivity()));
            this.changed = true;
        }

        /**
         * Decodes in two passes: bounds only, to learn the size, then a sampled decode. The stream
         * is reopened between them because the first pass has consumed it. avatarUri is set before
         * any decoding, so it is kept even if decoding fails; every failure is swallowed and both
         * handles are closed in finally.
         */
        public final void loadAvatar(Uri uri) {
            if (uri != null) {
                ParcelFileDescriptor pfd = null;
                FileInputStream fileInputStream = null;
                try {
                    this.avatarUri = uri;
                    pfd = RecentsFragment.this.getActivity().getContentResolver().openFileDescriptor(uri, "r");
                    fileInputStream = new FileInputStream(pfd.getFileDescriptor());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(fileInputStream, null, options);
                    fileInputStream.close();
                    pfd.close();
                    pfd = RecentsFragment.this.getActivity().getContentResolver().openFileDescriptor(uri, "r");
                    fileInputStream = new FileInputStream(pfd.getFileDescriptor());
                    options.inJustDecodeBounds = false;
                    int width = options.outWidth;
                    int height = options.outHeight;
                    int maxSize = this.maxAvatarSize;
                    int sampleSize;
                    // Smallest power of two that brings both sides within the limit, then one step back.
                    for (sampleSize = 1; width / sampleSize > maxSize || height / sampleSize > maxSize; sampleSize *= 2) {
                    }
                    if (sampleSize > 1) {
                        sampleSize /= 2;
                    }
                    // Example with a 1000 by 800 image and a limit of 200: the loop stops at 8
                    // (125 by 100), the step back gives 4, and the bitmap comes out about 250 by
                    // 200, so a side may exceed the limit by up to a factor of two.
                    options.inSampleSize = sampleSize;
                    Bitmap decodeStream = BitmapFactory.decodeStream(fileInputStream, null, options);
                    this.pendingBitmap = decodeStream;
                    // The decoded bitmap goes into the dialog at once and is kept in
                    // pendingBitmap.
                    this.dialog.setAvatar(decodeStream);
                    this.changed = false;
                    fileInputStream.close();
                } catch (Throwable unused) {
                } finally {
                    closeQuietly(fileInputStream);
                    closeQuietly(pfd);
                }
            }
        }

        /**
         * Null is skipped and close errors are ignored, so the finally block can call it on
         * handles that are already closed.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * Treats anything but GONE as open, INVISIBLE included. It unlocks the drawer, fades the
         * overlay out over 200 ms and leaves the rest to HideOnAnimationEndListener; the true
         * result tells isOverlay that back was consumed.
         */
        public static boolean hide(ProfileEditor profileEditor) {
            if (profileEditor.container.getVisibility() != View.GONE) {
                profileEditor.owner().drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(200);
                alphaAnimation.setAnimationListener(new HideOnAnimationEndListener(profileEditor));
                profileEditor.container.startAnimation(alphaAnimation);
                return true;
            }
            return false;
        }

        private RecentsFragment owner() {
            return RecentsFragment.this;
        }
    }

    /**
     * Drawer header showing the stored username, the avatar and the project count.
     */
    public class ProfileHeader {
        public String titlePrefix;
        public TextView nameView;
        public AvatarView avatar;
        public TextView projectsCount;

        public ProfileHeader(ViewGroup viewGroup) {
            // The projects label plus ": " is built once here, so the constructor needs an
            // attached activity.
            this.titlePrefix = owner().getActivity().getResources().getString(R.string.projects) + ": ";
            this.nameView = viewGroup.findViewById(R.id.profile_name);
            this.avatar = viewGroup.findViewById(R.id.avatar);
            this.projectsCount = viewGroup.findViewById(R.id.projects_count);
        }

        /**
         * Reads name and avatar from Prefs and the count from the projects adapter, so it must
         * follow every adapter change; onPostExecute and onProjectChanged call it. Example: with 7
         * projects the count reads as the projects label, a colon and 7.
         */
        public static void refresh(ProfileHeader profileHeader) {
            Bitmap avatar = Prefs.getAvatar(profileHeader.owner().getActivity());
            int projectCount = profileHeader.owner().projectsTab.adapter.getItemCount();
            String username = Prefs.getUsername(profileHeader.owner().getActivity());
            profileHeader.nameView.setText(username);
            profileHeader.avatar.setImageBitmap(avatar);
            profileHeader.projectsCount.setText(profileHeader.titlePrefix + projectCount);
        }

        private RecentsFragment owner() {
            return RecentsFragment.this;
        }
    }

    /**
     * The Runnable behind postAfterDrawerClose; afterClose is replaced on each post, and with a
     * null one the task only closes the drawer.
     */
    public class DrawerCloseTask implements Runnable {
        public Runnable afterClose;

        public DrawerCloseTask() {
        }

        public void run() {
            drawerLayout.closeDrawer(Gravity.START);
            if (afterClose != null) {
                afterClose.run();
            }
        }
    }

    /**
     * A second guard on top of openProject's debounce: after opening, further runs are ignored for
     * 1000 ms. Example: taps at 0 and 50 ms post one run at 150 ms, which opens the project; a tap
     * at 600 ms runs at 700 ms and is dropped because running stays set until about 1150 ms.
     */
    public class OpenProjectTask implements Runnable {
        public String projectName;
        public boolean running;

        public OpenProjectTask() {
        }

        public void run() {
            if (!this.running) {
                this.running = true;
                openProject(projectName, false);
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        OpenProjectTask.this.running = false;
                    }
                }, 1000);
            }
        }


    }

    /**
     * The same 1000 ms guard for tutorial opens: selectTab's 200 ms debounce posts this task, and
     * only the first run in each window replaces the fragment.
     */
    public class TabSwitchTask implements Runnable {
        public int tab;
        public boolean running;

        public TabSwitchTask() {
        }

        public void run() {
            if (!this.running) {
                this.running = true;
                RecentsFragment.selectTab(RecentsFragment.this, this.tab, false);
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        TabSwitchTask.this.running = false;
                    }
                }, 1000);
            }
        }
    }

    /**
     * The drawer's callbacks; the runnables they post reach the fragment through it.
     */
    public abstract class DrawerOwner implements DrawerController.DrawerCallbacks {
        public final RecentsFragment fragment = RecentsFragment.this;
    }

    public class ImportHandler {
        public ImportHandler() {
        }
    }
}
