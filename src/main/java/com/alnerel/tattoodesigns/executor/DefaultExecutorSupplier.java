/*
 * Supplies ExecutorHolder's default executor by asking the shared ExecutorFactory for a scheduled
 * executor, passing 1 and ThreadPriority.DEFAULT on every getExecutor call.
 */
package com.alnerel.tattoodesigns.executor;

import com.alnerel.tattoodesigns.concurrent.ExecutorFactory;
import com.alnerel.tattoodesigns.concurrent.ThreadPriority;

import java.util.concurrent.ScheduledExecutorService;

final class DefaultExecutorSupplier implements ExecutorHolder.ExecutorSupplier {

  @Override
  public final ScheduledExecutorService getExecutor() {
    return ExecutorFactory.getInstance().newScheduledExecutor(1, ThreadPriority.DEFAULT);
  }

}
