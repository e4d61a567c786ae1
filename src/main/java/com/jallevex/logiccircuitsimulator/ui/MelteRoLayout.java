/*
 * Shows one MelteRo diagram: a RecyclerView of its signals through EntryAdapter, a MelteRoView
 * drawing the recorded samples, and controls whose clicks go to Callbacks. onFinishInflate looks
 * up the views and creates the adapter, so setMelteRo, which copies diagram fields into those
 * views, only works after inflation. addEntry and recordSample change the shared diagram's signal
 * list; addEntry redraws at once through setMelteRo, while recordSample only updates the sample
 * data. renderToBitmap draws the diagram's label and the time view into an off-screen bitmap for
 * export.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circuit.view.TimeFormat;
import app.drawer.ColorPickerClickListener;
import app.drawer.DeleteEntryClickListener;
import app.drawer.RenameEntryClickListener;
import app.selection.Selection;
import app.meltero.Signal;
import app.meltero.MelteRo;
import ui.util.ViewUtils;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;

/**
 * Screen for one MelteRo: the signal list, the rendered diagram and its controls. The button
 * handlers expect diagram and callbacks to be set.
 */
public class MelteRoLayout extends FrameLayout {
    /**
     * Created in onFinishInflate; after setMelteRo its entries field is the diagram's own signals
     * list, so a change to one shows in the other.
     */
    public EntryAdapter adapter;
    public Callbacks callbacks;

    /**
     * Held by reference: addEntry and recordSample modify this object directly, and only the pins
     * switch handler checks it for null.
     */
    public MelteRo diagram;
    public MelteRoView timeView;
    public View timeViewContainer;
    public Switch showPinsSwitch;
    public TextView lengthText;
    public View exportButton;
    public ScrollView scrollView;

    public MelteRoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Names the signal after the current count, e.g. with 3 signals the new one gets suffix " 3",
     * counting further up while that name is already in use.
     * It starts with no samples, and setMelteRo redraws everything.
     */
    public void addEntry(Selection selection) {
        // Names of the existing signals, so unusedName can step past any suffix already taken.
        ArrayList<String> names = new ArrayList<>();
        for (Signal entry : diagram.signals) {
            names.add(entry.name);
        }
        String name = unusedName(getContext().getString(R.string.entry), diagram.signals.size(), names);

        Signal newEntry = new Signal(0, name, getResources().getColor(R.color.accent_1), selection, new ArrayList<>());
        diagram.signals.add(newEntry);
        setMelteRo(diagram);
    }

    /**
     * The base followed by number, counting number up while that name is already in names.
     */
    public static String unusedName(String base, int number, ArrayList<String> names) {
        // An empty names list returns base plus the given number at once; e.g. base "X", number 3
        // and names ["X 3", "X 4"] give "X 5".
        while (names.contains(base + " " + number)) {
            number++;
        }
        return base + " " + number;
    }

    public MelteRo getMelteRo() {
        return diagram;
    }

    /**
     * Draws synchronously with the time view's current height: invalidate and requestLayout only
     * schedule work, so the height read below comes from the last layout pass.
     */
    public Bitmap renderToBitmap(int bgColor) {
        timeView.invalidate();
        timeView.requestLayout();

        int w = 4000;
        // The height is the time view's plus 450 px, e.g. a 600 px time view gives a 4000 x 1050
        // bitmap.
        int h = timeView.getHeight() + 450;

        // keep the height within 4000 px and shrink the width by the same ratio
        if (h > 4000) {
            // Example: h = 5000 gives h / max = 1.25, so w = 4000 / 1.25 = 3200 and h = 4000,
            // keeping the 4000:5000 ratio.
            float max = 4000;
            w = (int) (max / (h / max));
            h = 4000;
        }

        Bitmap bitmap;
        // Each OutOfMemoryError halves both sides and tries again, keeping the aspect ratio, e.g.
        // 4000 x 1050, then 2000 x 525.
        while (true) {
            try {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError ignored) {
                w /= 2;
                h /= 2;
                continue;
            }
            break;
        }

        // Computed after the allocation loop, so a halved bitmap also halves the diagram scale;
        // the view's width is fitted into w minus 400 px, e.g. w = 4000 and an 1800 px view give
        // 2.0.
        float scale = (float) (w - 400) / timeView.getWidth();
        bitmap.eraseColor(bgColor);
        Canvas c = new Canvas(bitmap);
        // drawText takes y as the baseline, so this shift puts the title baseline 250 px from the
        // top; the second translate then moves the diagram origin to (200, 350).
        c.translate(100, 250);

        // Render title

        Paint titlePaint = new Paint();
        titlePaint.setTextSize(150);
        titlePaint.setColor(timeView.getContext().getColor(R.color.icons_dark));
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        c.drawText(this.timeView.label, 0, 0, titlePaint);
        c.translate(100, 100);

        // onDraw is called directly on this canvas after the on-screen scroll is reset; the scale
        // returns to 1 afterwards so the live view draws at normal size, while the scroll stays at
        // 0, 0.
        this.timeView.setScale(scale);
        this.timeView.scrollTo(0, 0);
        this.timeView.onDraw(c);
        this.timeView.setScale(1);
        return bitmap;
    }

