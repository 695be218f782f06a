package com.alnerel.tattoodesigns.w1;

import com.alnerel.tattoodesigns.s1.h;
import com.alnerel.tattoodesigns.s1.m;

final class b extends i {
  private final long eventId;
  private final m transportContext;
  private final h event;

  b(long eventId, m transportContext, h event) {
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
  public h b() {
    return event;
  }

  @Override
  public long c() {
    return eventId;
  }

  @Override
  public m d() {
    return transportContext;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality holds for any i with the same id, context and event, read through its accessors,
    // not only instances of this class.
    if (o instanceof i) {
      i that = (i) o;
      return this.eventId == that.c()
          && this.transportContext.equals(that.d())
          && this.event.equals(that.b());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is mixed in after multiplying by 1000003. This uses the same three fields as
    // equals, so equal objects hash alike.
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits: id 0x100000002 gives 1 ^ 2 = 3.
    h$ ^= ((int) (eventId >>> 32) ^ (int) eventId);
    h$ *= 1000003;
    h$ ^= transportContext.hashCode();
    h$ *= 1000003;
    h$ ^= event.hashCode();
    return h$;
  }

  @Override
  public String toString() {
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
