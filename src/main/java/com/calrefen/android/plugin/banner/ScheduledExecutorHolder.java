/*
 * Holds one process-wide ScheduledThreadPoolExecutor with a single core thread, so tasks scheduled
 * on it run one after another.
 */
package com.calrefen.android.plugin.banner;

import java.util.concurrent.ScheduledThreadPoolExecutor;

final class ScheduledExecutorHolder {
	
	private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
	
	/*
	 * Shared single-thread scheduler instance.
	 */
	public static ScheduledThreadPoolExecutor getExecutor() {
		return executor;
	}
}