    /**
     * Per signal, selectedIndices keeps one counter per run and selected keeps the latest value.
     * Example: list [2] with selected true becomes [3] on a true sample, or [2, 0] on a false one,
     * which also sets selected false. An empty list first gets a 0, so a first sample yields [1]
     * or [0, 0]. selectedCount goes up once per call, and nothing is redrawn here.
     */
    public void recordSample(MelteRo.SelectionFilter filter) {
        MelteRo diagram = this.diagram;
        for (Signal entry : diagram.signals) {
            boolean value = filter.matches(entry.selection);
            Integer count = 0;
            if (entry.selectedIndices.isEmpty()) {
                entry.selectedIndices.add(count);
            }
            // an unchanged value extends the current run, a changed one starts a new run
            if (value == entry.selected) {
                count = entry.selectedIndices.remove(entry.selectedIndices.size() - 1) + 1;
            }
            entry.selectedIndices.add(count);
            entry.selected = value;
        }
        diagram.selectedCount++;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.meltero_layout_new).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no signals a toast is shown and recording does not start.
                if (diagram.signals.isEmpty()) {
                    Toast.makeText(getContext(), R.string.no_entries_nothing_to_record, Toast.LENGTH_LONG).show();
                    return;
                }
                callbacks.onStartRecording(diagram);
            }
        });

        findViewById(R.id.meltero_layout_add_node).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onAddNode();
            }
        });

        findViewById(R.id.meltero_layout_back_arrow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onBack();
            }
        });

        RecentsRecyclerView rv = findViewById(R.id.meltero_layout_entries_rv);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        adapter = new EntryAdapter();
        // Pixel width of one column when SizeListener computes a span count for manager.
        int entrySize = getContext().getResources().getDimensionPixelSize(R.dimen.meltero_entry_size);

        rv.setListener(new SizeListener(this, rv, entrySize, manager));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        timeView = findViewById(R.id.meltero_layout_time_view);
        timeViewContainer = findViewById(R.id.meltero_layout_time_view_container);
        findViewById(R.id.meltero_zoom_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeView.zoom(true);
            }
        });
        findViewById(R.id.meltero_zoom_out).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeView.zoom(false);
            }
        });

        showPinsSwitch = findViewById(R.id.meltero_layout_show_pins);
        // Guards a toggle made before any diagram is set; the setChecked call in setMelteRo also
        // runs this listener, writing back the same value.
        showPinsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (diagram == null) {
                return;
            }
            diagram.visible = isChecked;
        });

        lengthText = findViewById(R.id.timing_diagram_layout_length);
        exportButton = findViewById(R.id.meltero_layout_export_as_image);
        scrollView = findViewById(R.id.meltero_layout_scrollView);

        this.exportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MelteRoLayout.this.callbacks.onExportImage();
            }
        });

        findViewById(R.id.io_meltero_help_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onHelp();
            }
        });
    }

    public void setListener(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * With null only the field is cleared and the views keep their last content. Otherwise every
     * view is refilled from the diagram, so the same call shows a new diagram and redraws after
     * changes.
     */
    public void setMelteRo(MelteRo diagram) {
        this.diagram = diagram;
        if (diagram == null) {
            return;
        }
        TextView nameText = findViewById(R.id.meltero_layout_time_diagram_name);
        nameText.setText(diagram.name);
        adapter.entries = diagram.signals;
        adapter.notifyDataSetChanged();
        // The time view gets the same signals list that the adapter shows.
        this.timeView.setDiagram(adapter.entries, this.diagram.selectedCount, this.diagram.scale, this.diagram.name);
        this.timeView.invalidate();
        if (this.diagram.signals.isEmpty()) {
            // With no signals the diagram area is removed from layout, leaving only the list and
            // controls.
            timeViewContainer.setVisibility(GONE);
        } else {
            timeViewContainer.setVisibility(VISIBLE);
        }
        showPinsSwitch.setChecked(diagram.visible);
        // The shown length is scale times the number of recorded samples; with no samples it is 0
        // and the export button below is hidden.
        this.lengthText.setText(TimeFormat.formatDuration(this.diagram.scale * this.diagram.selectedCount));
        this.exportButton.setVisibility(this.diagram.selectedCount == 0 ? GONE : VISIBLE);

        timeView.invalidate();
        timeView.requestLayout();

        // Posted to run later on the UI thread, after this method returns and the layout request
        // above is queued.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Must be supplied through setListener before any button is pressed; each method is called by
     * one button wired in onFinishInflate.
     */
    public interface Callbacks {
        void onHelp();
        void onBack();
        void onExportImage();
        void onStartRecording(MelteRo entry);
        void onAddNode();
    }

    /**
     * Holds the row views of time_diagram_entry_item; onBindViewHolder fills them and attaches
     * per-entry click listeners.
     */
    public class EntryHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public View deleteButton;
        public View editButton;
        public View colorView;

        public EntryHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.meltero_entry_name);
            deleteButton = v.findViewById(R.id.timingdiagram_delete_entry);
            editButton = v.findViewById(R.id.meltero_edit_entry_name);
            colorView = v.findViewById(R.id.timingdiagram_color_entry_color);
        }
    }

    /**
     * Receives width changes from the RecentsRecyclerView and turns each into a column count for
     * manager.
     */
    public class SizeListener implements RecentsRecyclerView.WidthListener {
        public final MelteRoLayout layout;
        public final RecentsRecyclerView recyclerView;
        public final int entrySize;
        public final GridLayoutManager manager;

        public SizeListener(MelteRoLayout layout, RecentsRecyclerView recyclerView, int entrySize, GridLayoutManager manager) {
            this.layout = layout;
            this.recyclerView = recyclerView;
            this.entrySize = entrySize;
            this.manager = manager;
        }

        @Override
        public void onWidthChanged(int width) {
            // The span count is changed from a posted Runnable rather than inside this callback.
            this.recyclerView.post(new ColumnCountUpdater(this, width));
        }
    }

    public class ColumnCountUpdater implements Runnable {
        public final SizeListener sizeListener;
        public final int width;

        public ColumnCountUpdater(SizeListener sizeListener, int width) {
            this.sizeListener = sizeListener;
            this.width = width;
        }

        @Override
        public void run() {
            // Integer division, e.g. width 1000 and entrySize 300 give 3 columns; a width below
            // entrySize gives 0, which is raised to 1.
            int spanCount = this.width / this.sizeListener.entrySize;
            if (spanCount == 0) {
                spanCount = 1;
            }
            // Skips notifyDataSetChanged when the count is unchanged, since that call rebinds
            // every row.
            if (this.sizeListener.manager.getSpanCount() == spanCount) {
                return;
            }
            this.sizeListener.manager.setSpanCount(spanCount);
            this.sizeListener.layout.adapter.notifyDataSetChanged();
        }
    }

    public class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MelteRoLayout layout = MelteRoLayout.this;
        public ArrayList<Signal> entries;

        public EntryAdapter() {
            entries = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = ViewUtils.inflate2(parent, R.layout.time_diagram_entry_item, parent, false);
            return new EntryHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
            EntryHolder holder = (EntryHolder) holder_;
            Signal entry = entries.get(position);
            holder.nameText.setText(entry.name);
            holder.colorView.getBackground().setTint(entry.color);
            holder.deleteButton.setOnClickListener(new DeleteEntryClickListener(this, entry));
            holder.editButton.setOnClickListener(new RenameEntryClickListener(this, entry));
            holder.colorView.setOnClickListener(new ColorPickerClickListener(this, entry));
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder_) {
            EntryHolder holder = (EntryHolder) holder_;
            // Clears the listeners so a recycled row holds no Signal until it is bound again.
            holder.deleteButton.setOnClickListener(null);
            holder.editButton.setOnClickListener(null);
            holder.colorView.setOnClickListener(null);
        }
    }
}
