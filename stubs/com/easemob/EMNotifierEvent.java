// Stand-in for the Easemob chat SDK's EMNotifierEvent (com.easemob.EMNotifierEvent): an event
// kind and its data (the EMMessage for EventNewMessage).
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
