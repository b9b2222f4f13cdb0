package net.melviren.android.vision.statemachine.events;

import net.melviren.android.vision.statemachine.Event;

/**
 * Event that is emitted when the camera should be opened.
 */
@Event
public class StartCameraEvent {
}
