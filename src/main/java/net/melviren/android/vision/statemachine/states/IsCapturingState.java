/*
 * Empty state that marks a capture as in progress.
 */
package net.melviren.android.vision.statemachine.states;

import net.melviren.android.vision.statemachine.CaptureState;

public class IsCapturingState extends CaptureState {
}
