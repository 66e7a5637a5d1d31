package com.seldetra.ralneno.downloadservice;

/**
 * サービス終了後の後始末. Stops the downloads still running and closes the database; their tasks
 * then end without writing to it.
 */
final class ServiceDestroyTask implements Runnable {
	final DownloadService service;

	ServiceDestroyTask(final DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		for (final DownloadElement element : service.elementCache.values()) {
			element.cancelTask();
		}
		service.callbacks.kill();
		service.database.close();
	}
}
