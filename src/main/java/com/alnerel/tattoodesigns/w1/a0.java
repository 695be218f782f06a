package com.alnerel.tattoodesigns.w1;

import android.database.sqlite.SQLiteDatabase;

import com.alnerel.tattoodesigns.s1.m;

final class a0 implements b0.b {
  private final b0 store;
  private final m transportContext;

  private a0(b0 store, m transportContext) {
    this.store = store;
    this.transportContext = transportContext;
  }

  /**
   * Binds the store and context once so the returned function needs only the database.
   */
  public static b0.b a(b0 store, m transportContext) {
    return new a0(store, transportContext);
  }

  /** Runs the store's work for the bound transport context on the given database. */
  @Override
  public Object apply(Object input) {
    // The input must be a SQLiteDatabase. Any other type throws ClassCastException here.
    return b0.access$3300(store, transportContext, (SQLiteDatabase) input);
  }
}
