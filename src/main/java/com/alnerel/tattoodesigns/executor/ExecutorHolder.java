/*
 * Keeps one process-wide ExecutorSupplier, created lazily as DefaultExecutorSupplier on the first
 * getInstance call; callers then ask that supplier for a ScheduledExecutorService.
 */
package com.alnerel.tattoodesigns.executor;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.ScheduledExecutorService;

@Deprecated
public class ExecutorHolder {
  private static ExecutorSupplier instance;

  public interface ExecutorSupplier {
    @Deprecated
    @RecentlyNonNull
    ScheduledExecutorService getExecutor();
  }

  @Deprecated
  @RecentlyNonNull
  public static synchronized ExecutorSupplier getInstance() {
    // The method is synchronized on the class, so concurrent first calls still create only one
    // supplier.
    if (instance == null) {
      instance = new DefaultExecutorSupplier();
    }
    return instance;
  }
}
