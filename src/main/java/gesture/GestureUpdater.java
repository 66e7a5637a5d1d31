/*
 * Refreshes each recognizer's enabled flag, which GestureTracker checks before tracking, from
 * allGesturesEnable combined with each recognizer's own isAvailable. Kind 0 only posts a kind-1
 * updater to the handler's eventQueue. Any other kind performs the refresh in place, over every
 * handler in the list.
 */
package gesture;

import app.browser2.AppSettings;

import java.util.ArrayList;

public final class GestureUpdater implements Runnable {

	public final int kind;
	public final GestureHandler owner;

	public GestureUpdater(GestureHandler owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		GestureHandler owner;
		switch (kind) {
			case 0:
				// re-runs the availability update through the handler's queue
				owner = this.owner;
				owner.eventQueue.execute(new GestureUpdater(owner, 1));
				return;

			default:
				boolean enabled = AppSettings.instance.allGesturesEnable.get();
				ArrayList handlers = this.owner.handlers;
				int i = 0;
				for (int size = handlers.size(); i < size; i++) {
					GestureRecognizer gesture = (GestureRecognizer) handlers.get(i);
					gesture.enabled = gesture.isAvailable(enabled);
				}
				return;
		}
	}
}
