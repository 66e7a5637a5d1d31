package com.seldetra.ralneno.downloadservice;

/**
 * 要素を再試行する. retryElement is the parceled copy from the intent; the service's own element
 * with the same id is downloaded again unless it is running.
 */
final class RetryTask implements Runnable {
	final DownloadService service;
	final DownloadElement retryElement;
	final String userAgent;
	final String acceptLanguage;
	final String cookie;

	RetryTask(final DownloadService service, final DownloadElement retryElement,
			final String userAgent, final String acceptLanguage, final String cookie) {
		this.service = service;
		this.retryElement = retryElement;
		this.userAgent = userAgent;
		this.acceptLanguage = acceptLanguage;
		this.cookie = cookie;
	}

	@Override
	public void run() {
		final DownloadElement element = DownloadService.findElement(service, retryElement.id);
		// Gone from the list, or already downloading: nothing to do.
		if (element == null || element.task != null) {
			return;
		}
		element.progress = 0;
		DownloadElement.setStatus(element, service, DownloadStatus.STATUS_PENDING);
		element.save(service);
		service.notifyListeners();
		element.start(service, userAgent, acceptLanguage, cookie);
	}
}
