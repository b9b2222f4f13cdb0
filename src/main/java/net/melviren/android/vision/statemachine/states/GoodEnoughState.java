/*
 * Holds while processed frames report NO_ERROR, and leaves for the state matching any other error
 * code. Meanwhile it counts MovedEvent readings and moves to HoldStillState once the device has
 * been still for enough readings, tolerating short bursts of motion. Both counters restart each
 * time the state is entered.
 */
package net.melviren.android.vision.statemachine.states;

import net.melviren.android.vision.AccelerationObserver;
import net.melviren.android.vision.statemachine.CaptureState;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.EventHandler;
import net.melviren.android.vision.statemachine.events.FrameProcessedEvent;
import net.melviren.android.vision.statemachine.events.MovedEvent;

public class GoodEnoughState extends CaptureState {
    /**
     * Up to five consecutive MOVING readings keep the still count; the sixth resets it.
     */
    static final int ALLOWED_MOVED_EVENTS = 5;
    /**
     * Still readings needed in total, counted across tolerated motion bursts.
     */
    static final int REQUIRED_NOT_MOVED_EVENTS = 6;

    private int movedCounter;
    private int notMovedCounter;
    private TooFarState tooFarState;
    private WrongPerspectiveState wrongPerspectiveState;
    private HoldStillState holdStillState;
    private NoDocumentDetectedState noDocumentDetectedState;

    public GoodEnoughState() {
        registerHandler(FrameProcessedEvent.class, new EventHandler<FrameProcessedEvent>() {
            @Override
            public void handleEvent(final FrameProcessedEvent event) {
                handleFrameProcessedEvent(event);
            }
        });
        registerHandler(MovedEvent.class, new EventHandler<MovedEvent>() {
            @Override
            public void handleEvent(final MovedEvent event) {
                handleMovedEventHandler(event);
            }
        });
    }

    public TooFarState getTooFarState() {
        return tooFarState;
    }

    public WrongPerspectiveState getWrongPerspectiveState() {
        return wrongPerspectiveState;
    }

    public HoldStillState getHoldStillState() {
        return holdStillState;
    }

    public NoDocumentDetectedState getNoDocumentDetectedState() {
        return noDocumentDetectedState;
    }

    public void setTooFarState(TooFarState tooFarState) {
        this.tooFarState = tooFarState;
    }

    public void setWrongPerspectiveState(WrongPerspectiveState wrongPerspectiveState) {
        this.wrongPerspectiveState = wrongPerspectiveState;
    }

    public void setHoldStillState(HoldStillState holdStillState) {
        this.holdStillState = holdStillState;
    }

    public void setNoDocumentDetectedState(final NoDocumentDetectedState noDocumentDetectedState) {
        this.noDocumentDetectedState = noDocumentDetectedState;
    }

    public void handleFrameProcessedEvent(final FrameProcessedEvent event) {
        if(event.results.getErrorCode() != null) {
            switch(event.results.getErrorCode()) {
                case PERSPECTIVE_CHECK_FAILED:
                    getStateMachine().changeState(wrongPerspectiveState);
                    break;

                case BORDER_TOLERANCE_ERROR:
                    getStateMachine().changeState(tooFarState);
                    break;

                case NO_ERROR:
                    // A clean frame keeps the state and its movement counters unchanged.
                    return;

                default:
                    getStateMachine().changeState(noDocumentDetectedState);
                    break;
            }
        }
        else {
            // A missing error code is treated as no document found.
            getStateMachine().changeState(noDocumentDetectedState);
        }
    }

    @Override
    public void onEnter(final CaptureStateMachine machine) {
        // Entry fails with IllegalStateException if any of these three peers is unset.
        if(tooFarState == null || noDocumentDetectedState == null || holdStillState == null) {
            throw new IllegalStateException();
        }

        // Each visit starts counting from zero, so stillness seen before an earlier exit does not
        // count.
        notMovedCounter = 0;
        movedCounter = 0;

        super.onEnter(machine);
    }

    public void handleMovedEventHandler(final MovedEvent event) {
        // Any movement other than MOVING, including null, counts as a still reading.
        if(event.getMovement() == AccelerationObserver.Movement.MOVING) {
            ++movedCounter;
            // For example, three still readings followed by five MOVING leave the moved counter at
            // 5, which is not above 5, so the still count stays at 3. Three more still readings
            // then bring it to 6 and switch to HoldStillState. A sixth MOVING reading would have
            // reset the still count to 0.
            if(movedCounter > ALLOWED_MOVED_EVENTS) {
                notMovedCounter = 0;
            }
        }
        else {
            ++notMovedCounter;
            // A still reading ends the motion burst, so a later burst gets a fresh allowance of
            // five.
            movedCounter = 0;
            if(notMovedCounter >= REQUIRED_NOT_MOVED_EVENTS) {
                getStateMachine().changeState(holdStillState);
            }
        }
    }
}
