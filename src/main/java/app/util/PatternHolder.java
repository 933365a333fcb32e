/*
 * Holds a value whose kind is set by flags. The String constructor compiles a regex Pattern and
 * sets flags to 2; the int constructor stores the given flags. toString prints value directly for
 * flags 0 and 1, and otherwise prints the Pattern's source text.
 */
package app.util;

import core.ValueHolder;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class
PatternHolder
implements Serializable, ValueHolder
{
	public final int flags;
	public Object value;


	public PatternHolder( String pattern ) {
		this.flags = 2;
		// Invalid regex syntax makes Pattern.compile throw PatternSyntaxException, so construction
		// fails.
		Pattern p = Pattern.compile( pattern );
		Preconditions.checkNotNullExpressionValue( p, "compile(...)" );
		this.value = p;
	}

	public PatternHolder( int flags ) {
		// For any flags other than 1 nothing is assigned here, so value is still null until the
		// public field is set.
		switch ( this.flags = flags ) {
			case 1: {
				this.value = null;
				break;
			}
			default: break;
		}
	}

	@Override
	public Object
	getValue() { return value; }

	@Override
	public final String toString() {
		switch ( flags )
		{
			case 0: return String.valueOf( value );
			case 1: return String.valueOf( value );
			default: {
				String p = ((Pattern) value).toString();
				Preconditions.checkNotNullExpressionValue( p, "toString(...)" );
				return p;
			}
		}
	}
}
