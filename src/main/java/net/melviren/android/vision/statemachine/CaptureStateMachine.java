/*
 * Drives document capture through six linked states, starting in NoDocumentDetectedState. An
 * incoming event goes first to the current state's handlers, which may call changeState, and then
 * to handlers registered on the machine itself. Each transition runs onLeave and onEnter, then
 * sends a StateChangedEvent to the machine's handlers.
 */
package net.melviren.android.vision.statemachine;

import net.melviren.android.vision.statemachine.events.StateChangedEvent;
import net.melviren.android.vision.statemachine.states.CameraServiceErrorState;
import net.melviren.android.vision.statemachine.states.GoodEnoughState;
import net.melviren.android.vision.statemachine.states.HoldStillState;
import net.melviren.android.vision.statemachine.states.NoDocumentDetectedState;
import net.melviren.android.vision.statemachine.states.TooFarState;
import net.melviren.android.vision.statemachine.states.WrongPerspectiveState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State machine that manages the capture state
 */
public class CaptureStateMachine extends Dispatcher {
    private final static Logger LOG = LoggerFactory.getLogger(CaptureStateMachine.class);

    private CaptureState startState;
    private CaptureState currentState;
    /**
     * One instance is reused for every transition, so handlers must read it during dispatch and
     * not keep it; its oldState stays null until a second transition.
     */
    final StateChangedEvent stateChangedEvent = new StateChangedEvent();

    public CaptureStateMachine() {
        GoodEnoughState goodEnoughState = new GoodEnoughState();
        TooFarState tooFarState = new TooFarState();
        WrongPerspectiveState wrongPerspectiveState = new WrongPerspectiveState();
        NoDocumentDetectedState noDocumentDetectedState = new NoDocumentDetectedState();
        HoldStillState holdStillState = new HoldStillState();
        CameraServiceErrorState cameraServiceErrorState = new CameraServiceErrorState();

        // All peer links must be set before the changeState call below, because entering a state
        // runs its onEnter, and the onEnter methods shown here throw IllegalStateException when a
        // required peer is missing.
        goodEnoughState.setTooFarState(tooFarState);
        goodEnoughState.setWrongPerspectiveState(wrongPerspectiveState);
        goodEnoughState.setNoDocumentDetectedState(noDocumentDetectedState);
        goodEnoughState.setHoldStillState(holdStillState);

        tooFarState.setNoDocumentDetectedState(noDocumentDetectedState);
        tooFarState.setGoodEnoughState(goodEnoughState);
        tooFarState.setWrongPerspectiveState(wrongPerspectiveState);

        wrongPerspectiveState.setNoDocumentDetectedState(noDocumentDetectedState);
        wrongPerspectiveState.setTooFarState(tooFarState);
        wrongPerspectiveState.setGoodEnoughState(goodEnoughState);

        noDocumentDetectedState.setGoodEnoughState(goodEnoughState);
        noDocumentDetectedState.setTooFarState(tooFarState);
        noDocumentDetectedState.setCameraServiceErrorState(cameraServiceErrorState);
        noDocumentDetectedState.setWrongPerspectiveState(wrongPerspectiveState);

        holdStillState.setTooFarState(tooFarState);
        holdStillState.setGoodEnoughState(goodEnoughState);
        holdStillState.setNoDocumentDetectedState(noDocumentDetectedState);
        holdStillState.setWrongPerspectiveState(wrongPerspectiveState);

        cameraServiceErrorState.setNoDocumentDetectedState(noDocumentDetectedState);
        cameraServiceErrorState.setGoodEnoughState(goodEnoughState);
        cameraServiceErrorState.setTooFarState(tooFarState);
        cameraServiceErrorState.setWrongPerspectiveState(wrongPerspectiveState);

        startState = noDocumentDetectedState;
        // This runs in the constructor, before anyone can register on the machine, so no handler
        // sees this first StateChangedEvent (oldState null, newState NoDocumentDetectedState).
        changeState(startState);
    }

    /**
     * State handlers run first, so if one of them changes state, machine handlers receive the
     * StateChangedEvent before the event that caused it.
     */
    public <T> void onEvent(final T event) {
        currentState.dispatch(event);
        dispatch(event);
    }

    public void changeState(CaptureState newState) {
        LOG.debug("state change: " + newState);

        // Null on the first call, so that transition has no onLeave and no oldState.
        if(currentState != null) {
            currentState.onLeave(this);
            stateChangedEvent.oldState = currentState.getClass();
        }

        stateChangedEvent.newState = newState.getClass();

        // Switching to the state that is already current still runs onLeave and onEnter, which
        // resets that state's counters.
        currentState = newState;
        currentState.onEnter(this);

        dispatch(stateChangedEvent);
    }

    public CaptureState getStartState() {
        return startState;
    }

    public CaptureState getCurrentState() {
        return currentState;
    }

    /**
     * Swaps the state without onLeave, onEnter or a StateChangedEvent, so this call does not set
     * the new state's machine reference.
     */
    void setCurrentState(final CaptureState currentState) {
        this.currentState = currentState;
    }
}
