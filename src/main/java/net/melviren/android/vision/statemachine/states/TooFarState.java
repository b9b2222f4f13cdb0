/*
 * Handles frame results while frames report BORDER_TOLERANCE_ERROR, which keeps this state. Three
 * counters track runs of other outcomes and switch only after a run crosses its threshold: three
 * NO_ERROR frames lead to GoodEnoughState, four perspective failures to WrongPerspectiveState, and
 * four frames with other codes to NoDocumentDetectedState. A null error code switches to
 * NoDocumentDetectedState at once. onEnter clears the counters.
 */
package net.melviren.android.vision.statemachine.states;

import net.melviren.android.vision.statemachine.CaptureState;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.EventHandler;
import net.melviren.android.vision.statemachine.events.FrameProcessedEvent;

public class TooFarState extends CaptureState implements EventHandler<FrameProcessedEvent> {
    /**
     * Reached with >=, so the third counted NO_ERROR frame switches.
     */
    static int REQUIRED_NO_ERRORS_FOR_GOOD_ENOUGH = 3;

    /**
     * Reached with >, so the fourth counted perspective failure switches.
     */
    static int ALLOWED_PERSPECTIVE_ERRORS = 3;

    static int ALLOWED_UNKNOWN_ERRORS = 3;

    private NoDocumentDetectedState noDocumentDetectedState;
    private GoodEnoughState goodEnoughState;
    private WrongPerspectiveState wrongPerspectiveState;

    /**
     * Each outcome resets the other two counters, but BORDER_TOLERANCE_ERROR touches none.
     * Example: NO_ERROR, BORDER_TOLERANCE_ERROR, NO_ERROR, NO_ERROR brings goodEnoughCounter to 3
     * and switches to GoodEnoughState.
     */
    private int noDocumentCounter = 0;
    private int perspectiveCounter = 0;
    private int goodEnoughCounter = 0;

    public TooFarState() {
        registerHandler(FrameProcessedEvent.class, this);
    }

    public GoodEnoughState getGoodEnoughState() {
        return goodEnoughState;
    }

    public NoDocumentDetectedState getNoDocumentDetectedState() {
        return noDocumentDetectedState;
    }

    public WrongPerspectiveState getWrongPerspectiveState() {
        return wrongPerspectiveState;
    }

    public void setGoodEnoughState(GoodEnoughState goodEnoughState) {
        this.goodEnoughState = goodEnoughState;
    }

    public void setNoDocumentDetectedState(NoDocumentDetectedState noDocumentDetectedState) {
        this.noDocumentDetectedState = noDocumentDetectedState;
    }

    public void setWrongPerspectiveState(WrongPerspectiveState wrongPerspectiveState) {
        this.wrongPerspectiveState = wrongPerspectiveState;
    }

    @Override
    public void handleEvent(FrameProcessedEvent event) {
        if (event.results.getErrorCode() != null) {
            switch (event.results.getErrorCode()) {
                case NO_ERROR:
                    noDocumentCounter = 0;
                    perspectiveCounter = 0;
                    goodEnoughCounter++;
                    if (goodEnoughCounter >= REQUIRED_NO_ERRORS_FOR_GOOD_ENOUGH) {
                        getStateMachine().changeState(goodEnoughState);
                    }
                    break;
                case BORDER_TOLERANCE_ERROR:
                    // we have this error, so it is the state we want and there is no need to change
                    break;
                case PERSPECTIVE_CHECK_FAILED:
                    noDocumentCounter = 0;
                    goodEnoughCounter = 0;
                    perspectiveCounter++;
                    if (perspectiveCounter > ALLOWED_PERSPECTIVE_ERRORS) {
                        getStateMachine().changeState(wrongPerspectiveState);
                    }
                    break;
                // Any other non-null code counts as no document found.
                default:
                    goodEnoughCounter = 0;
                    perspectiveCounter = 0;
                    noDocumentCounter++;
                    if (noDocumentCounter > ALLOWED_UNKNOWN_ERRORS) {
                        getStateMachine().changeState(noDocumentDetectedState);
                    }
                    break;
            }
        } else {
            // A null code is not counted; it leaves the state immediately.
            getStateMachine().changeState(noDocumentDetectedState);
        }

    }

    @Override
    public void onEnter(CaptureStateMachine stateMachine) {
        if (goodEnoughState == null || noDocumentDetectedState == null || wrongPerspectiveState == null) {
            throw new IllegalStateException();
        }
        // Cleared on each entry so counts from an earlier visit cannot shorten the next one.
        noDocumentCounter = 0;
        perspectiveCounter = 0;
        goodEnoughCounter = 0;
        super.onEnter(stateMachine);
    }
}
