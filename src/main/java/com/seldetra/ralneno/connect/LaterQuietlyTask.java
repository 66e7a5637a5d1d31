package com.seldetra.ralneno.connect;

/**
 * Keeps the current page for later in the apps picked last time and closes the screen once the
 * server has answered.
 */
final class LaterQuietlyTask implements Runnable {
	final ConnectLaterQuietlyActivity activity;

	LaterQuietlyTask(final ConnectLaterQuietlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ConnectManager.getInstance().sendPage("later", ConnectManager.getPageTitle(), activity::finish);
	}
}
