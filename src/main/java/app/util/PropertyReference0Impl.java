/*
 * Property reference with no receiver. The owner's Java class comes from casting owner to
 * DeclarationContainer, and an owner that is not a KClass passes flag 1 (top level). getGetter
 * asks the reflected KProperty0, and get calls that getter with an empty argument array.
 */
package app.util;

import reflect.KCallable;
import reflect.KClass;
import reflect.KDeclarationContainer;
import reflect.KProperty0;
import reflect.KPropertyGetter;
import reflection.ReflectedCallable;

public final class
PropertyReference0Impl
extends PropertyReference
implements KProperty0 {
	public PropertyReference0Impl( KDeclarationContainer owner, String name, String signature ) {
		// owner must implement DeclarationContainer, otherwise the cast throws ClassCastException.
		super( NoReceiver.INSTANCE, ((DeclarationContainer) owner).getJClass(), name, signature, (owner instanceof KClass) ? 0 : 1 );
	}

	@Override
	public final KCallable
	computeReflected() {
		return Reflection.factory.asKProperty( this );
	}

	@Override
	public final Object
	get( Object receiver ) {
		// The getter takes no arguments; the receiver is not passed on.
		return ((ReflectedCallable) getGetter()).call( new Object[0] );
	}

	@Override
	public final KPropertyGetter
	getGetter() {
		return ((KProperty0) this.getReflectedOrThrow()).getGetter();
	}
}
