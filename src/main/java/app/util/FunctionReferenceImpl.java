/*
 * Constructors for FunctionReference. The four-argument form fixes arity at 1 and uses
 * NoReceiver.INSTANCE as the receiver.
 */
package app.util;

public abstract class
FunctionReferenceImpl
extends FunctionReference
{
	public
	FunctionReferenceImpl( int arity, Object receiver, Class ownerType, String name, String signature, int flags ) {
		super( arity, receiver, ownerType, name, signature, flags );
	}

	public FunctionReferenceImpl( Class ownerType, String name, String signature, int flags ) {
		super( 1, NoReceiver.INSTANCE, ownerType, name, signature, flags );
	}
}
