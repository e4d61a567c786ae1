/*
 * Keeps a built-in catalogue of sample circuit projects, searches it off the main thread, and
 * caches two preference values in static fields. search starts a SearchTask on AsyncTask's serial
 * executor, or parks it as the single pending task while another is running. When a task finishes,
 * onPostExecute either launches the pending task and drops the finished result, or clears
 * runningTask and hands the result to that task's callback. doInBackground loads and tokenizes the
 * catalogue on first use, keeps entries whose tags cover every query token, and sorts the matches
 * with ByRecentComparator. getLikes and loadShowSharedMsg read the calling activity's private
 * preferences once and return the cached value afterwards.
 */
package app.circuits.browse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ProjectBrowser {
    /**
     * Created when the class loads; every caller that goes through this field shares one
     * catalogue, one running task and one pending slot.
     */
    public static ProjectBrowser instance = new ProjectBrowser();

    public static String likesKey = "likes";
    /**
     * Null until getLikes first runs. After that the same set object is returned to every caller,
     * so a change made to it by one caller is seen by all later ones.
     */
    public static HashSet<Integer> likedIds;
    /**
     * Null until loadShowSharedMsg first runs; afterwards it holds the value read then, not any
     * later preference change.
     */
    public static java.lang.Integer showSharedMsg;

    // get ids of liked projects
    public static HashSet<Integer> getLikes(Activity a) {
        // A cached set wins, so preferences are read only while likedIds is null, whichever
        // activity is passed on later calls.
        HashSet<Integer> ids = likedIds;

        if(ids != null)
            return ids;

        SharedPreferences prefs = a.getPreferences(Context.MODE_PRIVATE);
        // The stored value is a space-separated list of ids; a missing key yields the empty
        // default.
        String s = prefs.getString(likesKey, "");

        if(s == null)
            s = "";

        // Example: "12 5  x 7" splits into "12", "5", "", "x", "7". The empty piece is skipped and
        // "x" fails to parse, leaving {12, 5, 7}. An empty string gives one empty piece and so an
        // empty set, and repeated ids collapse in the set.
        String[] parts = s.split(" ");
        ids = new HashSet<>();

        for(String id : parts) {
            if(TextUtils.isEmpty(id))
                continue;
            try {
                // Integer.valueOf throws for non-numeric pieces and for values outside int range;
                // catching Throwable drops such pieces without a trace.
                int idValue = Integer.valueOf(id);
                ids.add(idValue);
            } catch(Throwable ignored) {
            }
        }

        // Assigns and returns in one step, so an empty result is cached as well and a missing key
        // is not looked up again.
        return likedIds = ids;
    }

    // load and cache the show_shared_msg preference
    public static int loadShowSharedMsg(Activity a) {
        // Same read-once caching as getLikes: the preference is read only while showSharedMsg is
        // null.
        java.lang.Integer show = showSharedMsg;
        if(show != null)
            return show;

        SharedPreferences prefs = a.getPreferences(Context.MODE_PRIVATE);
        // A missing key gives 0, and that 0 is cached like any stored value.
        return showSharedMsg = prefs.getInt("show_shared_msg", 0);
    }

    /**
     * Starts empty and nothing here adds to it. The whole browser, this list included, is handed
     * to ByRecentComparator when matches are sorted.
     */
    public ArrayList<Integer> recentIds = new ArrayList<>();

    /**
     * Null until the first search's doInBackground calls loadProjects. Each call to loadProjects
     * replaces it with a new list.
     */
    public List<ProjectEntry> projects;
    /**
     * Non-null from the moment a task is started until its onPostExecute runs; search uses it to
     * decide between running now and queueing.
     */
    public SearchTask runningTask;
    /**
     * Holds at most one waiting task. A newer search overwrites it, so the overwritten task never
     * runs and its callback is never invoked.
     */
    public SearchTask pendingTask;

    /**
     * Example: searches for "a", "ad" and "add" in quick succession. "a" runs, "ad" becomes
     * pending, then "add" replaces it. When "a" finishes, its result is dropped and "add" runs,
     * and only the callback for "add" fires.
     */
    public void search(String query, SearchCallback callback) {
        SearchTask task = new SearchTask(query, callback);
        if(runningTask != null)
            pendingTask = task;
        else {
            runningTask = task;
            // The serial executor runs its tasks one at a time, in order with any other AsyncTasks
            // submitted to the same executor.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * onPostExecute hands the sorted matches of the latest search to searchComplete.
     */
    public interface SearchCallback {
        /**
         * In this class only onPostExecute calls this, always with success true and the sorted
         * list returned by doInBackground.
         */
        void searchComplete(boolean success, List<ProjectEntry> result);
    }

    public class SearchTask extends AsyncTask<Void, Void, List<ProjectEntry>> {
        /**
         * May be null; onPostExecute then finishes without notifying anyone.
         */
        public SearchCallback callback;
        public String query;

        public SearchTask(String query, SearchCallback callback) {
            this.query = query;
            this.callback = callback;
        }

        @Override
        public List<ProjectEntry> doInBackground(Void[] params) {
            final String queryLocal = query;

            // The lazy load runs on the background thread of the first task, so building and
            // tokenizing the catalogue stays off the main thread.
            if(projects == null)
                loadProjects();

            ArrayList<ProjectEntry> matches = new ArrayList<>();

            // A null or empty query returns every project, still sorted below.
            if(TextUtils.isEmpty(queryLocal)) {
                matches.addAll(projects);
            } else {
                // Lower-casing uses the default locale. Splitting on non-word characters turns
                // "4-bit add" into "4", "bit", "add". A leading separator, as in " adder", adds an
                // empty first token, while trailing separators add none because split drops
                // trailing empty strings.
                final String[] queryTiles = queryLocal.toLowerCase().split("[\\W]");

                for(ProjectEntry entry : projects) {
                    // a query without any tokens matches nothing
                    boolean match = queryTiles.length > 0;

                    // Tokens combine with AND: every query token must be found inside at least one
                    // tag of the entry. Example: "4-Bit Adder" has tags 4, bit, adder and matches
                    // "bit add"; "Half Adder" fails on "bit".
                    Qinterior:
                    for(String tile : queryTiles) {
                        boolean tileMatch = false;

                        Tinterior:
                        for(String eTile : entry.tags) {
                            // This is a substring test, so "add" matches the tag "adder". An empty
                            // token matches any tag but still needs the entry to have at least one
                            // tag.
                            if(eTile.contains(tile)) {
                                tileMatch = true;
                                break Tinterior;
                            }
                        }

                        if(tileMatch) {
                            // Moves on to the next query token once one tag has satisfied this
                            // one.
                            continue Qinterior;
                        } else {
                            match = false;
                            // The first unmatched token decides the entry, so the remaining tokens
                            // are not checked.
                            break Qinterior;
                        }
                    }

                    if(match)
                        matches.add(entry);
                }
            }

            // Both branches sort, with the ordering left entirely to the comparator built from
            // this browser. Only the new matches list is reordered, not the catalogue.
            Collections.sort(matches, new ByRecentComparator(ProjectBrowser.this));
            return matches;
        }

        @Override
        public void onPostExecute(List<ProjectEntry> result) {
            super.onPostExecute(result);

            // kick off another new search (if one is present) or callback
            if(pendingTask != null) {
                runningTask = pendingTask;
                pendingTask = null;
                // The finished task's result is discarded and its callback is not called. The
                // pending task later delivers its own result to its own callback.
                runningTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                // Cleared before the callback runs, so a callback that calls search starts the new
                // task at once instead of parking it as pending.
                runningTask = null;
                SearchCallback callbackLocal = callback;
                if (callbackLocal != null){
                    // The callback replaces the adapter's list with the sorted matches, refreshes
                    // it and hides the progress view.
                    callbackLocal.searchComplete(true, result);
                }
            }
        }
    }

    // tokenize on load
    public final void tokenizeNames() {
        // Overwrites the tags of every entry and needs projects to be non-null, because iterating
        // a null list throws. Without the UNICODE_CHARACTER_CLASS flag, Java's \W treats every
        // non-ASCII letter as a separator. So "Maze 🤣" gets the single tag "maze", "LED   R   G
        // B" gets empty tags between its letters, and titles written only in other scripts get no
        // tags at all.
        for(ProjectEntry e : projects)
            e.tags = e.title.toLowerCase().split("[\\W]");
    }

       /**
        * Builds a fresh fixed list in which each entry pairs raw resource s1 to s159 with the
        * numeric id of the same number, in order. It ends by tokenizing, so every entry has tags
        * before doInBackground filters.
        */
       public void loadProjects() {
           projects = new ArrayList<ProjectEntry>();

           projects.add(new ProjectEntry(R.raw.s1, 1, 1625327120123L, "Room Light Sensor", 153, 1201, 3, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s2, 2, 1625327120123L, "Bulbs", 96, 797, 6, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s3, 3, 1625327120123L, "8-3 Non-Priority Encoder", 4668, 15624, 3, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s4, 4, 1625327120123L, "Johnson Counter", 1355, 4125, 4, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s5, 5, 1625327120123L, "Shift Register (PISO)", 1404, 3972, 14, 27, 0L, null));
           projects.add(new ProjectEntry(R.raw.s6, 6, 1625327120123L, "4-Bit Adder", 11922, 18582, 4, 3, 0L, null));
           projects.add(new ProjectEntry(R.raw.s7, 7, 1625327120123L, "7400 IC Quad 2 Input NAND", 360, 2354, 4, 0, 0L, null));
           projects.add(new ProjectEntry(R.raw.s8, 8, 1625327120123L, "Vibrate on Proximity Sensor", 242, 2706, 2, 1, 0L, null));
           projects.add(new ProjectEntry(R.raw.s9, 9, 1625327120123L, "Maze 🤣", 1009, 4338, 6, 4, 0L, null));
           projects.add(new ProjectEntry(R.raw.s10, 10, 1625327120123L, "4-Input OR Gate", 12088, 23045, 2, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s11, 11, 1625327120123L, "7486 IC Quad 2 Input XOR", 380, 8267, 4, 0, 0L, null));
           projects.add(new ProjectEntry(R.raw.s12, 12, 1625327120123L, "Bidirectional Shift Register", 448, 2329, 17, 33, 0L, null));
           projects.add(new ProjectEntry(R.raw.s13, 13, 1625327120123L, "5-Input AND Gate", 452, 3211, 3, 2, 0L, null));
           projects.add(new ProjectEntry(R.raw.s14, 14, 1625327120123L, "74148 8-3 Bit Priority Encoder", 654, 9765, 29, 69, 0L, null));
           projects.add(new ProjectEntry(R.raw.s15, 15, 1625327120123L, "4-Input NOR Gate", 8870, 12208, 3, 2, 0L, null));
           projects.add(new ProjectEntry(R.raw.s16, 16, 1625327120123L, "Shift Register (SISO)", 3478, 8908, 4, 8, 0L, null));
           projects.add(new ProjectEntry(R.raw.s17, 17, 1625327120123L, "Shift Register (PIPO)", 654, 6548, 4, 4, 0L, null));
           projects.add(new ProjectEntry(R.raw.s18, 18, 1625327120123L, "Half Adder", 10890, 17219, 2, 6, 0L, null));
           projects.add(new ProjectEntry(R.raw.s19, 19, 1625327120123L, "Battery Information", 1008, 5604, 12, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s20, 20, 1625327120123L, "Drumpad 🥁", 677, 7510, 17, 20, 0L, null));
           projects.add(new ProjectEntry(R.raw.s21, 21, 1625327120123L, "16-4 Bit Priority Encoder", 1344, 2901, 11, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s22, 22, 1625327120123L, "Full Adder", 10505, 17056, 5, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s23, 23, 1625327120123L, "9-Input NAND Gate", 149, 958, 4, 3, 0L, null));
           projects.add(new ProjectEntry(R.raw.s24, 24, 1625327120123L, "Shift Register (SIPO)", 1802, 9811, 4, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s25, 25, 1625327120123L, "4-Input AND Gate", 8799, 14808, 3, 2, 0L, null));
           projects.add(new ProjectEntry(R.raw.s26, 26, 1625327120123L, "Ring Counter", 740, 2133, 4, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s27, 27, 1625327120123L, "RGB Lighting 😜", 155, 6849, 14, 13, 0L, null));
           projects.add(new ProjectEntry(R.raw.s28, 28, 1625327120123L, "8-Bit Full Adder", 5691, 9871, 8, 7, 0L, null));
           projects.add(new ProjectEntry(R.raw.s29, 29, 1625512592867L, "asm counter up-down", 17, 123, 8, 17, 0L, null));
           projects.add(new ProjectEntry(R.raw.s30, 30, 1625512592867L, "meet a magnet", 18, 213, 19, 36, 0L, null));
           projects.add(new ProjectEntry(R.raw.s31, 31, 1625512592867L, "vsc Counter 0-7", 24, 147, 9, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s32, 32, 1625981563377L, "On / Off Button", 9, 169, 11, 21, 0L, null));
           // Its title contains only non-ASCII letters, so tokenizing leaves no tags. The entry
           // appears only for an empty query and never for a query that has tokens.
           projects.add(new ProjectEntry(R.raw.s33, 33, 1625981563377L, "Заряд", 8, 92, 8, 17, 0L, null));
           projects.add(new ProjectEntry(R.raw.s34, 34, 1625981563377L, "Проект 5", 5, 71, 7, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s35, 35, 1625981563377L, "asm trafic light", 9, 138, 19, 36, 0L, null));
           projects.add(new ProjectEntry(R.raw.s36, 36, 1625981563377L, "Проект 39", 11, 88, 2, 1, 0L, null));
           projects.add(new ProjectEntry(R.raw.s37, 37, 1625981563377L, "Multiplier 2x2bit", 12, 196, 16, 27, 0L, null));
           projects.add(new ProjectEntry(R.raw.s38, 38, 1625981563377L, "Шумомер", 6, 62, 5, 18, 0L, null));
           projects.add(new ProjectEntry(R.raw.s39, 39, 1625981563377L, "Proyecto 4", 12, 163, 6, 4, 0L, null));
           projects.add(new ProjectEntry(R.raw.s40, 40, 1627488332279L, "6led disco lights and normal disco light", 2, 50, 10, 20, 0L, null));
           projects.add(new ProjectEntry(R.raw.s41, 41, 1627488332279L, "trafic light and sound", 4, 48, 9, 20, 0L, null));
           projects.add(new ProjectEntry(R.raw.s42, 42, 1627488332279L, "2-bit adder", 2, 22, 6, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s43, 43, 1627488332279L, "test rotate screen", 1, 37, 4, 4, 0L, null));
           projects.add(new ProjectEntry(R.raw.s44, 44, 1627488332279L, "prox_flash", 4, 30, 5, 4, 0L, null));
           projects.add(new ProjectEntry(R.raw.s45, 45, 1627488332279L, "Proyecto simple", 2, 20, 4, 3, 0L, null));
           projects.add(new ProjectEntry(R.raw.s46, 46, 1627488332279L, "2 second flas light", 1, 32, 4, 3, 0L, null));
           projects.add(new ProjectEntry(R.raw.s47, 47, 1627488332279L, "188-110 randomizing generator", 3, 60, 54, 66, 0L, null));
           projects.add(new ProjectEntry(R.raw.s48, 48, 1627488332279L, "полный сумматор", 1, 28, 8, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s49, 49, 1627488332279L, "Denmark flag", 4, 34, 5, 18, 0L, null));
           projects.add(new ProjectEntry(R.raw.s50, 50, 1627488332279L, "Indicador de som", 1, 23, 8, 6, 0L, null));
           projects.add(new ProjectEntry(R.raw.s51, 51, 1627488332279L, "Diwali light", 1, 35, 10, 15, 0L, null));
           projects.add(new ProjectEntry(R.raw.s52, 52, 1627488332279L, "Shadow", 2, 44, 13, 20, 0L, null));
           projects.add(new ProjectEntry(R.raw.s53, 53, 1627488332279L, "diffrent light circuit", 2, 31, 7, 6, 0L, null));
           projects.add(new ProjectEntry(R.raw.s54, 54, 1627488332279L, "noise noise maze", 2, 34, 2, 8, 0L, null));
           projects.add(new ProjectEntry(R.raw.s55, 55, 1627488332279L, "LED maxtrix line light", 4, 56, 8, 32, 0L, null));
           projects.add(new ProjectEntry(R.raw.s56, 56, 1627488332279L, "super led matrix lightnig", 2, 57, 20, 65, 0L, null));
           projects.add(new ProjectEntry(R.raw.s57, 57, 1627488332279L, "Traffic lights", 5, 66, 15, 22, 0L, null));
           projects.add(new ProjectEntry(R.raw.s58, 58, 1627488332279L, "sirena", 2, 38, 8, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s59, 59, 1627488332279L, "5second flash and vibrater", 1, 24, 5, 4, 0L, null));
           projects.add(new ProjectEntry(R.raw.s60, 60, 1627488332279L, "Project 6", 1, 40, 7, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s61, 61, 1627488332279L, "buzzer and flash ; vibrater, led ", 3, 56, 6, 20, 0L, null));
           projects.add(new ProjectEntry(R.raw.s62, 62, 1627488332279L, "2colour disco light circuit", 2, 54, 6, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s63, 63, 1627488332279L, "10 second buzzer", 2, 36, 4, 4, 0L, null));
           projects.add(new ProjectEntry(R.raw.s64, 64, 1627488332279L, "police", 3, 93, 5, 6, 0L, null));
           projects.add(new ProjectEntry(R.raw.s65, 65, 1627488332279L, "bartery", 5, 75, 8, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s66, 66, 1627488332279L, "super unlimitad  light", 9, 122, 30, 79, 0L, null));
           projects.add(new ProjectEntry(R.raw.s67, 67, 1627488332279L, "moving maze", 2, 26, 5, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s68, 68, 1627488332279L, "Active sonar", 4, 59, 3, 2, 0L, null));
           projects.add(new ProjectEntry(R.raw.s69, 69, 1627488332279L, "Shadow123", 2, 29, 10, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s70, 70, 1627488332279L, "BCD", 5, 73, 6, 11, 0L, null));
           projects.add(new ProjectEntry(R.raw.s71, 71, 1627488332279L, "bramka czasowa (time gate)", 1, 37, 7, 8, 0L, null));
           projects.add(new ProjectEntry(R.raw.s72, 72, 1627488332279L, "COME TO SOLVE", 2, 56, 7, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s73, 73, 1627488332279L, "Johnson_counter", 1, 21, 10, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s74, 74, 1627488332279L, "ledmax line circuit", 3, 31, 15, 34, 0L, null));
           projects.add(new ProjectEntry(R.raw.s75, 75, 1627488332279L, "2 second flash light", 1, 24, 4, 3, 0L, null));
           projects.add(new ProjectEntry(R.raw.s76, 76, 1627488332279L, "or gate test", 1, 18, 4, 3, 0L, null));
           projects.add(new ProjectEntry(R.raw.s77, 77, 1627488332279L, "5colour rgb light", 1, 37, 5, 8, 0L, null));
           projects.add(new ProjectEntry(R.raw.s78, 78, 1627488332279L, "demo button", 3, 21, 6, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s79, 79, 1627488332279L, "Tick generator", 1, 45, 7, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s80, 80, 1627488332279L, "Somador (x=x+1)", 6, 45, 22, 53, 0L, null));
           projects.add(new ProjectEntry(R.raw.s81, 81, 1627488332279L, "Button switch", 2, 26, 3, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s82, 82, 1628276516031L, "Sound Counter (Not Geiger Counter)", 3, 22, 9, 24, 0L, null));
           projects.add(new ProjectEntry(R.raw.s83, 83, 1628276516031L, "3 State OR Gate", 1, 9, 4, 3, 0L, null));
           projects.add(new ProjectEntry(R.raw.s84, 84, 1628276516031L, "test obrotu ekranu", 2, 11, 4, 4, 0L, null));
           projects.add(new ProjectEntry(R.raw.s85, 85, 1628276516031L, "🔋 bateria", 4, 45, 8, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s86, 86, 1628276516031L, "And ,Not ,Or", 3, 13, 25, 24, 0L, null));
           projects.add(new ProjectEntry(R.raw.s87, 87, 1628276516031L, "police 2.0", 2, 30, 8, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s88, 88, 1628276516031L, "Vibrate on Proximity Sensor(modified)", 3, 17, 7, 6, 0L, null));
           projects.add(new ProjectEntry(R.raw.s89, 89, 1628276516031L, "light sensor", 3, 29, 3, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s90, 90, 1628276516031L, "2 bit Up and Down Counter using D Flip Flop", 1, 16, 8, 17, 0L, null));
           projects.add(new ProjectEntry(R.raw.s91, 91, 1628276516031L, "przycisk demo", 2, 10, 6, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s92, 92, 1628276516031L, "4-Adder (UI)", 4, 18, 30, 28, 0L, null));
           projects.add(new ProjectEntry(R.raw.s93, 93, 1628276516031L, "4 Bit Shift Register (PIPO) Using D flip Flop", 2, 11, 18, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s94, 94, 1628276516031L, "4 Channel demultiplexer", 3, 20, 15, 15, 0L, null));
           projects.add(new ProjectEntry(R.raw.s95, 95, 1628276516031L, "A H C", 2, 13, 5, 17, 0L, null));
           projects.add(new ProjectEntry(R.raw.s96, 96, 1628276516031L, "volume LED", 4, 30, 3, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s97, 97, 1628276516031L, "Johnson Counter by Prof. Alex Morgan", 2, 16, 9, 18, 0L, null));
           projects.add(new ProjectEntry(R.raw.s98, 98, 1628276516031L, "Project 6", 3, 17, 8, 8, 0L, null));
           projects.add(new ProjectEntry(R.raw.s99, 99, 1628276516031L, "my 8 bit adder with hexa decimal display", 3, 31, 33, 73, 0L, null));
           projects.add(new ProjectEntry(R.raw.s100, 100, 1628276516031L, "BCD ADDER", 3, 18, 22, 29, 0L, null));
           projects.add(new ProjectEntry(R.raw.s101, 101, 1628276516031L, "my 8 bit adder", 2, 11, 27, 43, 0L, null));
           projects.add(new ProjectEntry(R.raw.s102, 102, 1628276516031L, "4 Bit Full Adder", 3, 15, 34, 54, 0L, null));
           projects.add(new ProjectEntry(R.raw.s103, 103, 1628276516031L, "Half, full adder", 2, 14, 14, 16, 0L, null));
           projects.add(new ProjectEntry(R.raw.s104, 104, 1628276516031L, "generator", 5, 31, 1, 0, 0L, null));
           projects.add(new ProjectEntry(R.raw.s105, 105, 1628276516031L, "3 state AND Gate", 3, 17, 4, 3, 0L, null));
           projects.add(new ProjectEntry(R.raw.s106, 106, 1628276516031L, "Ring Counter By Prof. Alex Morgan", 2, 28, 11, 20, 0L, null));
           projects.add(new ProjectEntry(R.raw.s107, 107, 1628883728719L, "Full-Adder using half-adder", 1, 7, 3, 6, 0L, null));
           projects.add(new ProjectEntry(R.raw.s108, 108, 1628883728719L, "4-Bit Computer", 6, 34, 193, 650, 0L, null));
           projects.add(new ProjectEntry(R.raw.s109, 109, 1628883728719L, "Basic Binary Arithmetic Unit", 1, 11, 34, 34, 0L, null));
           projects.add(new ProjectEntry(R.raw.s110, 110, 1628883728719L, "RAM 8x1", 1, 32, 14, 30, 0L, null));
           projects.add(new ProjectEntry(R.raw.s111, 111, 1628883728719L, "4*1 MUX", 3, 16, 15, 24, 0L, null));
           projects.add(new ProjectEntry(R.raw.s112, 112, 1628883728719L, "8-bit calc half adder", 2, 21, 104, 232, 0L, null));
           projects.add(new ProjectEntry(R.raw.s113, 113, 1628883728719L, "byte", 2, 18, 33, 32, 0L, null));
           projects.add(new ProjectEntry(R.raw.s114, 114, 1628883728719L, "мото гудок со светом", 1, 14, 8, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s115, 115, 1628883728719L, "мото гудок со светом 2", 1, 14, 7, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s116, 116, 1628883728719L, "semáforo", 2, 12, 7, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s117, 117, 1628883728719L, "Project 3", 2, 12, 14, 20, 0L, null));
           projects.add(new ProjectEntry(R.raw.s118, 118, 1628883728719L, "Metal detector", 3, 34, 8, 9, 0L, null));
           projects.add(new ProjectEntry(R.raw.s119, 119, 1628883728719L, "BCD 2 digit decimal", 3, 30, 60, 165, 0L, null));
           projects.add(new ProjectEntry(R.raw.s120, 120, 1629481399053L, "Jay Corvin", 1, 3, 9, 41, 0L, null));
           projects.add(new ProjectEntry(R.raw.s121, 121, 1629481399053L, "circuito en serie", 1, 3, 5, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s122, 122, 1629481399053L, "Adv. Toggle", 1, 3, 1, 2, 0L, null));
           projects.add(new ProjectEntry(R.raw.s123, 123, 1629481399053L, "4BIT SUPER NOT", 1, 2, 4, 18, 0L, null));
           projects.add(new ProjectEntry(R.raw.s124, 124, 1629481399053L, "Project 1", 1, 3, 8, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s125, 125, 1629481399053L, "LED marks", 1, 2, 9, 19, 0L, null));
           projects.add(new ProjectEntry(R.raw.s126, 126, 1629481399053L, "ALU", 1, 7, 6, 32, 0L, null));
           projects.add(new ProjectEntry(R.raw.s127, 127, 1629481399053L, "双向三态门", 1, 4, 17, 32, 0L, null));
           projects.add(new ProjectEntry(R.raw.s128, 128, 1629481399053L, "circuito paralelo", 1, 2, 5, 7, 0L, null));
           projects.add(new ProjectEntry(R.raw.s129, 129, 1629481399053L, "чип", 1, 4, 6, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s130, 130, 1629481399053L, "2BIT HALF ADDER", 1, 4, 4, 12, 0L, null));
           projects.add(new ProjectEntry(R.raw.s131, 131, 1629481399053L, "Project 18", 1, 6, 8, 29, 0L, null));
           projects.add(new ProjectEntry(R.raw.s132, 132, 1629481399053L, "Toggle", 1, 2, 1, 2, 0L, null));
           projects.add(new ProjectEntry(R.raw.s133, 133, 1629481399053L, "4BIT HELF ADDER", 1, 5, 2, 16, 0L, null));
           projects.add(new ProjectEntry(R.raw.s134, 134, 1629481399053L, "SUPER NOT", 1, 8, 6, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s135, 135, 1629481399053L, "light control by voice(do 👏 to turn it on)", 1, 14, 6, 6, 0L, null));
           projects.add(new ProjectEntry(R.raw.s136, 136, 1629481399053L, "Dec. U/D Counter Test", 2, 8, 13, 28, 0L, null));
           projects.add(new ProjectEntry(R.raw.s137, 137, 1629481399053L, "Project 0", 1, 3, 4, 6, 0L, null));
           projects.add(new ProjectEntry(R.raw.s138, 138, 1629481399053L, "Full subtractor", 4, 19, 12, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s139, 139, 1629481399053L, "lamp v koi", 3, 16, 8, 9, 0L, null));
           projects.add(new ProjectEntry(R.raw.s140, 140, 1630150304071L, "SAFE PIANO P.6", 0, 0, 8, 9, 0L, null));
           projects.add(new ProjectEntry(R.raw.s141, 141, 1630150304071L, "SN74HCOOD", 0, 0, 4, 13, 0L, null));
           projects.add(new ProjectEntry(R.raw.s142, 142, 1630150304071L, "INCLINER SENSOR", 0, 0, 7, 8, 0L, null));
           projects.add(new ProjectEntry(R.raw.s143, 143, 1630150304071L, "BYTE Multiplier v2t", 0, 0, 58, 86, 0L, null));
           projects.add(new ProjectEntry(R.raw.s144, 144, 1630150304071L, "ALU with everything labeled", 0, 0, 80, 105, 0L, null));
           projects.add(new ProjectEntry(R.raw.s145, 145, 1630150304071L, "4*1 Mux", 0, 0, 10, 10, 0L, null));
           projects.add(new ProjectEntry(R.raw.s146, 146, 1630150304071L, "vsc ALU", 0, 0, 22, 66, 0L, null));
           projects.add(new ProjectEntry(R.raw.s147, 147, 1630150304071L, "Load degree", 0, 0, 8, 13, 0L, null));
           projects.add(new ProjectEntry(R.raw.s148, 148, 1630150304071L, "2*1 MUX", 0, 0, 8, 8, 0L, null));
           projects.add(new ProjectEntry(R.raw.s149, 149, 1630150304071L, "2's complement", 0, 0, 3, 9, 0L, null));
           projects.add(new ProjectEntry(R.raw.s150, 150, 1630150304071L, "Demorgan 1st theorem", 0, 0, 6, 5, 0L, null));
           projects.add(new ProjectEntry(R.raw.s151, 151, 1630150304071L, "8-bit subtracter", 0, 0, 29, 74, 0L, null));
           projects.add(new ProjectEntry(R.raw.s152, 152, 1630150304071L, "serena 2.7", 0, 0, 5, 8, 0L, null));
           projects.add(new ProjectEntry(R.raw.s153, 153, 1630150304071L, "LED   R   G   B", 0, 0, 8, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s154, 154, 1630150304071L, "BYTE Multiplier v1.0", 0, 0, 65, 91, 0L, null));
           // The Japanese characters and brackets all act as separators, leaving empty tags plus
           // "nand", so this entry is found by queries such as "nand" or "nan".
           projects.add(new ProjectEntry(R.raw.s155, 155, 1630150304071L, "ニュートラル検出装置(NAND)", 0, 0, 57, 100, 0L, null));
           projects.add(new ProjectEntry(R.raw.s156, 156, 1630150304071L, "Talent Show System", 0, 0, 45, 38, 0L, null));
           projects.add(new ProjectEntry(R.raw.s157, 157, 1630150304071L, "Mic Testing", 0, 0, 11, 10, 0L, null));
           // Made only of separator characters, this title yields an empty tag array, so the entry
           // can appear only in the unfiltered list returned for an empty query.
           projects.add(new ProjectEntry(R.raw.s158, 158, 1630150304071L, "==", 0, 0, 15, 14, 0L, null));
           projects.add(new ProjectEntry(R.raw.s159, 159, 1630150304071L, "sumador completo", 0, 0, 32, 42, 0L, null));

        // Tokenizing must follow the additions, since tags are derived from the finished list; an
        // entry added after this call would have no tags set here.
        tokenizeNames();
    }

}
