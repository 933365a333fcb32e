/*
 * Iterates over either an Object array (kind 0) or a ReadOnlyList (kind 1), with index as the next
 * position to return. The constructor used fixes kind, and hasNext and next switch on it. remove
 * always throws UnsupportedOperationException.
 */
package app.util;

import app.wfc.api.MappedMarker;
import collections.ReadOnlyList;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class
ArrayIterator
implements MappedMarker, Iterator
{
	public final int kind;
	public final Object source;

	public
	ArrayIterator( final Object[] array )
	{
		this.kind = 0;
		Preconditions.checkNotNullParameter( array,  "array" );
		this.source = array;
	}

	/**
	 * Unlike the array constructor, src is not null-checked here, so a null list fails on the
	 * first hasNext or next call.
	 */
	public
	ArrayIterator( final ReadOnlyList src )
	{
		this.kind = 1;
		this.source = src;
	}

	/**
	 * Public and mutable, so code outside the class can move the cursor.
	 */
	public int index = 0;

	public final boolean
	hasNext() {
		switch ( kind ) {
			case 0: return index < ((Object[])source).length;
			case 1:
			default: return index < ((ReadOnlyList) source).getSize();
		}
	}

	public final Object
	next()
	{
		switch ( kind ) {
			case 0: {
				try { return ((Object[])source)[ index++ ]; }
				catch ( ArrayIndexOutOfBoundsException e ) {
					// index++ already ran before the bounds failure, so it is stepped back and
					// index stays at the array length.
					index--;
					throw new NoSuchElementException( e.getMessage() );
				}
			}
			case 1:
			default: {
				// The list branch checks bounds before reading, so index only advances when an
				// element is actually returned.
				if ( ! hasNext() )
					throw new NoSuchElementException();
				else {
					int idx = index;
					index = idx + 1;
					return ((ReadOnlyList) source).get( idx );
				}
			}
		}
	}

	public final void
	remove() {
		switch ( kind ) {
			case 0: throw new UnsupportedOperationException( "Operation is not supported for read-only collection" );
			case 1:
			default: throw new UnsupportedOperationException( "Operation is not supported for read-only collection" );
		}
	}
}
