/*
 * A mutable serializable boolean box; toString prints value as true or false.
 */
package app.util;

import java.io.Serializable;

public final class
BooleanRef
implements Serializable
{
	public boolean value;

	public BooleanRef() { }

	@Override public final String toString() { return String.valueOf( value ); }
}
