/*
 * Classes of the states left and entered by one transition; oldState is null on the first.
 */
package net.melviren.android.vision.statemachine.events;

import net.melviren.android.vision.statemachine.CaptureState;
import net.melviren.android.vision.statemachine.Event;

@Event
public class StateChangedEvent {
    public Class<? extends CaptureState> oldState;
    public Class<? extends CaptureState> newState;
}
