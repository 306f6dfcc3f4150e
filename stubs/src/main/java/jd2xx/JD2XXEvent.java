/*
 * Part of the jd2xx stand-in (see JD2XX): the event that ReadEventListener takes. Nothing in the
 * program registers that listener, so the stand-in never sends one.
 */
package jd2xx;

import java.util.EventObject;

public class JD2XXEvent extends EventObject {
	int eventType;

	public JD2XXEvent(JD2XX source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
