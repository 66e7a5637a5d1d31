package com.seldetra.ralneno.downloadservice;

/**
 * サービスが再起動されたとき. Downloads that were pending or running when the process died have
 * no task any more: they are stored as failed, so the list offers a retry.
 */
final class RestartTask implements Runnable {
	final DownloadService service;

	RestartTask(final DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Held while working, so the release below stops the service when nothing runs.
		service.retain();
		for (final DownloadElement element : DownloadService.readActiveElements(service)) {
			// readElements has already turned rows without a task into STATUS_UNKNOWN_ERROR.
			if (element.task == null) {
				element.save(service);
			}
		}
		service.notifyListeners();
		service.release();
	}
}
