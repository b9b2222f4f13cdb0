/*
 * Recovers from camera service errors by restarting the camera a limited number of times. Entering
 * the state resets the retry count and asks the machine's handlers to start the camera. Each later
 * CameraServiceErrorEvent either schedules another start on the main thread or, at the limit,
 * passes the error on. A processed frame shows the camera works, and its error code picks the next
 * state.
 */
package net.melviren.android.vision.statemachine.states;

import android.os.Handler;
import android.os.Looper;

import net.melviren.android.vision.statemachine.CaptureState;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.EventHandler;
import net.melviren.android.vision.statemachine.events.CameraServiceErrorEvent;
import net.melviren.android.vision.statemachine.events.FrameProcessedEvent;
import net.melviren.android.vision.statemachine.events.StartCameraEvent;

public class CameraServiceErrorState extends CaptureState {
    static final int START_CAMERA_DELAY = 200; // delay in ms before camera is started again
    /**
     * Counts starts: one is made on entry, then retries follow the first and second errors, and
     * the third error gives up.
     */
    static final int MAX_RETRY_COUNT = 3;

    private NoDocumentDetectedState noDocumentDetectedState;
    private TooFarState tooFarState;
    private GoodEnoughState goodEnoughState;
    private WrongPerspectiveState wrongPerspectiveState;

    private int retryCount = 0;

    public CameraServiceErrorState() {
        // Posting through the main looper runs the restart on the main thread, whatever thread
        // reported the error.
        final Handler uiHandler = new Handler(Looper.getMainLooper());

        registerHandler(CameraServiceErrorEvent.class, new EventHandler<CameraServiceErrorEvent>() {
            @Override
            public void handleEvent(final CameraServiceErrorEvent event) {
                ++retryCount;

                // Because onEvent also forwards the original event to the machine, its handlers
                // see every error, and see two once the limit is reached. Later errors keep taking
                // this branch until the state is entered again.
                if(retryCount >= MAX_RETRY_COUNT) {
                    // give up after MAX_RETRY_COUNT failed attempts and pass the error on
                    getStateMachine().dispatch(new CameraServiceErrorEvent());
                    return;
                }

                // The posted start fires after 200 ms even if the machine has changed state in the
                // meantime.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stateMachine.dispatch(new StartCameraEvent());
                    }
                }, START_CAMERA_DELAY);
            }
        });

        registerHandler(FrameProcessedEvent.class, new EventHandler<FrameProcessedEvent>() {
            @Override
            public void handleEvent(final FrameProcessedEvent event) {
                // A null error code leads to NoDocumentDetectedState, like an unrecognised one;
                // event.results itself must not be null.
                if(event.results.getErrorCode() != null) {
                    switch(event.results.getErrorCode()) {
                        case NO_ERROR:
                            getStateMachine().changeState(goodEnoughState);
                            break;

                        case BORDER_TOLERANCE_ERROR:
                            getStateMachine().changeState(tooFarState);
                            break;

                        case PERSPECTIVE_CHECK_FAILED:
                            getStateMachine().changeState(wrongPerspectiveState);
                            break;

                        default:
                            getStateMachine().changeState(noDocumentDetectedState);
                    }
                }
                else {
                    getStateMachine().changeState(noDocumentDetectedState);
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
    public void onEnter(final CaptureStateMachine machine) {
        // Peers are checked before the machine is stored, so a misconfigured state fails on entry
        // rather than later in a handler.
        if(tooFarState == null || noDocumentDetectedState == null || wrongPerspectiveState == null || goodEnoughState == null) {
            throw new IllegalStateException();
        }

        super.onEnter(machine);

        retryCount = 0;

        // try to restart the camera
        machine.dispatch(new StartCameraEvent());
    }
}
