package net.melviren.android.vision.statemachine.events;

import net.melviren.android.vision.statemachine.Event;

/**
 * Event that is emitted when a frame is good enough that the user can take a picture.
 */
@Event
public class CanTakePictureEvent {
}
