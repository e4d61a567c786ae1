/*
 * Edits the pin list of an integrated circuit: a RecyclerView shows one row per NodeInfo with its
 * id and side, and refreshLayout redraws a four-sided preview with one node view and one id label
 * per pin. onFinishInflate must run first, since it finds the child views and, through
 * refreshLayout, creates the adapter that setData writes to. Dragging a row swaps entries in the
 * nodes list that the adapter shares with this view; when the drag ends the preview is rebuilt and
 * countPosition is renumbered per side. Row buttons and the rename dialog hand work to listener
 * classes that receive the adapter or this view.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.selection.Selection;
import app.drawer.IcSetupDismissListener;
import app.drawer.NodeRenameConfirmListener;
import app.drawer.PinRemoveClickListener;
import app.drawer.PinRotateClickListener;
import app.drawer.PinSelectClickListener;
import ui.util.ViewUtils;

import com.jallevex.logiccircuitsimulator.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class IcSetup extends LinearLayout{
	public static final int EMPTY_INDEX = 0;

	/**
	 * Receives the add and help button taps; each tap is dropped while no listener is set.
	 */
	public interface Listener{
		void onAddRequested();
		void onHelpRequested();
	}

	/**
	 * Pin list read by both the preview and the rows; setData and refreshLayout give the adapter
	 * this same list object, so a drag that reorders the adapter's list also reorders what the
	 * preview reads.
	 */
	public ArrayList<NodeInfo> nodes = new ArrayList<>();
	public HashMap<String, Selection> definitions = new HashMap<>();
	public NodeAdapter nodeAdapter;
	public Listener listener;
	public View addButton;
    /**
     * Preview containers for each side: the label rows hold one id text per pin and the node rows
     * one pin shape per pin; refreshLayout empties and refills all eight on every call.
     */
    public LinearLayout topLabels, leftLabels, rightLabels, bottomLabels;
    public LinearLayout topNodes, leftNodes, rightNodes, bottomNodes;
    public TextView nameText;
    public String name;
    public RecyclerView inputsRecycler;
	public IcSetup(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Replaces the pin list and name and redraws. nodeAdapter must already exist, which holds once
	 * onFinishInflate has run; otherwise the assignment to its list throws.
	 */
	public void setData(ArrayList<NodeInfo> nodes,
						HashMap<String, Selection> definitions, String name){
		this.nodes = nodes;
		this.definitions = definitions;
		// Orders pins by their index within their side; Collections.sort is stable, so ties keep
		// their order. Example: LEFT 0, LEFT 1, TOP 0 becomes LEFT 0, TOP 0, LEFT 1, putting every
		// side's first pin before any side's second.
		Collections.sort(nodes, new Comparator<NodeInfo>(){
			@Override
			public int compare(NodeInfo o1, NodeInfo o2){
				return Integer.compare(o1.countPosition, o2.countPosition);
			}
		});
		nodeAdapter.nodes = this.nodes;
		// A full data-set change is signalled because the whole list was replaced, not single
		// rows.
		nodeAdapter.notifyDataSetChanged();
		this.name = name;
		refreshLayout();
	}

	@Override
	public void onFinishInflate(){
		super.onFinishInflate();
		topLabels = findViewById(R.id.top_labels);
        leftLabels = findViewById(R.id.left_labels);
        rightLabels = findViewById(R.id.right_labels);
        bottomLabels = findViewById(R.id.bottom_labels);
        topNodes = findViewById(R.id.top_nodes);
        leftNodes = findViewById(R.id.left_nodes);
        rightNodes = findViewById(R.id.right_nodes);
        bottomNodes = findViewById(R.id.bottom_nodes);
        inputsRecycler = findViewById(R.id.inputs_recycler);
        nameText = findViewById(R.id.ic_setup_name);
		addButton = findViewById(R.id.add);
		addButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(listener != null)listener.onAddRequested();
			}
		});
		findViewById(R.id.io_setup_help_button)
			.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if(listener != null)listener.onHelpRequested();
				}
			});
		refreshLayout();
	}

	/**
	 * Rebuilds the preview from nodes in two passes: first counts pins per side and inflates that
	 * many node shapes into each side's row, then adds one id label per pin in list order, so the
	 * labels on a side follow the order of those pins in the list. A position that is not TOP,
	 * LEFT or RIGHT is treated as bottom in both passes.
	 */
	public final void refreshLayout(){
		// The adapter and drag helper are built on the first call only, so repeated refreshes do
		// not attach extra touch helpers.
		if(nodeAdapter == null){
			nodeAdapter = new NodeAdapter();
			nodeAdapter.nodes = nodes;
			inputsRecycler.setAdapter(nodeAdapter);
			inputsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
			NodeDragCallback dragCallback = new NodeDragCallback(nodeAdapter);
			ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
			// attach the touch helper to the recycler, detaching it from a previous one first
			itemTouchHelper.attachToRecyclerView(inputsRecycler);
		}
		nameText.setText(name);

        int topCount = 0;
        int leftCount = 0;
        int rightCount = 0;
        int bottomCount = 0;
        for(NodeInfo info : nodes){
            if(info.position == Side.TOP){
                topCount++;
            }else if(info.position == Side.LEFT){
                leftCount++;
            }else if(info.position == Side.RIGHT){
                rightCount++;
            }else{
                bottomCount++;
            }
        }
        topNodes.removeAllViews();
        bottomNodes.removeAllViews();
        leftNodes.removeAllViews();
        rightNodes.removeAllViews();
        // Top and bottom rows use the vertical node layout, left and right the horizontal one;
        // inflating with the parent but attachToRoot false gives the view the parent's layout
        // params, and addView then attaches it once.
        for(int i = 0; i < topCount; i++){
            View v = LayoutInflater.from(getContext()).inflate(R.layout.ic_setup_node_vertical_layout,
                    topNodes, false);
            topNodes.addView(v);
        }
        for(int i = 0; i < leftCount; i++){
            View v = LayoutInflater.from(getContext()).inflate(R.layout.ic_setup_node_horizontal_layout,
                    leftNodes, false);
            leftNodes.addView(v);
        }
        for(int i = 0; i < rightCount; i++){
            View v = LayoutInflater.from(getContext()).inflate(R.layout.ic_setup_node_horizontal_layout,
                    rightNodes, false);
            rightNodes.addView(v);
        }
        for(int i = 0; i < bottomCount; i++){
            View v = LayoutInflater.from(getContext()).inflate(R.layout.ic_setup_node_vertical_layout,
                    bottomNodes, false);
            bottomNodes.addView(v);
        }

		topLabels.removeAllViews();
        leftLabels.removeAllViews();
        rightLabels.removeAllViews();
        bottomLabels.removeAllViews();
		for(NodeInfo node : nodes){
		    if(node.position == Side.TOP) {
                TextView t = (TextView)LayoutInflater.from(getContext())
                        .inflate(R.layout.ic_setup_node_text_layout, topLabels, false);
                t.setText(node.id);
                topLabels.addView(t);
            }else if(node.position == Side.LEFT){
                TextView t = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.ic_setup_node_text_layout, leftLabels, false);
                t.setText(node.id);
                leftLabels.addView(t);
            }else if(node.position == Side.RIGHT) {
                TextView t = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.ic_setup_node_text_layout, rightLabels, false);
                t.setText(node.id);
                rightLabels.addView(t);
            }else{
                TextView t = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.ic_setup_node_text_layout, bottomLabels, false);
                t.setText(node.id);
                bottomLabels.addView(t);
            }
		}
	}

	public void setListener(Listener listener){
		this.listener = listener;
	}

	/**
	 * Binds each pin to a row with its id, its side name and three buttons whose listeners receive
	 * this adapter and the holder; the setup field gives those listeners a path back to the
	 * enclosing view.
	 */
	public class NodeAdapter extends RecyclerView.Adapter<NodeHolder>{
		public ArrayList<NodeInfo> nodes;
		public final IcSetup setup = IcSetup.this;

		@Override
		public NodeHolder onCreateViewHolder(ViewGroup parent, int viewType){
			View view =
				ViewUtils.inflate2(parent, R.layout.ic_setup_node_holder, parent, false);
			return new NodeHolder(view);
		}

		@Override
		public void onBindViewHolder(final NodeHolder holder, int position){
			final NodeInfo node = nodes.get(position);
			holder.idText.setText(node.id);
			// label of the side, chosen by the side's ordinal
			String positionName;
			// Ordinal 0 to 3 maps to top, left, right, bottom; any other ordinal sets null, which
			// shows no text.
			switch(node.position.ordinal()){
				case 0:
					positionName = holder.positionText.getContext().getString(R.string.top);
					break;
				case 1:
					positionName = holder.positionText.getContext().getString(R.string.left);
					break;
				case 2:
					positionName = holder.positionText.getContext().getString(R.string.right);
					break;
				case 3:
					positionName = holder.positionText.getContext().getString(R.string.bottom);
					break;
				default:
					positionName = null;
					break;
			}
			holder.positionText.setText(positionName);
			// Listeners are built fresh on each bind, so they carry the node and holder currently
			// shown in the row.
			holder.positionContainer.setOnClickListener(new PinRotateClickListener(this, node, holder));
			holder.deleteButton.setOnClickListener(new PinRemoveClickListener(this, holder));
			holder.editButton.setOnClickListener(new PinSelectClickListener(this, holder));
		}

		@Override
		public void onViewRecycled(NodeHolder holder){
			holder.positionContainer.setOnClickListener(null);
			holder.deleteButton.setOnClickListener(null);
			holder.editButton.setOnClickListener(null);
		}

		@Override
		public int getItemCount(){
			return nodes.size();
		}

		/**
		 * Numbers pins within each side by their current list order, writing the result to
		 * countPosition. Example: LEFT, TOP, LEFT, BOTTOM gives 0, 0, 1, 0. The else branch counts
		 * any other position as bottom, matching refreshLayout.
		 */
		public final void assignSideIndices(){
			int countLEFT = 0, countTOP = 0, countRIGHT = 0, countBOTTOM = 0;
			for(NodeInfo node : nodes){
				if(node.position == Side.LEFT){
					node.countPosition = countLEFT++;
				}else if(node.position == Side.TOP){
					node.countPosition = countTOP++;
				}else if(node.position == Side.RIGHT){
					node.countPosition = countRIGHT++;
				}else{
					node.countPosition = countBOTTOM++;
				}
			}
		}
	}

	/**
	 * Lets rows be reordered by dragging and, once a drag ends, brings the preview and the side
	 * indices in line with the new order.
	 */
	public class NodeDragCallback extends ItemTouchHelper.Callback{

		public final NodeAdapter adapter;

		public NodeDragCallback(NodeAdapter adapter){
			this.adapter = adapter;
		}

		// Rows are dragged up and down to reorder the pins; there is no swipe.
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to){
			Collections.swap(adapter.nodes, from.getAdapterPosition(), to.getAdapterPosition());
			adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction){
		}

		@Override
		public void clearView(RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder){
			// Resets the dragged row's look: restores the elevation kept under the tag when a
			// Float is there, clears the tag and zeroes the translation so the row sits back in
			// its slot.
			View itemView = viewHolder.itemView;
			Object tag =
				itemView.getTag(R.id.item_touch_helper_previous_elevation);
			if(tag instanceof Float){
				float elevation = (Float) tag;
				itemView.setElevation(elevation);
			}
			itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
			itemView.setTranslationX(0f);
			itemView.setTranslationY(0f);
			// The rest is posted to this view's queue so it runs after the current callback
			// returns; then the preview is rebuilt, the row background cleared and the row
			// rebound.
			post(new Runnable(){
				@Override
				public void run(){
					int emptyIndex = EMPTY_INDEX;
					refreshLayout();
					viewHolder.itemView.setBackgroundResource(0);
					// getAdapterPosition can return NO_POSITION once the holder is no longer
					// bound; any exception from the rebind is ignored so the renumbering still
					// runs.
					try{
						adapter.notifyItemChanged(viewHolder.getAdapterPosition());
					}catch(Throwable ignore){}
					// refreshLayout does not read countPosition, so the new indices reach the pin
					// data but not the preview; setData sorts by them on its next call.
					adapter.assignSideIndices();
				}
			});
		}
	}

	/**
	 * Holds a row's views, looked up once when the row is created so binding avoids repeated
	 * lookups.
	 */
	public class NodeHolder extends RecyclerView.ViewHolder{
		public TextView idText;
		public View positionContainer;
		public TextView positionText;
		public View deleteButton;
		public View editButton;

		public NodeHolder(View itemView){
			super(itemView);
			idText = (TextView) itemView.findViewById(R.id.id_text);
			positionContainer = itemView.findViewById(R.id.position_text_container);
			positionText = (TextView) itemView.findViewById(R.id.position_text);
			deleteButton = itemView.findViewById(R.id.setup_io_delete_node);
			editButton = itemView.findViewById(R.id.edit_node_name);
		}
	}

	/**
	 * Opens a dialog to rename the pin at index in icSetup.nodes; the index must be valid or get
	 * throws. The text field starts with the pin's current id and the hint comes from the label
	 * string.
	 */
	public static void showRenameDialog(final IcSetup icSetup, final int index){
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(icSetup.getContext());
		ViewGroup dialogView = (ViewGroup) LayoutInflater.from(icSetup.getContext()).inflate(R.layout.node_rename_dialog, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
		final NodeInfo node = icSetup.nodes.get(index);
		editText.setText(node.id);
		builder.setTitle(R.string.node_name_title);
		builder.setView(dialogView);
		TextInputLayout inputlayout = (TextInputLayout) dialogView.findViewById(R.id.hint_layout);

		inputlayout.setHint(icSetup.getContext().getString(R.string.label));

		// Save hands the text field, the pin and its index to NodeRenameConfirmListener; Cancel
		// hands only the setup view to IcSetupDismissListener.
		builder.setPositiveButton(R.string.save, new NodeRenameConfirmListener(icSetup, editText, node, index));
		builder.setNegativeButton(R.string.cancel, new IcSetupDismissListener(icSetup));
		builder.show();
	}
}
