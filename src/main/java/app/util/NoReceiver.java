package app.util;

import java.io.Serializable;

/**
 * Placeholder receiver for references that have no bound receiver.
 */
public final class
NoReceiver
implements Serializable
{
	/**
	 * The one shared instance. Every unbound reference holds it, so their receivers compare equal.
	 */
	public static final NoReceiver INSTANCE = new NoReceiver();
}
