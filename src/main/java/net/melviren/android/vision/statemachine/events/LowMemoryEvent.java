/*
 * Event with no data; its class alone identifies the signal.
 */
package net.melviren.android.vision.statemachine.events;

import net.melviren.android.vision.statemachine.Event;

@Event
public class LowMemoryEvent {
}
