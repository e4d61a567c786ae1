/*
 * Runs a home screen: a drawer layout whose bottom bar switches between a projects list, a
 * tutorials panel and a learning panel, with a profile editing overlay on top. B builds every
 * panel from the inflated layout, registers the projects panel as a ProjectStorage listener until
 * C, and starts LoadRecentsTask, which reads the projects directory off the main thread and fills
 * the adapter. Tabs change through each panel's static visibility method, which fades containers,
 * hides the previous tab and records currentTab. Reused delayed Runnables posted on drawerLayout
 * debounce repeated taps before navigating. selectedPositions is shared between row binding and
 * list updates.
 */
package app.editor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circuit.editor.ActivityHost;
import app.circuit.editor.BaseScreenFragment;
import app.circuit.editor.CircuitEditFragment;
import app.circuit.editor.MainHost;
import app.circuit.editor.TutorialsFragment;
import app.drawer.BannerCallbacks;
import app.drawer.DrawerController;
import app.learn.LearnCatalog;
import app.learn.LearnItem;
import app.circuit.view.Prefs;
import app.circuit.view.TrialState;
import app.project.Project;
import app.project.ProjectStorage;
import app.render.CircuitXmlHelper;
import app.ruler.Ruler;
import app.tutorial.TutorialAdapter;
import app.tutorial.TutorialSteps;
import ui.util.ViewUtils;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.AvatarView;
import com.jallevex.logiccircuitsimulator.ui.BottomNavigationBarView;
import com.jallevex.logiccircuitsimulator.ui.EditProfileDialog;
import com.jallevex.logiccircuitsimulator.ui.RecentsRecyclerView;
import com.jallevex.logiccircuitsimulator.ui.TutorialView2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**
 * Navigation and theme changes go through activityHost and mainListener. setNavigator and
 * setListener2 set them, and both are cast to MainActivity. While the needed one is null, that
 * action is skipped.
 */
public class RecentsFragment extends BaseScreenFragment {
    public DrawerLayout drawerLayout;
    public BottomNavigationBarView bottomNav;
    public ProjectsPanel projectsSection;
    public ImportPanel importSection;
    public View loadingContainer;
    public View fab;
    public ProfilePanel profileSection;
    public DrawerProfile drawerProfile;
    public TutorialPanel tutorialsSection;
    public LearnPanel learnSection;
    public ActivityHost activityHost;
    public MainHost mainListener;

    public View emptyView;
    public View buyBanner;
    public static final int DEFAULT_FLAG = 0;
    /**
     * Id of the tab shown. Only updateTabUi and the restore in B write it, and H saves it under
     * "current_tab". Callers read it before updateTabUi to find the tab being left.
     */
    public int currentTab = R.id.projects_tab;

    public DrawerController bannerController;

    /**
     * Single reused instances. Callers remove any pending post of the same object before posting
     * it again, so at most one open or tab switch is queued at a time, and its fields hold only
     * the latest request.
     */
    public OpenProjectTask openProjectTask = new OpenProjectTask();
    public TabSwitchTask tabSwitchTask = new TabSwitchTask();

    public DrawerLayout.f drawerListener = new DrawerLayout.f() {

        @Override
        public void a(View drawerView, float slideOffset) {
            int slideState = slideOffset > 1.0f ? 1 : slideOffset == 1.0f ? 0 : -1;
        }
    };

