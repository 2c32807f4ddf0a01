/*
 * Lazily created singleton holding one fixed pool of three threads. execute queues a task there,
 * so at most three tasks run at once and the rest wait.
 */
package com.melsara.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background tasks on a small pool, off the main thread.
 */
public class TaskDispatcher {
	private static TaskDispatcher instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static synchronized TaskDispatcher getInstance() {
		if (instance == null)
			instance = new TaskDispatcher();
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
