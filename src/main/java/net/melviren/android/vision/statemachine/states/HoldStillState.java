/*
 * Decides, while the device is held still, whether to take a picture or to fall back to another
 * guidance state. Each processed frame is mapped to a candidate state and stored in a ten-slot
 * vote buffer; whenever the buffer fills, a majority vote can leave early. Once more than 1200 ms
 * have passed since onEnter, a focused camera leads to IsCapturingState and an unfocused one to
 * NoDocumentDetectedState. Autofocus events update a shared focus flag, and a run of movement
 * events switches to GoodEnoughState. The sibling states are injected through setters before
 * entry.
 */
package net.melviren.android.vision.statemachine.states;

import android.os.SystemClock;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.melviren.android.vision.AccelerationObserver;
import net.melviren.android.vision.statemachine.CaptureState;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.EventHandler;
import net.melviren.android.vision.statemachine.events.AutoFocusEvent;
import net.melviren.android.vision.statemachine.events.CanTakePictureEvent;
import net.melviren.android.vision.statemachine.events.FrameProcessedEvent;
import net.melviren.android.vision.statemachine.events.MovedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HoldStillState extends CaptureState {

    private static final Logger LOG = LoggerFactory.getLogger(HoldStillState.class);
    private NoDocumentDetectedState noDocumentDetectedState;
    private TooFarState tooFarState;
    private GoodEnoughState goodEnoughState;
    private WrongPerspectiveState wrongPerspectiveState;

    /**
     * Uptime in ms from SystemClock.elapsedRealtime() taken in onEnter; the processing window is
     * measured from it.
     */
    private long startedTimestamp;

    /**
     * Compared with a strict greater-than and checked only when a frame arrives, so the window
     * ends on the first frame processed more than 1200 ms after entry.
     */
    static final int FRAME_PROCESSING_WINDOW_LENGTH = 1200;// ms

    /**
     * Length of the current run of MOVING events; a non-MOVING event or onEnter sets it back to 0.
     */
    private int movedCounter;

    /**
     * The check is movedCounter > 3, so the fourth MOVING event in a row triggers the switch.
     */
    static final int ALLOWED_MOVED_EVENTS = 3;

    static final int STATES_WINDOW_SIZE = 10;

    /**
     * Vote buffer of candidate states, written in order by counter and overwritten on each round
     * rather than cleared.
     */
    private CaptureState[] lastStates = new CaptureState[STATES_WINDOW_SIZE];

    /**
     * Next write index into lastStates, kept in 0..9 by the wrap-around after each vote.
     */
    private int counter = 0;
    /**
     * Written by autofocus events and read when the window expires; cleared after leaving through
     * a vote or a capture.
     */
    private AtomicBoolean hasFocus = new AtomicBoolean(false);

    public HoldStillState() {
        registerHandler(AutoFocusEvent.class, new EventHandler<AutoFocusEvent>() {
            @Override
            public void handleEvent(AutoFocusEvent event) {
                LOG.debug("camera focused " + event.isFocused.get());
                hasFocus.set(event.isFocused.get());
            }
        });
        registerHandler(FrameProcessedEvent.class, new EventHandler<FrameProcessedEvent>() {
            @Override
            public void handleEvent(FrameProcessedEvent event) {
                CaptureState nextState;
                // A null error code is handled like an unlisted code: the frame votes for
                // NoDocumentDetectedState.
                if (event.results.getErrorCode() != null) {
                    switch (event.results.getErrorCode()) {
                        case PERSPECTIVE_CHECK_FAILED:
                            nextState = wrongPerspectiveState;
                            break;
                        case BORDER_TOLERANCE_ERROR:
                            nextState = tooFarState;
                            break;
                        case NO_ERROR:
                            // A clean frame votes for staying in this state.
                            nextState = HoldStillState.this;
                            break;
                        default:
                            nextState = noDocumentDetectedState;
                    }
                } else {
                    nextState = noDocumentDetectedState;
                }
                lastStates[counter] = nextState;
                counter++;
                // Every tenth frame the buffer is tallied.
                if (counter >= lastStates.length) {
                    final Map<CaptureState, Integer> frequencyMap = new HashMap<>();
                    for (CaptureState state : lastStates) {
                        if (frequencyMap.containsKey(state)) {
                            frequencyMap.put(state, frequencyMap.get(state) + 1);
                        } else {
                            frequencyMap.put(state, 1);
                        }
                    }
                    // Picks the entry with the highest count; on a tie Collections.max keeps the
                    // first largest entry it meets, so the winner depends on HashMap iteration
                    // order.
                    final Map.Entry<CaptureState, Integer> maxEntry = Collections.max(frequencyMap.entrySet(), new Comparator<Map.Entry<CaptureState, Integer>>() {
                        @Override
                        public int compare(Map.Entry<CaptureState, Integer> o1, Map.Entry<CaptureState, Integer> o2) {
                            return o1.getValue().compareTo(o2.getValue());
                        }
                    });
                    // Starting over at index 0 means each vote uses ten new frames.
                    counter = 0;
                    final CaptureState mostFrequentState = maxEntry.getKey();
                    // If the current frame is not HoldStill and the most frequent state is not
                    // the current state, we can safely leave the state
                    if (nextState != HoldStillState.this && mostFrequentState != HoldStillState.this) {
                        // Example: the current frame is BORDER_TOLERANCE_ERROR and the votes are 6
                        // TooFar and 4 HoldStill, so the machine moves to TooFarState; the return
                        // skips the timing check. If the current frame is NO_ERROR, it stays
                        // whatever the majority.
                        getStateMachine().changeState(mostFrequentState);
                        hasFocus.set(false);
                        return;
                    }
                }
                // Runs on every frame, including right after a vote that kept this state.
                if (SystemClock.elapsedRealtime() - startedTimestamp > FRAME_PROCESSING_WINDOW_LENGTH) {
                    // We stayed in the processing state for the maximum allowed time. If camera is focused now,
                    // we can safely take a picture, otherwise go back to noDocumentDetected
                    if (hasFocus.get()) {
                        // Each capture creates a new IsCapturingState instance instead of using an
                        // injected one.
                        stateMachine.changeState(new IsCapturingState());
                        hasFocus.set(false);
                    } else {
                        getStateMachine().changeState(noDocumentDetectedState);
                    }
                }
            }
        });

        registerHandler(MovedEvent.class, new EventHandler<MovedEvent>() {
            @Override
            public void handleEvent(MovedEvent event) {
                // Example: MOVING, MOVING, STILL, MOVING leaves the count at 1, because the
                // non-MOVING event resets it.
                if (event.getMovement() == AccelerationObserver.Movement.MOVING) {
                    movedCounter++;
                    if (movedCounter > ALLOWED_MOVED_EVENTS) {
                        // the device was moved too often, there is no need to focus the camera and take a picture
                        getStateMachine().changeState(goodEnoughState);
                    }
                } else {
                    // if the device was stationary between events the counter can be reset
                    movedCounter = 0;
                }
            }
        });
    }

    public NoDocumentDetectedState getNoDocumentDetectedState() {
        return noDocumentDetectedState;
    }

    public TooFarState getTooFarState() {
        return tooFarState;
    }

    public WrongPerspectiveState getWrongPerspectiveState() {
        return wrongPerspectiveState;
    }

    public GoodEnoughState getGoodEnoughState() {
        return goodEnoughState;
    }

    public void setNoDocumentDetectedState(NoDocumentDetectedState noDocumentDetectedState) {
        this.noDocumentDetectedState = noDocumentDetectedState;
    }

    public void setTooFarState(TooFarState tooFarState) {
        this.tooFarState = tooFarState;
    }

    public void setGoodEnoughState(GoodEnoughState goodEnoughState) {
        this.goodEnoughState = goodEnoughState;
    }

    public void setWrongPerspectiveState(WrongPerspectiveState wrongPerspectiveState) {
        this.wrongPerspectiveState = wrongPerspectiveState;
    }

    @Override
    public void onEnter(CaptureStateMachine stateMachine) {
        // Fails fast with IllegalStateException when any of the three transition targets checked
        // here was never injected.
        if (noDocumentDetectedState == null || tooFarState == null || goodEnoughState == null) {
            throw new IllegalStateException();
        }
        // Starts the processing window; movedCounter and the vote counter are reset, so the vote
        // buffer is refilled from index 0 before the next vote.
        startedTimestamp = SystemClock.elapsedRealtime();
        movedCounter = 0;
        counter = 0;
        // Dispatched before the base-class onEnter runs, to announce that a picture may now be
        // taken.
        stateMachine.dispatch(new CanTakePictureEvent());
        super.onEnter(stateMachine);
    }
}