    /**
     * Each tab asks its own panel to become visible. If that panel is already showing, the call
     * only reselects the tab in the bar, so repeated taps cause no fade. Ids other than the three
     * tabs are ignored.
     */
    public View.OnClickListener bottomNavListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.projects_tab) {
                ProjectsPanel.setProjectsVisible(projectsSection, true);
            } else if (v.getId() == R.id.tutorials_tab) {
                TutorialPanel.setTutorialsVisible(tutorialsSection, true);
            } else if (v.getId() == R.id.learning_tab) {
                LearnPanel.setLearnVisible(learnSection, true);
            }
        }
    };

    /**
     * Creates a project under the next free name from ProjectStorage. Because animate is true, the
     * editor opens after openProjectTask's 100 ms delay. Nothing happens while f() returns null.
     */
    public View.OnClickListener newProjectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            b.l.a.e activity = f();
            if (activity != null) {
                openProject(ProjectStorage.nextProjectName(activity), true);
            }
        }
    };

    /**
     * Shared by postDrawerAction, so only the most recently requested drawer action is pending.
     */
    public DrawerCloseTask drawerCloseTask = new DrawerCloseTask();

    /**
     * LoadRecentsTask.onPreExecute posts this with a 3000 ms delay and onPostExecute removes it.
     * The loading view therefore appears only if reading the projects takes longer than three
     * seconds.
     */
    public Runnable showLoadingRunnable = new Runnable() {

        @Override
        public void run() {
            loadingContainer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Adapter positions whose bottom action row is open. ProjectsAdapter.f reads it when binding.
     * shiftSelected rewrites it whenever onProjectChanged inserts or removes a row, so the marks
     * stay on the same projects.
     */
    public Set<Integer> selectedPositions = new HashSet<>();

    /**
     * Inflates the recents layout and builds each panel around its part of the view tree. It then
     * wires the bottom bar, fab, empty-state button and drawer callbacks, restores saved tab and
     * profile state, and starts loading projects. Panels look up their views in their
     * constructors, so they must be built after inflation and before the restore code that uses
     * profileSection.
     */
    @Override
    public View B(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.recents, container, false);
        // Right-to-left layouts pin the logo to the end. Any error while reading the configuration
        // is swallowed and leaves the default scale type.
        try {
            final Configuration config = container.getContext().getResources().getConfiguration();
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                ((ImageView) result.findViewById(R.id.recents_logo_img)).setScaleType(ImageView.ScaleType.FIT_END);
            }
        } catch (Throwable e) {
        }
        drawerLayout = (DrawerLayout) result.findViewById(R.id.drawer_layout);
        drawerLayout.a(drawerListener);
        bottomNav = ((BottomNavigationBarView) result.findViewById(R.id.recents_bottom_navigation));
        bottomNav.setListener(bottomNavListener);
        projectsSection = new ProjectsPanel((ViewGroup) result.findViewById(R.id.recents_new_container));
        loadingContainer = result.findViewById(R.id.recent_loading_container);
        fab = result.findViewById(R.id.fab);
        fab.setOnClickListener(newProjectListener);
        profileSection = new ProfilePanel((ViewGroup) result.findViewById(R.id.profile_info_container));
        drawerProfile = new DrawerProfile((ViewGroup) result.findViewById(R.id.drawer_profile_info));
        importSection = new ImportPanel();
        tutorialsSection = new TutorialPanel((ViewGroup) result.findViewById(R.id.tutorials_container));
        learnSection = new LearnPanel((ViewGroup) result.findViewById(R.id.learns_container));
        emptyView = result.findViewById(R.id.empty_recents);
        buyBanner = result.findViewById(R.id.buy_banner);
        final b.l.a.e activity = f();
        if (activity != null) {
            if (!TrialState.isPremium(activity)) {
                Boolean normalUser = TrialState.normalUser;
            }
            buyBanner.setVisibility(View.GONE);
            TextView buyBannerTextView = ((TextView) buyBanner.findViewById(R.id.buy_banner_text));
        }
        buyBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Objects.requireNonNull(mainListener);
            }
        });
        // Does the same as the fab: takes the next free name and opens it after the 100 ms delay.
        result.findViewById(R.id.empty_projects_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.l.a.e activity = f();
                if (activity != null) {
                    openProject(ProjectStorage.nextProjectName(activity), true);
                }
            }
        });
        // The listener removes itself first, so it fires once. Selecting currentTab after the
        // first layout pass lets a tab restored from the bundle be highlighted once the bar has
        // been laid out.
        result.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                result.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bottomNav.setSelected(currentTab);
            }
        });
        // Restore runs in the order showProfile, setName, loadAvatar. showProfile fills the stored
        // name and avatar, the saved name then overrides the stored one, and a non-null saved URI
        // is decoded again to replace the avatar. A missing "current_tab" key keeps the current
        // tab.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_tab", currentTab);
            Objects.requireNonNull(projectsSection);
            Objects.requireNonNull(profileSection);
            if (savedInstanceState.getBoolean("profile_visible", false)) {
                profileSection.showProfile();
                profileSection.root.setVisibility(View.VISIBLE);
                profileSection.editDialog.setName(savedInstanceState.getString("profile_name", ""));
                Uri avatar = savedInstanceState.getParcelable("profile_avatar");
                profileSection.loadAvatar(avatar);
            }
        }
        // Drawer actions that leave this screen go through postDrawerAction, which waits 300 ms
        // and calls drawerLayout.c before running them. Theme and dark-mode changes go straight to
        // the host. The remaining callbacks delegate to BannerCallbacks and return its results
        // unchanged.
        bannerController = new DrawerController(f(), (ViewGroup) result, new DrawerController.DrawerCallbacks() {
            @Override
            public void onLabelsVisibilityChanged(boolean visible) {
                BannerCallbacks.onLabelsVisibilityChanged(this, visible);
            }

            @Override
            public void onEditProfileClicked() {
                postDrawerAction(RecentsFragment.this, new OpenRecentsFromDrawerTask(this));
            }

            @Override
            public void onAvatarFrameClicked() {
                BannerCallbacks.onAvatarFrameClicked(this);
            }

            @Override
            public void onHelpClicked() {
                BannerCallbacks.onHelpClicked(this);
            }

            @Override
            public void onExportProjectClicked() {
                BannerCallbacks.onExportProjectClicked(this);
            }

            @Override
            public void onElectroClicked() {
                postDrawerAction(RecentsFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        MainHost listener = mainListener;
                        if (listener != null) {
                            Objects.requireNonNull(listener);
                        }
                    }
                });
            }

            @Override
            public void onThemeSelected(final int mode) {
                if (mainListener != null) {
                    ((MainActivity) mainListener).applyTheme(mode);
                }
            }

            @Override
            public void onDarkModeChanged(boolean isDark) {
                if (mainListener != null) {
                    ((MainActivity) mainListener).setDarkMode(isDark);
                }
            }

            @Override
            public boolean onSnappingChanged(boolean on) {
                return BannerCallbacks.onSnappingChanged(this, on);
            }

            @Override
            public boolean onVibrationChanged(boolean on) {
                return BannerCallbacks.onVibrationChanged(this, on);
            }

            @Override
            public void onUnitsChanged(Ruler.Unit unit) {
                BannerCallbacks.onUnitsChanged(this, unit);
            }

            @Override
            public void onGridVisibleChanged(boolean visible) {
                BannerCallbacks.onGridVisibleChanged(this, visible);
            }

            @Override
            public void onGoPremiumClicked() {
                postDrawerAction(RecentsFragment.this, new OpenDocumentTask(this));
            }

            @Override
            public void onTutorialsClicked() {
                postDrawerAction(RecentsFragment.this, new ShowPanelTask(this));
            }

            @Override
            public void onImportProjectClicked() {
                postDrawerAction(RecentsFragment.this, new FadeInTask(this));
            }
        });
        // SERIAL_EXECUTOR runs queued AsyncTasks one at a time in submission order. Registering
        // projectsSection lets later storage events insert, replace or remove rows; C unregisters
        // it.
        new LoadRecentsTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        ProjectStorage.listeners.add(projectsSection);
        return result;
    }

    /**
     * Unregisters the projects panel from ProjectStorage.listeners, pairing the registration in B,
     * so storage events no longer reach this fragment's adapter and views.
     */
    @Override
    public void C() {
        ProjectStorage.listeners.remove(projectsSection);
        C = true;
    }

    /**
     * With animate, the request is debounced through tabSwitchTask: any pending post is cancelled,
     * tabId is overwritten, and the task runs after 200 ms, calling back here with animate false.
     * Without animate, it replaces this fragment with TutorialsFragment.newInstance(tabId) through
     * activityHost, or does nothing if no host is set.
     */
    public static void selectTab(final RecentsFragment recentsFragment, final int tabId, boolean animate) {
        if (animate) {
            recentsFragment.drawerLayout.removeCallbacks(recentsFragment.tabSwitchTask);
            recentsFragment.tabSwitchTask.tabId = tabId;
            recentsFragment.drawerLayout.postDelayed(recentsFragment.tabSwitchTask, 200);
            return;
        }
        if (recentsFragment.activityHost != null) {
            final TutorialsFragment fragment = TutorialsFragment.newInstance(tabId);
            ((MainActivity) recentsFragment.activityHost).replaceFragment(fragment);
        }
    }

    /**
     * Removes this fragment from TrialState.pendingCallbacks, undoing the add made in G.
     */
    @Override
    public void E() {
        C = true;
        TrialState.pendingCallbacks.remove(this);
    }

    /**
     * Registers in TrialState.pendingCallbacks and refreshes the drawer's premium views.
     * updatePremiumVisibility runs only when the controller, the view held in E and f() are all
     * non-null.
     */
    @Override
    public void G() {
        C = true;
        TrialState.pendingCallbacks.add(this);
        final ViewGroup container = (ViewGroup) this.E;
        final b.l.a.e activity = f();
        if (bannerController != null && container != null && activity != null) {
            bannerController.updatePremiumVisibility(activity, container);
        }
        if (activity != null) {
            if (!TrialState.isPremium(activity)) {
                Boolean normalUser = TrialState.normalUser;
            }
            buyBanner.setVisibility(View.GONE);
        }
        if (f() != null) {
            ((TextView) buyBanner.findViewById(R.id.buy_banner_text)).setText(R.string.payment_error);
        }
    }


    /**
     * Writes the keys that B reads back. The current tab is always saved; the profile name and
     * avatar URI are saved only while the profile overlay is visible. avatarUri may be null, in
     * which case loadAvatar in B returns at once.
     */
    @Override
    public void H(Bundle outState) {
        outState.putInt("current_tab", currentTab);
        Objects.requireNonNull(projectsSection);
        if (profileSection.root.getVisibility() == View.VISIBLE) {
            outState.putBoolean("profile_visible", true);
            outState.putString("profile_name", profileSection.editDialog.getName());
            outState.putParcelable("profile_avatar", profileSection.avatarUri);
        }
    }

    /**
     * Returns true when it consumed the request. It first tries to fade out an open profile
     * overlay. Otherwise it calls drawerLayout.c when drawerLayout.n reports true for the start
     * gravity. False means neither applied.
     */
    @Override
    public boolean isOverlay() {
        boolean z = ProfilePanel.hideProfile(profileSection);
        // 8388611 is Gravity.START
        if (!z && drawerLayout.n(8388611)) {
            drawerLayout.c(8388611);
            z = true;
        }
        if (!z) {
            Objects.requireNonNull(projectsSection);
        }
        return z;
    }

    @Override
    public void setNavigator(ActivityHost navigator) {
        this.activityHost = navigator;
    }

    @Override
    public void setListener2(MainHost listener2) {
        this.mainListener = listener2;
    }

    /**
     * Runs at most once per second. running is set before switching and cleared 1000 ms later, and
     * a run that finds it set does nothing, so the request is dropped rather than deferred.
     * Example: a post firing at 200 ms switches tabs, another firing at 700 ms is ignored, and the
     * flag clears at 1200 ms.
     */
    public class TabSwitchTask implements Runnable {
        public int tabId;
        public boolean running;

        public TabSwitchTask() {
        }

        public void run() {
            if (!this.running) {
                this.running = true;
                selectTab(RecentsFragment.this, this.tabId, false);
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        TabSwitchTask.this.running = false;
                    }
                }, 1000);
            }
        }
    }

    /**
     * Uses the same one-second lock as TabSwitchTask. After openProject(name, false) runs, any run
     * within the next 1000 ms is dropped, so a double tap on a project opens one editor fragment.
     */
    public class OpenProjectTask implements Runnable {
        public String projectName;
        public boolean running;

        public OpenProjectTask() {
        }

        public void run() {
            if (!this.running) {
                this.running = true;
                RecentsFragment.this.openProject(this.projectName, false);
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        OpenProjectTask.this.running = false;
                    }
                }, 1000);
            }
        }
    }

    /**
     * Records tabId as currentTab, highlights it in the bar, and re-evaluates the empty view,
     * which depends on currentTab. The fab is hidden only on the tutorials and learning tabs;
     * every other id keeps it visible.
     */
    public static void updateTabUi(final RecentsFragment host, int tabId) {
        host.currentTab = tabId;
        host.bottomNav.setSelected(tabId);
        host.projectsSection.updateEmptyView();
        if (tabId == R.id.tutorials_tab || tabId == R.id.learning_tab) {
            host.fab.setVisibility(View.GONE);
        } else {
            host.fab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the panel belonging to tabId, which callers pass as the tab being left. Any id other
     * than projects or tutorials is treated as the learning tab. This must run before updateTabUi,
     * which overwrites currentTab.
     */
    public static void updateTabSections(RecentsFragment recentsFragment, int tabId) {
        if (tabId == R.id.projects_tab) {
            ProjectsPanel.setProjectsVisible(recentsFragment.projectsSection, false);
        } else if (tabId == R.id.tutorials_tab) {
            TutorialPanel.setTutorialsVisible(recentsFragment.tutorialsSection, false);
        } else {
            LearnPanel.setLearnVisible(recentsFragment.learnSection, false);
        }
    }

    /**
     * Each call cancels a pending action and stores the new one, so within 300 ms only the last
     * request runs. Example: onTutorialsClicked followed 100 ms later by onImportProjectClicked
     * runs only FadeInTask, 300 ms after the second call.
     */
    public static void postDrawerAction(final RecentsFragment recentsFragment, final Runnable onClosed) {
        recentsFragment.drawerLayout.removeCallbacks(recentsFragment.drawerCloseTask);
        recentsFragment.drawerCloseTask.onClosed = onClosed;
        recentsFragment.drawerLayout.postDelayed(recentsFragment.drawerCloseTask, 300);
    }

    /**
     * With animate true, the name is stored in openProjectTask, replacing any earlier pending
     * name, and the task is posted after 100 ms; it then calls back with animate false. That path
     * passes the name as the "project_name" argument of a new CircuitEditFragment through Q and
     * swaps it in through activityHost, doing nothing while the host is null.
     */
    public final void openProject(final String projectName, final boolean animate) {
        if (animate) {
            drawerLayout.removeCallbacks(openProjectTask);
            openProjectTask.projectName = projectName;
            drawerLayout.postDelayed(openProjectTask, 100);
        } else if (activityHost != null) {
            CircuitEditFragment fragment = new CircuitEditFragment();
            Bundle args = new Bundle();
            args.putString("project_name", projectName);
            fragment.Q(args);
            ((MainActivity) activityHost).replaceFragment(fragment);
        }
    }

    /**
     * Learning tab: a linear list of LearnCatalog.getVisibleItems(). On tablets the side container
     * is shown and rows lose their expand and collapse buttons.
     */
    public class LearnPanel {
        public ViewGroup learnContainer;
        public RecyclerView recycler;
        public boolean isTablet;
        public ScrollView scroller;
        public View container;

        public LearnPanel(ViewGroup parent) {
            container = parent;
            recycler = (RecyclerView) parent.findViewById(R.id.learning_recycler);
            isTablet = Prefs.isTablet(parent.getContext());
            scroller = (ScrollView) parent.findViewById(R.id.learn_scroller);
            learnContainer = (ViewGroup) parent.findViewById(R.id.learn_container);
            LearnAdapter adapter = new LearnAdapter();
            recycler.setAdapter(adapter);
            recycler.setLayoutManager(new LinearLayoutManager(j()));
            adapter.items = LearnCatalog.getVisibleItems();
            if (isTablet) {
                parent.findViewById(R.id.learn_container_scroll).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Row state lives here, not in the items. expandedPositions holds expanded rows by
         * position, and selectedIndex marks the highlighted row, which is highlighted only on
         * tablets.
         */
        public class LearnAdapter extends RecyclerView.e {
            public ArrayList<LearnItem> items = new ArrayList<>();
            public HashSet<Integer> expandedPositions = new HashSet<>();
            public int selectedIndex = 0;

            /**
             * Binds one row: text and icon come from the item, then the expanded state is applied.
             * Expanded rows get freshly inflated content from CircuitXmlHelper. Each bind installs
             * a new ItemSelectClick that captures this position.
             */
            @Override
            public void f(RecyclerView.b0 holder, final int position) {
                LearnViewHolder holder2 = (LearnViewHolder) holder;
                LearnItem item = this.items.get(position);
                boolean expanded = this.expandedPositions.contains(Integer.valueOf(position));
                boolean selected = Prefs.isTablet(holder2.a.getContext()) && this.selectedIndex == position;
                holder2.titleView.setText(item.titleRes);
                holder2.descriptionView.setText(item.descRes);
                holder2.iconView.setImageResource(item.iconRes);
                holder2.expandButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
                holder2.collapseButton.setVisibility(expanded ? View.VISIBLE : View.GONE);
                holder2.contentWrapper.setVisibility(expanded ? View.VISIBLE : View.GONE);
                if (expanded) {
                    // Clearing first keeps a recycled holder from stacking up content from earlier
                    // binds.
                    holder2.contentContainer.removeAllViews();
                    holder2.contentContainer.addView(CircuitXmlHelper.inflateItem(holder2.contentContainer, item));
                }
                // On tablets both buttons stay hidden whatever the expanded state, overriding the
                // lines above.
                if (isTablet) {
                    holder2.expandButton.setVisibility(View.GONE);
                    holder2.collapseButton.setVisibility(View.GONE);
                }
                holder2.a.setSelected(selected);
                holder2.headerView.setOnClickListener(new ItemSelectClick(this, holder2, item, position));
            }

            @Override
            public int a() {
                return this.items.size();
            }

            /**
             * Drops the header listener when the holder is recycled, so it does not keep
             * referencing an old item and position.
             */
            @Override
            public void h(RecyclerView.b0 holder) {
                ((LearnViewHolder) holder).headerView.setOnClickListener(null);
            }

            @Override
            public RecyclerView.b0 g(ViewGroup parent, int viewType) {
                View v = ViewUtils.inflate2(parent, R.layout.learn_info_holder, parent, false);
                return new LearnViewHolder(v);
            }
        }

        public class LearnViewHolder extends RecyclerView.b0 {
            public TextView titleView;
            public View headerView;
            public TextView descriptionView;
            public ImageView iconView;
            public View expandButton;
            public View collapseButton;
            public ViewGroup contentContainer;
            public ViewGroup contentWrapper;

            public LearnViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                descriptionView = (TextView) itemView.findViewById(R.id.description);
                iconView = (ImageView) itemView.findViewById(R.id.icon);
                expandButton = itemView.findViewById(R.id.expand);
                collapseButton = itemView.findViewById(R.id.collapse);
                contentContainer = (ViewGroup) itemView.findViewById(R.id.container);
                contentWrapper = (ViewGroup) itemView.findViewById(R.id.container_container);
                headerView = itemView.findViewById(R.id.header);
            }

            /**
             * Applies the same expanded or collapsed visuals as LearnAdapter.f to one holder,
             * including the tablet rule that hides both buttons. It does not rebind text, icon or
             * selection.
             */
            public void bindExpanded(LearnItem item, boolean expanded) {
                contentWrapper.setVisibility(expanded ? View.VISIBLE : View.GONE);
                if (expanded) {
                    contentContainer.removeAllViews();
                    contentContainer.addView(CircuitXmlHelper.inflateItem(contentContainer, item));
                }
                expandButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
                collapseButton.setVisibility(expanded ? View.VISIBLE : View.GONE);
                if (isTablet) {
                    expandButton.setVisibility(View.GONE);
                    collapseButton.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Returns true only when a fade starts. Showing sets VISIBLE before the fade-in so the
         * panel is drawn, hides the panel of the old currentTab, then records the learning tab.
         * Hiding sets collapsing, fades out over 100 ms, and leaves the rest to HideViewRunnable.
         * Example: from the projects tab, a show starts here, setProjectsVisible(false) fades the
         * projects panel, and currentTab becomes learning.
         */
        public static boolean setLearnVisible(LearnPanel panel, boolean visible) {
            final int v = visible ? View.VISIBLE : View.GONE;
            int containerVisibility = panel.container.getVisibility();
            if (v == containerVisibility) {
                // During a fade-out the container is still VISIBLE, so a show request lands here
                // and returns false. The collapsing flag keeps it from reselecting this tab.
                if (containerVisibility == View.VISIBLE && !panel.collapsing) {
                    updateTabUi(panel.outer(), R.id.learning_tab);
                }
                return false;
            }
            if (v == View.VISIBLE) {
                AlphaAnimation anim = ViewUtils.createFadeAnimation(0.0f, 1.0f, 100);
                panel.container.setVisibility(View.VISIBLE);
                panel.container.startAnimation(anim);
                updateTabSections(panel.outer(), panel.outer().currentTab);
                updateTabUi(panel.outer(), R.id.learning_tab);
            } else {
                panel.collapsing = true;
                AlphaAnimation anim = ViewUtils.createFadeAnimation(1.0f, 0.0f, 100);
                panel.container.startAnimation(anim);
                panel.container.postDelayed(new HideViewRunnable(panel), 100);
            }
            return true;
        }

        /**
         * Set to true when a fade-out starts; setLearnVisible reads it.
         */
        public boolean collapsing;

        private RecentsFragment outer() {
            return RecentsFragment.this;
        }
    }

    /**
     * Tutorials tab: a one-column grid of TutorialSteps.items whose page clicks go to
     * TutorialPageListener. On tablets the side container is shown and is filled at construction
     * with the tutorial at index 0.
     */
    public class TutorialPanel {
        public int minWidth;
        public boolean hidden;
        public boolean isTablet;
        public ViewGroup panel;
        public ViewGroup tutorialContainer;
        public GridLayoutManager layoutManager;
        public RecentsRecyclerView recycler;
        public TutorialAdapter adapter;

        public TutorialPanel(ViewGroup container) {
            minWidth = r().getDimensionPixelSize(R.dimen.tutorials_min_width);
            isTablet = Prefs.isTablet(container.getContext());
            if (isTablet) {
                container.findViewById(R.id.tutorials_tutorial_container_scroll).setVisibility(View.VISIBLE);
            }
            this.panel = container;
            tutorialContainer = (ViewGroup) container.findViewById(R.id.tutorials_tutorial_container);
            ViewGroup parent = (ViewGroup) container.findViewById(R.id.tutorial_scroller);
            recycler = (RecentsRecyclerView) container.findViewById(R.id.tutorials_recycler);
            adapter = new TutorialAdapter();
            adapter.listener = new TutorialPageListener(this, RecentsFragment.this);
            adapter.items = TutorialSteps.items;
            recycler.setAdapter(adapter);
            layoutManager = new GridLayoutManager(j(), 1);
            recycler.setLayoutManager(layoutManager);
            recycler.setListener(new RecentsLayoutListener(this, RecentsFragment.this));
            if (isTablet) {
                // removeAllViews first leaves the side container holding only the freshly inflated
                // TutorialView2.
                tutorialContainer.removeAllViews();
                TutorialView2 tutorialView = (TutorialView2) LayoutInflater.from(tutorialContainer.getContext()).inflate(R.layout.tutorial_view_layout2, tutorialContainer, false);
                tutorialView.setTutorial(TutorialSteps.titleResAt(0), TutorialsFragment.getTutorialSteps(0));
                tutorialContainer.addView(tutorialView);
            }
        }

        /**
         * Follows the same protocol as setLearnVisible, with hidden in place of collapsing and
         * HideBannerTask posted 100 ms after the fade-out starts.
         */
        public static boolean setTutorialsVisible(TutorialPanel panel, boolean visible) {
            int v = visible ? View.VISIBLE : View.GONE;
            if (v == panel.panel.getVisibility()) {
                if (v == View.VISIBLE && !panel.hidden) {
                    updateTabUi(panel.outer(), R.id.tutorials_tab);
                }
                return false;
            }
            if (v == View.VISIBLE) {
                AlphaAnimation anim = ViewUtils.createFadeAnimation(0.0f, 1.0f, 100);
                panel.panel.setVisibility(View.VISIBLE);
                panel.panel.startAnimation(anim);
                updateTabSections(panel.outer(), panel.outer().currentTab);
                updateTabUi(panel.outer(), R.id.tutorials_tab);
            } else {
                panel.hidden = true;
                AlphaAnimation anim = ViewUtils.createFadeAnimation(1.0f, 0.0f, 100);
                panel.panel.startAnimation(anim);
                panel.panel.postDelayed(new HideBannerTask(panel), 100);
            }
            return true;
        }

        private RecentsFragment outer() {
            return RecentsFragment.this;
        }
    }

    public class ImportPanel {

        public ImportPanel() {
        }
    }

    /**
     * Projects tab, and the storage listener registered in B. LoadRecentsTask replaces its
     * adapter's list in full, then onProjectChanged edits that list in place.
     */
    public class ProjectsPanel implements ProjectStorage.ProjectListener {
        public View recentTextView;
        public RecentsRecyclerView recycler;
        public ProjectsAdapter adapter;
        public View container;
        public boolean hidden;
        public GridLayoutManager layoutManager;

        public ProjectsPanel(ViewGroup container) {
            r().getDimensionPixelSize(R.dimen.recent_project_min_width);
            this.container = container;
            recycler = (RecentsRecyclerView) container.findViewById(R.id.projects_recycler);
            adapter = new ProjectsAdapter();
            recycler.setAdapter(adapter);
            layoutManager = new GridLayoutManager(j(), 1);
            recycler.setLayoutManager(layoutManager);
            recentTextView = container.findViewById(R.id.recent_recent_text);
            recycler.setListener(new RecentsScrollListener(this, RecentsFragment.this));
            recycler.h(new RecyclerScrollListener(this, RecentsFragment.this));
        }

        /**
         * Follows the same protocol as setLearnVisible, using hidden and HideOverlayTask.
         */
        public static boolean setProjectsVisible(ProjectsPanel panel, boolean visible) {
            final int v = visible ? View.VISIBLE : View.GONE;
            if (v == panel.container.getVisibility()) {
                if (v == View.VISIBLE && !panel.hidden) {
                    updateTabUi(panel.outer(), R.id.projects_tab);
                }
                return false;
            }
            if (v == View.VISIBLE) {
                AlphaAnimation anim = ViewUtils.createFadeAnimation(0.0f, 1.0f, 100);
                panel.container.setVisibility(View.VISIBLE);
                panel.container.startAnimation(anim);
                updateTabSections(panel.outer(), panel.outer().currentTab);
                updateTabUi(panel.outer(), R.id.projects_tab);
            } else {
                panel.hidden = true;
                AlphaAnimation anim = ViewUtils.createFadeAnimation(1.0f, 0.0f, 100);
                panel.container.startAnimation(anim);
                panel.container.postDelayed(new HideOverlayTask(panel), 100);
            }
            return true;
        }

        /**
         * Matches projects by fileName with Objects.equals, so null names compare equal to each
         * other. REMOVED drops the match if there is one. Any other event replaces a match in
         * place or, for an unknown file, inserts it by date. Each path keeps selectedPositions
         * aligned, then refreshes the drawer count and the empty view.
         */
        @Override
        public void onProjectChanged(ProjectStorage.ProjectEvent event, Project project) {
            int position = 0;
            if (ProjectStorage.ProjectEvent.REMOVED == event) {
                String key = project.fileName;
                Iterator<Project> it = this.adapter.projects.iterator();
                // position counts the projects before the match; with no match it ends at size and
                // the check below skips removal. Example: in [a, b, c], removing b stops at 1,
                // while removing d ends at 3.
                while (it.hasNext() && !Objects.equals(it.next().fileName, key)) {
                    position++;
                }
                if (position < this.adapter.projects.size()) {
                    this.adapter.projects.remove(position);
                    shiftSelected(position, -1);
                    this.adapter.e(position);
                }
            } else {
                Iterator<Project> it = this.adapter.projects.iterator();
                int index = 0;
                while (it.hasNext() && !Objects.equals(it.next().fileName, project.fileName)) {
                    index++;
                }
                // A known file keeps its row, so selectedPositions needs no shift.
                if (index < this.adapter.projects.size()) {
                    this.adapter.projects.remove(index);
                    this.adapter.projects.add(index, project);
                    this.adapter.d(index);
                } else {
                    // keep the list ordered by modification date, newest first
                    Iterator<Project> it2 = this.adapter.projects.iterator();
                    // Skips every project whose date is equal to or newer than the incoming one,
                    // so ties go after existing rows. Example: dates [10, 8, 5] and a new 8 give
                    // position 2, making [10, 8, new 8, 5].
                    while (it2.hasNext() && it2.next().modified.compareTo(project.modified) >= 0) {
                        position++;
                    }
                    this.adapter.projects.add(position, project);
                    shiftSelected(position, 1);
                    this.adapter.a.e(position, 1);
                    projectsSection.recycler.j0(position);
                }
            }
            DrawerProfile.updateProfile(drawerProfile);
            updateEmptyView();
        }

        /**
         * The empty view shows only on the projects tab with zero projects. On other tabs it is
         * hidden whatever the count.
         */
        public final void updateEmptyView() {
            if (currentTab != R.id.projects_tab || adapter.a() != 0) {
                RecentsFragment.this.emptyView.setVisibility(View.GONE);
            } else {
                RecentsFragment.this.emptyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Positions below position stay put, and higher ones move by delta. position itself moves
         * on insert and is dropped on removal. Example: {1, 3, 5} removing at 3 gives {1, 4}, and
         * inserting at 3 gives {1, 4, 6}.
         */
        private void shiftSelected(int position, int delta) {
            Set<Integer> shifted = new HashSet<>();
            for (Integer p : selectedPositions) {
                if (p < position) {
                    shifted.add(p);
                } else if (p > position || delta > 0) {
                    shifted.add(p + delta);
                }
            }
            selectedPositions.clear();
            selectedPositions.addAll(shifted);
        }

        private RecentsFragment outer() {
            return RecentsFragment.this;
        }
    }

    /**
     * Profile editing overlay. avatarUri remembers the last picked image for H, and avatarBitmap
     * holds its decoded form. avatarChanged is set by showProfile and cleared once a picked avatar
     * has been decoded.
     */
    public class ProfilePanel {
        public ViewGroup root;
        public EditProfileDialog editDialog;
        public Uri avatarUri;
        public int avatarSize;
        public boolean avatarChanged;
        public Bitmap avatarBitmap;

        public ProfilePanel(ViewGroup container) {
            avatarSize = container.getContext().getResources().getDimensionPixelSize(R.dimen.profile_edit_change_size);
            root = container;
            editDialog = (EditProfileDialog) container.findViewById(R.id.edit_profile_dlg);
            container.findViewById(R.id.profile_edit_dim).setOnClickListener(new DialogActionClick(this, RecentsFragment.this));
            editDialog.setListener(new ProfileDialogCallback(this, RecentsFragment.this));
        }

        /**
         * Returns false if the overlay is already gone. Otherwise it sets the drawer lock mode to
         * 0, DrawerLayout's unlocked mode, and fades the overlay out over 200 ms, handing the end
         * of the animation to HideAfterAnimationListener. Returning true tells isOverlay the
         * request was consumed.
         */
        public static boolean hideProfile(final ProfilePanel panel) {
            if (panel.root.getVisibility() == View.GONE) {
                return false;
            }
            panel.outer().drawerLayout.setDrawerLockMode(0);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(200);
            anim.setAnimationListener(new HideAfterAnimationListener(panel));
            panel.root.startAnimation(anim);
            return true;
        }

        /**
         * Resets the overlay to the stored values from Prefs and drops any previously decoded
         * bitmap.
         */
        public final void showProfile() {
            avatarBitmap = null;
            editDialog.setName(Prefs.getUsername(f()));
            editDialog.setAvatar(Prefs.getAvatar(f()));
            avatarChanged = true;
        }

        /**
         * Decodes in two passes because the first stream is consumed: a bounds-only pass reads the
         * size, then a reopened descriptor is decoded with a sample size. The loop finds the first
         * power of two that brings both sides within avatarSize, then steps back one, so at least
         * one side stays above it. Example: 1000x800 with size 200 reaches 8, backs off to 4, and
         * decodes about 250x200. Any failure is swallowed and leaves the previous avatar shown.
         */
        public final void loadAvatar(Uri avatarUri) {
            if (avatarUri == null) {
                return;
            }
            try {
                this.avatarUri = avatarUri;
                ParcelFileDescriptor pfd = f().getContentResolver().openFileDescriptor(avatarUri, "r");
                FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(fis, null, opts);
                fis.close();
                pfd = f().getContentResolver().openFileDescriptor(avatarUri, "r");
                fis = new FileInputStream(pfd.getFileDescriptor());
                opts.inJustDecodeBounds = false;
                int w = opts.outWidth;
                int h = opts.outHeight;
                int size = avatarSize;
                int sampleFactor = 1;
                while (w / sampleFactor > size || h / sampleFactor > size) {
                    sampleFactor *= 2;
                }
                if (sampleFactor > 1) {
                    sampleFactor /= 2;
                }
                opts.inSampleSize = sampleFactor;
                avatarBitmap = BitmapFactory.decodeStream(fis, null, opts);
                editDialog.setAvatar(avatarBitmap);
                avatarChanged = false;
                fis.close();
            } catch (Throwable ignored) {
            }
        }

        private RecentsFragment outer() {
            return RecentsFragment.this;
        }
    }

    /**
     * Drawer header showing the user name, the avatar and a count. The count's label is built once
     * at construction from R.string.projects plus ": ".
     */
    public class DrawerProfile {
        public AvatarView avatarView;
        public TextView projectsCountView;
        public TextView nameView;
        public String projectsLabelPrefix;

        public DrawerProfile(ViewGroup group) {
            projectsLabelPrefix = f().getResources().getString(R.string.projects) + ": ";
            nameView = (TextView) group.findViewById(R.id.profile_name);
            avatarView = (AvatarView) group.findViewById(R.id.avatar);
            projectsCountView = (TextView) group.findViewById(R.id.projects_count);
        }

        /**
         * Reads the name and avatar from Prefs on every call and takes the count from the current
         * adapter size. Callers therefore invoke it after the list is loaded and after each
         * change.
         */
        public static void updateProfile(DrawerProfile profile) {
            final Bitmap avatar = Prefs.getAvatar(profile.outer().f());
            final int size = profile.outer().projectsSection.adapter.a();
            final String user = Prefs.getUsername(profile.outer().f());
            profile.nameView.setText(user);
            profile.avatarView.setImageBitmap(avatar);
            profile.projectsCountView.setText(profile.projectsLabelPrefix + size);
        }

        private RecentsFragment outer() {
            return RecentsFragment.this;
        }
    }

    /**
     * Loads every project that can be read from the projects directory. onPreExecute runs first,
     * captures the context and schedules the delayed loading view. doInBackground builds the list
     * off the main thread, and onPostExecute hands it to the adapter.
     */
    public class LoadRecentsTask extends AsyncTask<Void, Void, Object> {
        public Context context;

        public LoadRecentsTask() {
        }

        /**
         * A missing or unlistable directory throws into the outer catch and yields an empty list.
         * Each file is loaded in its own try, so one unreadable file drops only that project.
         */
        public Object doInBackground(Void... args) {
            Prefs.getAvatar(context);
            ArrayList<Project> projects = new ArrayList<>();

            try {
                File f = new File(ProjectStorage.getProjectsDir(RecentsFragment.this.j()));
                if (!f.exists()) {
                    throw new Throwable();
                }
                String[] files = f.list();
                if (files == null) {
                    throw new Throwable();
                }
                for (String file : files) {
                    try {
                        projects.add(ProjectStorage.loadProject(new File(f + "/" + file), file));
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }
            return projects;
        }

        /**
         * Skipped while f() is null. Otherwise it cancels the delayed loading view and hides it,
         * installs the list, and sorts it in place with RecentComparator. It then notifies through
         * a.b() and refreshes the drawer count and empty view. The adapter holds this same list
         * object, so sorting after assigning it still reorders the rows it shows.
         */
        public void onPostExecute(Object result) {
            ArrayList<Project> projects = (ArrayList<Project>) result;
            if (RecentsFragment.this.f() != null) {
                loadingContainer.removeCallbacks(showLoadingRunnable);
                loadingContainer.setVisibility(View.GONE);
                ProjectsPanel panel = projectsSection;
                ProjectsAdapter adapter = panel.adapter;
                adapter.projects = projects;
                Collections.sort(projects, new RecentComparator(adapter));
                panel.adapter.a.b();
                DrawerProfile.updateProfile(drawerProfile);
                panel.updateEmptyView();
            }
        }

        public void onPreExecute() {
            context = drawerLayout.getContext();
            loadingContainer.postDelayed(showLoadingRunnable, 3000);
        }
    }

    /**
     * Calls drawerLayout.c with the start gravity, then runs the action last stored by
     * postDrawerAction, if there is one.
     */
    public class DrawerCloseTask implements Runnable {
        public Runnable onClosed;

        public DrawerCloseTask() {
        }

        @Override
        public void run() {
            drawerLayout.c(8388611);
            if (onClosed != null) {
                onClosed.run();
            }
        }
    }

    /**
     * Row views for one project. bottomView is the action row, opened and closed by animating its
     * top padding.
     */
    public class ProjectViewHolder extends RecyclerView.b0 {
        public TextView modifiedView;
        public final View bottomView;
        public View deleteButton;
        public View moreButton;
        public TextView nameView;
        public TextView connectionsView;
        public TextView elementsView;
        public View renameButton;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            new DecelerateInterpolator(2.0f);
            nameView = (TextView) itemView.findViewById(R.id.project_name);
            elementsView = (TextView) itemView.findViewById(R.id.elem_num);
            connectionsView = (TextView) itemView.findViewById(R.id.conn_num);
            modifiedView = (TextView) itemView.findViewById(R.id.date_modified);
            itemView.findViewById(R.id.project_delete_dim);
            deleteButton = itemView.findViewById(R.id.project_delete_dim_delete);
            itemView.findViewById(R.id.project_delete_dim_cancel);
            itemView.findViewById(R.id.recents_item_available_io);
            itemView.findViewById(R.id.recent_item_has_timediagrams);
            moreButton = itemView.findViewById(R.id.recent_item_more);
            bottomView = itemView.findViewById(R.id.bottom_view);
            renameButton = itemView.findViewById(R.id.project_delete_dim_rename);
        }

        /**
         * Animates only when the state changes: showing from zero padding, or hiding from non-zero
         * padding; otherwise it returns at once. Over 300 ms the padding shrinks from its start
         * value to 0 when it starts positive, or grows from 0 to maxHeight. Example: hiding from
         * 120 gives 90 at a quarter of the way, and at 1.0 the view turns INVISIBLE.
         */
        public void setBottomVisible(boolean visible) {
            int maxHeight = a.getHeight();
            final View target = bottomView;
            final int startHeight = target.getPaddingTop();
            if (!(visible && startHeight > 0) && (visible || startHeight != 0)) {
                ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
                anim.setDuration(300);
                if (visible) {
                    target.setVisibility(View.VISIBLE);
                }
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float percentage = ((Float) animation.getAnimatedValue()).floatValue();
                        int padding = startHeight > 0 ? (int) (((float) startHeight) * (1.0f - percentage)) : (int) (((float) maxHeight) * percentage);
                        target.setPadding(0, padding, 0, 0);
                        if (!visible && percentage == 1.0f) {
                            target.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Binds projects in list order and formats modification dates with the pattern above in the
     * default locale.
     */
    public class ProjectsAdapter extends RecyclerView.e {
        public ArrayList<Project> projects = new ArrayList<>();
        public SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM, yyyy");

        @Override
        public int a() {
            return projects.size();
        }

        /**
         * Binds the title, falling back to unknown_project when it is null or empty, then the
         * element and connection counts as "label: N" and the modification date. A selected row
         * keeps its padding, or takes a's height when the padding is zero, so it opens fully
         * without animating. Unselected rows reset to 0 and INVISIBLE. Fresh click listeners
         * capture this project.
         */
        @Override
        public void f(RecyclerView.b0 viewHolder, int pos) {
            ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
            Project project = projects.get(pos);
            SimpleDateFormat dateFormat = this.dateFormat;
            boolean isSelected = selectedPositions.contains(pos);
            Objects.requireNonNull(holder);
            holder.nameView.setText(!TextUtils.isEmpty(project.title) ? project.title : holder.nameView.getContext().getResources().getString(R.string.unknown_project));
            TextView textView = holder.elementsView;
            StringBuilder elementsText = new StringBuilder();
            ViewUtils.appendResourceString(holder.nameView, R.string.elements_count, elementsText, ": ");
            ViewUtils.appendAndSetText(elementsText, project.elementsCount, textView);
            textView = holder.connectionsView;
            StringBuilder connectionsText = new StringBuilder();
            ViewUtils.appendResourceString(holder.nameView, R.string.connections_count, connectionsText, ": ");
            ViewUtils.appendAndSetText(connectionsText, project.connectionsCount, textView);
            int paddingTop = holder.bottomView.getPaddingTop();
            if (isSelected) {
                if (paddingTop <= 0) {
                    paddingTop = holder.a.getHeight();
                }
            } else {
                paddingTop = 0;
            }
            holder.bottomView.setPadding(0, paddingTop, 0, 0);
            holder.bottomView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            String date;
            date = dateFormat.format(project.modified);
            holder.modifiedView.setText(holder.nameView.getContext().getResources().getString(R.string.modified) + ": " + date);
            holder.a.setOnClickListener(new OpenItemClick(this, project));
            holder.moreButton.setOnClickListener(new ToggleSelectClick(this, holder));
            holder.deleteButton.setOnClickListener(new DeleteItemClick(this, holder, project));
            holder.renameButton.setOnClickListener(new RenameItemClick(this, holder));
        }

        /**
         * Clears all four listeners on recycling, so a holder does not keep acting on a project it
         * no longer shows.
         */
        @Override
        public void h(RecyclerView.b0 viewHolder) {
            ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
            holder.a.setOnClickListener(null);
            holder.deleteButton.setOnClickListener(null);
            holder.renameButton.setOnClickListener(null);
            holder.moreButton.setOnClickListener(null);
        }

        @Override
        public RecyclerView.b0 g(ViewGroup parent, int viewType) {
            final View v = ViewUtils.inflate2(parent, R.layout.recent_project_item_layout, parent, false);
            return new ProjectViewHolder(v);
        }
    }

    /**
     * Ignores result code 0. Request 0 passes a picked image URI to loadAvatar. Request 1 reads a
     * project from the picked URI under the next free project name and saves it asynchronously
     * into the projects directory. Any import failure shows err_import_project as a long toast
     * when j() is non-null, and a missing URI does nothing.
     */
    @Override
    public void z(int requestCode, int resultCode, Intent data) {
        if (resultCode != 0) {
            if (requestCode == 0) {
                ProfilePanel panel = profileSection;
                Objects.requireNonNull(panel);
                if (data != null && data.getData() != null) {
                    panel.loadAvatar(data.getData());
                }
            } else if (requestCode == 1) {
                ImportPanel importPanel = importSection;
                Objects.requireNonNull(importPanel);
                if (data != null && data.getData() != null) {
                    try {
                        InputStream is = f().getContentResolver().openInputStream(data.getData());
                        String nextProjectName = ProjectStorage.nextProjectName(f());
                        Project project = ProjectStorage.loadProjectFromStream(is, nextProjectName);
                        File f = new File(ProjectStorage.getProjectsDir(j()));
                        ProjectStorage.saveProjectAsync(project, f, null, null);
                    } catch (Throwable e) {
                        if (j() != null) {
                            Toast.makeText(j(), R.string.err_import_project, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
}
