/*
 * Holds one cached thread pool that callers share, created lazily on first request. The
 * synchronized getter ensures the pool is created only once, even when threads race.
 */
package com.bridetec.mobile.constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局常量
 */
public class Constants {

	private static ExecutorService executorService;

	/** 网络任务共用的线程池 */
	public static synchronized ExecutorService getExecutorService() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
		return executorService;
	}
}
