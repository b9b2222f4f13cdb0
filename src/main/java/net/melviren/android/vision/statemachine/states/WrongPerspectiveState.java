/*
 * Handles frame results while frames report PERSPECTIVE_CHECK_FAILED, which keeps this state. It
 * uses the same counting as TooFarState with the roles swapped: three NO_ERROR frames lead to
 * GoodEnoughState, four border tolerance errors to TooFarState, and four frames with other codes
 * to NoDocumentDetectedState. A null error code moves to NoDocumentDetectedState at once. The
 * targets must be injected before entry, and onEnter clears the counters.
 */
package net.melviren.android.vision.statemachine.states;

import net.melviren.android.vision.statemachine.CaptureState;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.EventHandler;
import net.melviren.android.vision.statemachine.events.FrameProcessedEvent;

public class WrongPerspectiveState extends CaptureState implements EventHandler<FrameProcessedEvent> {
    /**
     * Reached with >=, so the third counted NO_ERROR frame switches.
     */
    static final int REQUIRED_NO_ERRORS_FOR_GOOD_ENOUGH = 3;

    /**
     * Reached with >, so the fourth counted border tolerance error switches to TooFarState.
     */
    static final int ALLOWED_BORDER_TOLERANCE_ERRORS = 3;

    static final int ALLOWED_UNKNOWN_ERRORS = 3;

    private NoDocumentDetectedState noDocumentDetectedState;
    private TooFarState tooFarState;
    private GoodEnoughState goodEnoughState;

    /**
     * Each outcome resets the other two counters; PERSPECTIVE_CHECK_FAILED touches none. Example:
     * BORDER_TOLERANCE_ERROR three times, then PERSPECTIVE_CHECK_FAILED, then
     * BORDER_TOLERANCE_ERROR brings borderToleranceCounter to 4 and switches to TooFarState.
     */
    private int noDocumentCounter = 0;
    private int borderToleranceCounter = 0;
    private int goodEnoughCounter = 0;

    public WrongPerspectiveState() {
        registerHandler(FrameProcessedEvent.class, this);
    }

    public GoodEnoughState getGoodEnoughState() {
        return goodEnoughState;
    }

    public NoDocumentDetectedState getNoDocumentDetectedState() {
        return noDocumentDetectedState;
    }

    public TooFarState getTooFarState() {
        return tooFarState;
    }

    public void setGoodEnoughState(GoodEnoughState goodEnoughState) {
        this.goodEnoughState = goodEnoughState;
    }

    public void setNoDocumentDetectedState(NoDocumentDetectedState noDocumentDetectedState) {
        this.noDocumentDetectedState = noDocumentDetectedState;
    }

    public void setTooFarState(TooFarState tooFarState) {
        this.tooFarState = tooFarState;
    }

    @Override
    public void handleEvent(FrameProcessedEvent event) {
        if (event.results.getErrorCode() != null) {
            switch (event.results.getErrorCode()) {
                case NO_ERROR:
                    noDocumentCounter = 0;
                    borderToleranceCounter = 0;
                    goodEnoughCounter++;
                    if (goodEnoughCounter >= REQUIRED_NO_ERRORS_FOR_GOOD_ENOUGH) {
                        getStateMachine().changeState(goodEnoughState);
                    }
                    break;
                case BORDER_TOLERANCE_ERROR:
                    noDocumentCounter = 0;
                    goodEnoughCounter = 0;
                    borderToleranceCounter++;
                    if (borderToleranceCounter > ALLOWED_BORDER_TOLERANCE_ERRORS) {
                        getStateMachine().changeState(tooFarState);
                    }
                    break;
                case PERSPECTIVE_CHECK_FAILED:
                    // we have this error, so it is the state we want and there is no need to change
                    break;
                // Any other non-null code counts as no document found.
                default:
                    goodEnoughCounter = 0;
                    borderToleranceCounter = 0;
                    noDocumentCounter++;
                    if (noDocumentCounter > ALLOWED_UNKNOWN_ERRORS) {
                        getStateMachine().changeState(noDocumentDetectedState);
                    }
                    break;
            }
        } else {
            // A null code is not counted; it switches immediately.
            getStateMachine().changeState(noDocumentDetectedState);
        }

    }

    @Override
    public void onEnter(CaptureStateMachine stateMachine) {
        // Fails fast if any transition target was not injected.
        if (goodEnoughState == null || noDocumentDetectedState == null || tooFarState == null) {
            throw new IllegalStateException();
        }
        // Cleared on each entry so an earlier visit's counts do not carry over.
        noDocumentCounter = 0;
        borderToleranceCounter = 0;
        goodEnoughCounter = 0;
        super.onEnter(stateMachine);
    }
}
