/*
 * Shows the MelteRo entries as a scrollable list with one row each, and shows an empty-state view
 * in place of the list when there are none. onFinishInflate must run first: it finds the empty
 * view and the RecyclerView, creates the adapter and wires the add button to the listener.
 * setEntries then swaps the adapter's list and switches the empty view on or off. Each bound row
 * shows the name, the joined signal names, the signal count, the selected count and a formatted
 * length. It also gets click and check listeners built from the adapter and that row's MelteRo,
 * which are detached again when the row is recycled.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawer.DeleteMelteRoClickListener;
import app.drawer.EntryOpenClickListener;
import app.drawer.RenameMelteRoClickListener;
import app.drawer.MelteRoEnabledListener;
import app.circuit.view.TimeFormat;
import app.meltero.Signal;
import app.meltero.MelteRo;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;

import ui.util.ViewUtils;

public class MelteRoListLayout extends FrameLayout {
    public EntryAdapter adapter;
    public View emptyView;
    public DiagramListener listener;

    /**
     * The adapter keeps the caller's list itself, not a copy, so later changes to that list show
     * up at the next rebind. Both adapter and emptyView are null until onFinishInflate has run.
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setEntries(ArrayList<MelteRo> entries) {
        adapter.entries = entries;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public class EntryAdapter extends RecyclerView.Adapter<EntryViewHolder> {
        /**
         * Lets code that receives this adapter, such as the row listeners built with this, reach
         * the enclosing layout.
         */
        public final MelteRoListLayout layout = MelteRoListLayout.this;
        public ArrayList<MelteRo> entries = new ArrayList<>();

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public void onBindViewHolder(EntryViewHolder entryViewHolder, int i) {
            final MelteRo melteRo = this.entries.get(i);
            entryViewHolder.nameView.setText(melteRo.name);
            // Each name is followed by ", " and the last two characters are cut off afterwards, so
            // signals A and B give "A, B, " and then "A, B". With no signals the builder stays
            // empty and the placeholder string is shown instead.
            StringBuilder entriesString = new StringBuilder("");
            for(Signal s: melteRo.signals){
                entriesString.append(s.name);
                entriesString.append(", ");
            }
            entriesString = TextUtils.isEmpty(entriesString.toString()) ? new StringBuilder(getResources().getString(R.string.timing_diagram_no_entries)) : new StringBuilder(entriesString.toString().substring(0,entriesString.toString().length()-2));
            entryViewHolder.entriesView.setText(entriesString.toString());
            entryViewHolder.entriesCountView.setText(String.valueOf(melteRo.signals.size()));
            entryViewHolder.stepsView.setText(String.valueOf(melteRo.selectedCount));
            // The length is selectedCount multiplied by scale, so 10 steps at scale 5 passes 50 to
            // TimeFormat.format.
            entryViewHolder.lengthView.setText(TimeFormat.format(melteRo.selectedCount*melteRo.scale));

            // The checked state is set while the switch has no listener, since onViewRecycled
            // cleared it and the new one is attached below, so this call does not reach a
            // MelteRoEnabledListener.
            entryViewHolder.showPinsSwitch.setChecked(melteRo.visible);

            entryViewHolder.itemView.setOnClickListener(new EntryOpenClickListener(this, melteRo));
            entryViewHolder.deleteButton.setOnClickListener(new DeleteMelteRoClickListener(this, melteRo));
            entryViewHolder.renameButton.setOnClickListener(new RenameMelteRoClickListener(this, melteRo));
            entryViewHolder.showPinsSwitch.setOnCheckedChangeListener(new MelteRoEnabledListener(this, melteRo));
        }

        @Override
        public EntryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EntryViewHolder(ViewUtils.inflate2(viewGroup, R.layout.time_diagram_list_item, viewGroup, false));
        }

        @Override
        public void onViewRecycled(EntryViewHolder entryViewHolder) {
            // Clearing the listeners drops their references to the old MelteRo and adapter, so a
            // recycled row cannot act on an entry it no longer shows before it is bound again.
            entryViewHolder.itemView.setOnClickListener(null);
            entryViewHolder.deleteButton.setOnClickListener(null);
            entryViewHolder.renameButton.setOnClickListener(null);
            entryViewHolder.showPinsSwitch.setOnCheckedChangeListener(null);
        }
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        public View deleteButton;
        public TextView entriesCountView;
        public TextView entriesView;
        public TextView lengthView;
        public TextView nameView;
        public View renameButton;
        public TextView stepsView;
        public Switch showPinsSwitch;

        /**
         * Looks up the row's child views once per inflated row, so onBindViewHolder does not
         * search the view tree on every bind.
         */
        public EntryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.meltero_name);
            deleteButton = view.findViewById(R.id.meltero_delete);
            renameButton = view.findViewById(R.id.meltero_rename);
            entriesView = view.findViewById(R.id.meltero_entries);
            entriesCountView = view.findViewById(R.id.meltero_entries_num);
            stepsView = view.findViewById(R.id.meltero_steps);
            lengthView = view.findViewById(R.id.meltero_lenght);
            showPinsSwitch = view.findViewById(R.id.meltero_show_pins);
        }
    }

    public interface DiagramListener {
        void clearSelection();

        void onEntryChanged(MelteRo timedgramEntry);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.emptyView = findViewById(R.id.meltero_empty);
        RecyclerView recyclerView = findViewById(R.id.meltero_list_recycler);
        this.adapter = new EntryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(this.adapter);
        // The add button only calls clearSelection on the listener, which is null until
        // setInterface is called, so a tap before that throws.
        findViewById(R.id.meltero_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.clearSelection();
            }
        });
    }

    public MelteRoListLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setInterface(DiagramListener melteRoListListener) {
        this.listener = melteRoListListener;
    }
}
