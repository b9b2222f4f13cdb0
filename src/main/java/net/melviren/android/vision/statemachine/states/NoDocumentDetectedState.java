/*
 * Waits for a frame in which a document is found and routes to the guidance state that matches the
 * frame's error code. A camera service error event routes to the error state. Frames with a null
 * error code, or with a code not listed in the switch, leave the state unchanged. All four targets
 * must be injected through setters before entry, or onEnter throws.
 */
package net.melviren.android.vision.statemachine.states;

import net.melviren.android.vision.statemachine.CaptureState;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.EventHandler;
import net.melviren.android.vision.statemachine.events.CameraServiceErrorEvent;
import net.melviren.android.vision.statemachine.events.FrameProcessedEvent;

public class NoDocumentDetectedState extends CaptureState implements EventHandler<FrameProcessedEvent> {
    private GoodEnoughState goodEnoughState;
    private TooFarState tooFarState;
    private WrongPerspectiveState wrongPerspectiveState;
    private CameraServiceErrorState cameraServiceErrorState;

    public NoDocumentDetectedState() {
        registerHandler(FrameProcessedEvent.class, this);

        registerHandler(CameraServiceErrorEvent.class, new EventHandler<CameraServiceErrorEvent>() {
            @Override
            public void handleEvent(CameraServiceErrorEvent event) {
                // Switches on any camera service error, whatever the frame results were.
                getStateMachine().changeState(cameraServiceErrorState);
            }
        });
    }

    public GoodEnoughState getGoodEnoughState() {
        return goodEnoughState;
    }

    public TooFarState getTooFarState() {
        return tooFarState;
    }

    public WrongPerspectiveState getWrongPerspectiveState() {
        return wrongPerspectiveState;
    }

    public CameraServiceErrorState getCameraServiceErrorState() {
        return cameraServiceErrorState;
    }

    public void setGoodEnoughState(GoodEnoughState goodEnoughState) {
        this.goodEnoughState = goodEnoughState;
    }

    public void setTooFarState(TooFarState tooFarState) {
        this.tooFarState = tooFarState;
    }

    public void setWrongPerspectiveState(WrongPerspectiveState wrongPerspectiveState) {
        this.wrongPerspectiveState = wrongPerspectiveState;
    }

    public void setCameraServiceErrorState(CameraServiceErrorState cameraServiceErrorState) {
        this.cameraServiceErrorState = cameraServiceErrorState;
    }

    @Override
    public void handleEvent(FrameProcessedEvent event) {
        // With a null error code nothing happens, so the machine keeps waiting.
        if (event.results.getErrorCode() != null) {
            switch (event.results.getErrorCode()) {
                case PERSPECTIVE_CHECK_FAILED:
                    getStateMachine().changeState(wrongPerspectiveState);
                    break;
                case BORDER_TOLERANCE_ERROR:
                    getStateMachine().changeState(tooFarState);
                    break;
                case NO_ERROR:
                    // One clean frame is enough to go straight to GoodEnoughState; TooFarState and
                    // WrongPerspectiveState need three in a row.
                    getStateMachine().changeState(goodEnoughState);
                    break;
            }
        }
    }

    @Override
    public void onEnter(CaptureStateMachine stateMachine) {
        // All four transition targets are checked because every one of them can be reached from
        // this state.
        if (goodEnoughState == null || tooFarState == null || wrongPerspectiveState == null || cameraServiceErrorState == null) {
            throw new IllegalStateException();
        }
        super.onEnter(stateMachine);
    }
}
