package com.seldetra.ralneno.connect;

/**
 * Saves the current page to the apps picked last time, under its own title, and closes the screen
 * once the server has answered.
 */
final class SaveQuietlyTask implements Runnable {
	final ConnectSaveQuietlyActivity activity;

	SaveQuietlyTask(final ConnectSaveQuietlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ConnectManager.getInstance().sendPage("save", ConnectManager.getPageTitle(), activity::finish);
	}
}
