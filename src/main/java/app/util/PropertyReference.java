/*
 * Base for property references. Bit 0 of flags sets isTopLevel and bit 1 marks a synthetic Java
 * property. A synthetic property reports itself as its reflected form and refuses
 * getReflectedOrThrow. Any other property caches the factory result as CallableReference does, and
 * throws ReflectionNotSupportedError when that result is the object itself.
 */
package app.util;

import errors.ReflectionNotSupportedError;
import reflect.KCallable;
import reflect.KProperty;

public abstract class
PropertyReference
extends CallableReference
implements KProperty
{
	public final boolean syntheticJava;

	public PropertyReference( Object receiver, Class ownerType, String name, String signature, int flags ) {
		super( receiver, ownerType, name, signature, (flags & 0x1) == 0x1 );
		// Example: flags 3 sets both isTopLevel and syntheticJava, while flags 2 sets only
		// syntheticJava.
		this.syntheticJava = (flags & 0x2) == 0x2;
	}

	@Override
	public final KCallable
	getReflected()
	{
		// Synthetic properties skip the cache entirely, so computeReflected is never called for
		// them.
		if ( syntheticJava ) {
			return this;
		}
		else {
			return super.getReflected();
		}
	}

	@Override
	public final boolean
	equals( Object other )
	{
		if ( other == this )
			return true;

		if ( other instanceof PropertyReference ) {
			PropertyReference that = (PropertyReference) other;
			// ownerClass must be non-null here: without it getContainer() returns null and this
			// dereference throws NullPointerException.
			return this.getContainer().equals( that.getContainer() )
				&& name.equals( that.name )
				&& signature.equals( that.signature )
				&& Preconditions.areEqual( this.receiver, that.receiver );
		}
		else if ( other instanceof KProperty ) {
			return other.equals( this.getReflected() );
		}
		else
			return false;
	}

	@Override
	public final int
	hashCode()
	{
		// Has the same non-null container requirement as equals; the receiver is left out of the
		// hash.
		return ( ( ( this.getContainer().hashCode() * 31 ) + name.hashCode() ) * 31 ) + signature.hashCode();
	}

	@Override
	public final KProperty
	getReflectedOrThrow()
	{
		if ( syntheticJava ) {
			throw new UnsupportedOperationException( "Kotlin reflection is not yet supported for synthetic Java properties" );
		}
		else {
			KCallable f = getReflected();
			if ( f == this )
				throw new ReflectionNotSupportedError();
			return (KProperty) ( f );
		}
	}

	@Override
	public final String
	toString()
	{
		KCallable r = getReflected();
		if ( r != this )
			return r.toString();

		return "property " + name + " (Kotlin reflection is not available)";
	}
}
