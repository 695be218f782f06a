package com.alnerel.tattoodesigns.executor;

import com.alnerel.tattoodesigns.k2.d;
import com.alnerel.tattoodesigns.k2.i;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Package-private and final. Outside this package it is reached only through
 * ExecutorHolder.getInstance.
 */
final class DefaultExecutorSupplier implements ExecutorHolder.ExecutorSupplier {

  @Override
  public final ScheduledExecutorService getExecutor() {
    return d.a().o(1, i.a);
  }

}
