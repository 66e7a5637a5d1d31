package com.seldetra.ralneno.downloadservice;

import android.os.Binder;

/**
 * DownloadService へのチャネル. The service runs in the app's process, so callers get this object
 * itself and call it on their own (main) thread.
 */
public final class DownloadBinder extends Binder {
	final DownloadService service;

	DownloadBinder(final DownloadService service) {
		this.service = service;
	}

	public final void registerListener(final DownloadListener listener) {
		service.callbacks.register(listener);
	}

	public final void unregisterListener(final DownloadListener listener) {
		service.callbacks.unregister(listener);
	}

	/** Every element of the list, running ones with their live status and progress. */
	public final DownloadElement[] getElements() {
		return DownloadService.readAllElements(service);
	}

	/** Stops a running download; its task then marks it canceled. */
	public final void cancel(final DownloadElement element) {
		element.cancelTask();
	}

	/**
	 * Takes element off the list; with deleteFile its file goes too.
	 */
	public final void remove(final DownloadElement element, final boolean deleteFile) {
		element.remove(service, deleteFile);
		service.notifyListeners();
	}

	/** Takes every element off the list, with their files when deleteFiles is set. */
	public final void clearList(final boolean deleteFiles) {
		for (final DownloadElement element : DownloadService.readAllElements(service)) {
			element.remove(service, deleteFiles);
		}
		service.notifyListeners();
	}
}
