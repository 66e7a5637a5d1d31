/*
 * Wraps an int so it can go into a Bundle through putSerializable, as the KEY_INHERITOR arguments
 * do.
 */
package app.actionable;

import java.io.Serializable;

public final class SerializableInt implements Serializable {
	public final int value;

	public SerializableInt(int value) {
		this.value = value;
	}
}
