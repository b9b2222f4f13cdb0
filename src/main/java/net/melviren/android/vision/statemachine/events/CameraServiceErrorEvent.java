package net.melviren.android.vision.statemachine.events;

import net.melviren.android.vision.statemachine.Event;

/**
 * Event that is emitted if the camera could not be opened by the service
 */
@Event
public class CameraServiceErrorEvent {
}
