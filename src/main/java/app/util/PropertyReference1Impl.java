/*
 * Property reference read from one receiver. get calls the reflected getter with that receiver as
 * its only argument. Both getter accessors go through getReflectedOrThrow, so they throw when no
 * separate reflected KProperty1 exists.
 */
package app.util;

import reflect.KCallable;
import reflect.KClass;
import reflect.KProperty1;
import reflect.KProperty1Getter;
import reflect.KPropertyGetter;
import reflect.SingleArgFunction;
import reflection.ReflectedCallable;

public final class
PropertyReference1Impl
extends PropertyReference
implements KProperty1, SingleArgFunction
{
	public
	PropertyReference1Impl( KClass owner, String name, String signature )
	{
		// owner is typed KClass, so for any non-null owner the instanceof test holds, flags is 0
		// and isTopLevel is false.
		super( NoReceiver.INSTANCE, ((DeclarationContainer) owner).getJClass(), name, signature, (owner instanceof KClass) ? 0 : 1 );
	}

	@Override
	public final KCallable
	computeReflected()
	{
		return Reflection.factory.asKProperty1( this );
	}

	/**
	 * Wraps the receiver in a one-element array, the argument list the getter's call expects.
	 */
	@Override
	public final Object get( final Object receiver ) { return ((ReflectedCallable) getGetter()).call( new Object[] { receiver } ); }

	@Override
	public final KPropertyGetter getGetter() {
		return ((KProperty1)getReflectedOrThrow()).getGetter();
	}

	@Override
	public final KProperty1Getter
	getPropertyGetter() {
		return ((KProperty1)getReflectedOrThrow()).getPropertyGetter();
	}
}
