/*
 * Base type for capture states: each state holds its own handlers, and onEnter keeps the owning
 * machine for those handlers to use.
 */
package net.melviren.android.vision.statemachine;

public abstract class CaptureState extends Dispatcher {
    protected CaptureStateMachine stateMachine;

    protected CaptureStateMachine getStateMachine() {
        return stateMachine;
    }

    public void onEnter(final CaptureStateMachine machine) {
        stateMachine = machine;
    }

    public void onLeave(final CaptureStateMachine machine) {

    }
}
