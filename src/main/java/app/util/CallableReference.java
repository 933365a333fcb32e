/*
 * Base for references to a callable. It holds the receiver, owner class, name and signature, and
 * caches the reflected KCallable that a subclass's computeReflected builds. call forwards to
 * getReflectedOrThrow, which each subclass supplies.
 */
package app.util;

import java.io.Serializable;

import reflect.KCallable;
import reflect.KDeclarationContainer;

public abstract class
CallableReference
implements KCallable, Serializable
{
	public final Object receiver;

	public final Class ownerClass;
	public final String name;
	public final String signature;
	public final boolean isTopLevel;

	/**
	 * Transient, so it is not serialized; after deserialization the next getReflected computes it
	 * again.
	 */
	public transient KCallable reflected;

	public CallableReference( Object receiver, Class ownerClass, String name, String signature, boolean isTopLevel )
	{
		this.receiver = receiver;
		this.ownerClass = ownerClass;
		this.name = name;
		this.signature = signature;
		this.isTopLevel = isTopLevel;
	}

	public abstract KCallable computeReflected();

	public KCallable getReflected()
	{
		KCallable reflected = this.reflected;
		// If computeReflected returns null, nothing is cached and the next call tries again.
		if (reflected == null) {
			reflected = computeReflected();
			this.reflected = reflected;
		}
		return reflected;
	}

	public abstract KCallable getReflectedOrThrow();

	public KDeclarationContainer getContainer() {
		Class ownerClass = this.ownerClass;

		// A top-level owner goes through createClass, any other through createFunction; with no
		// owner class the container is null.
		if (ownerClass != null) {
			if (isTopLevel)
				return Reflection.factory.createClass(ownerClass, "");

			return Reflection.factory.createFunction(ownerClass);
		}

		return null;
	}

	@Override
	public String
	getName() { return name; }

	public String
	getSignature() { return signature; }

	@Override
	public final Object
	call(final Object... args) {
		return getReflectedOrThrow().call(args);
	}

	static public final int NO_RECEIVER = 0;
}
