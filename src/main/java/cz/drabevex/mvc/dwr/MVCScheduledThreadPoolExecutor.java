package cz.drabevex.mvc.dwr;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Scheduled executor of the framework; every instance is remembered so that all of them can be
 * shut down when the web application stops.
 */
public class MVCScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

	private static final Set<MVCScheduledThreadPoolExecutor> EXECUTORS =
			Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<MVCScheduledThreadPoolExecutor, Boolean>()));

	public MVCScheduledThreadPoolExecutor(int corePoolSize) {
		super(corePoolSize);
		EXECUTORS.add(this);
	}

	/**
	 * Shuts down every executor created so far.
	 */
	public static void shutdownAllExecutors() {
		synchronized (EXECUTORS) {
			for (MVCScheduledThreadPoolExecutor executor : EXECUTORS) {
				executor.shutdownNow();
			}
			EXECUTORS.clear();
		}
	}
}
