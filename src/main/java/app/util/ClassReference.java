/*
 * Wraps a Java Class as a declaration container. Equality and hash follow the wrapped class, and
 * toString notes that Kotlin reflection is not available.
 */
package app.util;

public final class
ClassReference
implements DeclarationContainer
{
	public final Class jClass;

	public ClassReference( final Class jClass, final String simpleclassType ) {
		Preconditions.checkNotNullParameter( jClass, "jClass" );
		this.jClass = jClass;
	}

	@Override
	public final Class
	getJClass() { return jClass; }

	@Override
	public final boolean
	equals( final Object other )
	{
		// Only another ClassReference can be equal; a null argument fails instanceof and gives
		// false.
		if ( !( other instanceof ClassReference ) )
			return false;
		else {
			Class otherClass = ((ClassReference) other).jClass;
			return Preconditions.areEqual( this.jClass, otherClass );
		}
	}

	@Override
	public final int
	hashCode() { return jClass.hashCode(); }

	@Override
	public final String
	toString() { return jClass.toString() + " (Kotlin reflection is not available)"; }
}
