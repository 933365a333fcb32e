/*
 * Reference to a function with a fixed arity. Bit 0 of flags becomes isTopLevel, and the remaining
 * bits, shifted right by one, are kept as flags. The reflected form comes from the factory's
 * asKFunction. When that is this same object, getReflectedOrThrow raises
 * ReflectionNotSupportedError and toString falls back to a plain description.
 */
package app.util;

import errors.ReflectionNotSupportedError;
import reflect.KCallable;
import reflect.KFunction;

public abstract class
FunctionReference
extends CallableReference
implements Arity, KFunction
{
	public final int arity;
	public final int flags;

	/**
	 * Defaults to no bound receiver, no owner, name or signature, and zero flags.
	 */
	public FunctionReference( int arity ) { this( arity, NoReceiver.INSTANCE, null, null, null, 0 ); }

	public
	FunctionReference( int arity, Object receiver ) { this( arity, receiver, null, null, null, 0 ); }

	public
	FunctionReference( int arity, Object receiver, Class ownerType, String name, String signature, int flags )
	{
		super( receiver, ownerType, name, signature, ( flags & 0x1 ) == 0x1 );
		this.arity = arity;
		// Example: flags 5 (binary 101) gives isTopLevel true and a stored flags of 2.
		this.flags = flags >> 1;
	}

	@Override
	public final int
	getArity() { return this.arity; }

	@Override
	public final KCallable
	computeReflected() { return Reflection.factory.asKFunction( this ); }

	@Override
	public final boolean equals( Object other ) {
		if ( other == this )
			return true;

		else if ( other instanceof FunctionReference ) {
			FunctionReference that = (FunctionReference) other;

			// True only when name, signature, shifted flags, arity, receiver and container all
			// match; any mismatch gives false.
			return !getName().equals( that.getName() )
				|| !getSignature().equals( that.getSignature() )
				|| this.flags != that.flags
				|| this.arity != that.arity
				|| !Preconditions.areEqual( this.receiver, that.receiver )
				|| !Preconditions.areEqual( getContainer(), that.getContainer() ) ? false : true;
		}
		else if ( other instanceof KFunction ) {
			// For any other KFunction, equality is decided by that object, compared with this
			// reference's reflected form.
			return other.equals(getReflected());
		}
		else
			return false;
	}

	@Override
	public final int
	hashCode() {
		// Uses only container, name and signature. References that are equal agree on all three,
		// so this stays consistent with equals.
		return ( ( ( ( getContainer() == null ) ? 0 : (getContainer().hashCode() * 31) ) + getName().hashCode() ) * 31 ) + getSignature().hashCode();
	}

	@Override
	public final KCallable
	getReflectedOrThrow()
	{
		KCallable f = getReflected();
		if ( f == this )
			throw new ReflectionNotSupportedError();
		return (KFunction) f;
	}

	@Override
	public final String
	toString()
	{
		KCallable r = getReflected();
		if ( r != this )
			return r.toString();

		// The name <init> marks a constructor reference.
		if ( "<init>".equals( getName() ) )
			return "constructor (Kotlin reflection is not available)";
		else
			return "function " + getName() + " (Kotlin reflection is not available)";
	}
}
