package app.monitor.tasks;

import android.os.Handler;

import app.ui.hooks.LabeledAction;
import app.ui.hooks.Selectable;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.view.BoardView.RedrawHost;

import java.util.ArrayList;
import java.util.Objects;

//In order to reduce load on the board
//Let there be a queue for all actions to actually be posted
public class ActionQueue implements Selectable {

    public ScheduleHost host;
    public Handler handler;
    public boolean active, running, keepAlive;

    //Array over the actions that have been scheduled
    public ArrayList<LabeledAction> pending = new ArrayList<>();
    //Array of all the actions that will be executed
    public ArrayList<LabeledAction> batch = new ArrayList<>();

    public interface ScheduleHost {

    }

    public ActionQueue(ScheduleHost host) {
        this.host = host;
        handler = new Handler();
    }

    //Schedule actions will then block any other actions of the same type, and perform the newest one when cycles are available
    public void schedule(LabeledAction action){

        //If it isn't in use, quit the method immediately
        if(!active) return;

        //In order to make this a method where straight calls can be made to pass forth the execution, allow replacing of the newest action
        if(action != null){
            ///If any other action of the same type is already cued up, instead remove that action
            for(LabeledAction a : pending){
                // Each add first removes any entry with the same label, so at most one exists per
                // label. Breaking right after the remove avoids modifying the list mid-iteration.
                if(Objects.equals(a.getLabel(), action.getLabel())){
                    pending.remove(a);
                    break; //Break because it was found
                }
            }
            //Add the action to the list to execute
            pending.add(action);
        }

        //If no action was provided, and there haven't been any before, stop and break out of this method
        if(pending.isEmpty() && !keepAlive) return;

        //Only trigger it if it isn't currently running
        if(running) return;

        //In order to block any other action from being executed, set the running flag to true
        running = true;

        //Move all of the pending actions to the execution list
        batch.clear();
        // Copying into batch lets actions scheduled during the run collect in pending without
        // disturbing this loop.
        batch.addAll(pending);
        pending.clear();

        int frameDelay = 16;
        //Create a new task
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Run through all of the registered listeners to complete each action
                for(LabeledAction a : batch){
                    a.perform();
                    ((RedrawHost) host).boardView.invalidate();
                }
                ((RedrawHost) host).boardView.controller.onBoardRedrawn();

                //Remember to reset the queue
                running = false;

                //Immediately attempt again
                schedule(null);

            }
        }, 16);
    }
}
