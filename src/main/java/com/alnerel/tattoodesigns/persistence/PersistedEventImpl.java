/*
 * An immutable value holding a stored event with its row id and transport context, built by the
 * event store as it reads rows. The constructor rejects null references. equals, hashCode and
 * toString all derive from the same three values.
 */
package com.alnerel.tattoodesigns.persistence;

import com.alnerel.tattoodesigns.transport.Event;
import com.alnerel.tattoodesigns.transport.TransportContext;

final class PersistedEventImpl extends PersistedEvent {
  private final long eventId;
  private final TransportContext transportContext;
  private final Event event;

  PersistedEventImpl(long eventId, TransportContext transportContext, Event event) {
    this.eventId = eventId;
    // eventId is a primitive and needs no check. The two references are rejected when null, so
    // equals and hashCode can call them without null checks.
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    }
    this.transportContext = transportContext;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  @Override
  public Event getEvent() {
    return event;
  }

  @Override
  public long getId() {
    return eventId;
  }

  @Override
  public TransportContext getTransportContext() {
    return transportContext;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality holds for any PersistedEvent with the same id, context and event, read through its accessors,
    // not only instances of this class.
    if (o instanceof PersistedEvent) {
      PersistedEvent that = (PersistedEvent) o;
      return this.eventId == that.getId()
          && this.transportContext.equals(that.getTransportContext())
          && this.event.equals(that.getEvent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = 1;
    // Each field is mixed in after multiplying by 1000003. This uses the same three fields as
    // equals, so equal objects hash alike.
    hash *= 1000003;
    // Folds the 64-bit id into 32 bits: id 0x100000002 gives 1 ^ 2 = 3.
    hash ^= ((int) (eventId >>> 32) ^ (int) eventId);
    hash *= 1000003;
    hash ^= transportContext.hashCode();
    hash *= 1000003;
    hash ^= event.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    // Produces, for example, PersistedEvent{id=5, transportContext=…, event=…}, using each part's
    // own toString.
    return "PersistedEvent{"
        + "id="
        + eventId
        + ", "
        + "transportContext="
        + transportContext
        + ", "
        + "event="
        + event
        + "}";
  }
}
