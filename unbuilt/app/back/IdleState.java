/*
 * Stateless back-event state; remove() resets the stack to the shared IDLE instance.
 */
package app.back;

import app.model.BackEventState;

public final class IdleState extends BackEventState {

	public static final IdleState IDLE = new IdleState();

	@Override
	public String toString() {
		return "Idle()";
	}
}
