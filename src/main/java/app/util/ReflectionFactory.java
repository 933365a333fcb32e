/*
 * Basic reflection factory. The as... methods return their argument unchanged, and container
 * creation wraps a Class in ClassReference or ClassReferenceImpl. A lambda renders as the text of
 * its class's first declared generic interface.
 */
package app.util;

import reflect.KClass;
import reflect.KDeclarationContainer;
import reflect.KFunction;
import reflect.KProperty0;
import reflect.KProperty1;
import reflect.KType;
import types.ReflectedType;

public class
ReflectionFactory
{

	public KFunction asKFunction( FunctionReference reference ) {
		return reference;
	}

	public KClass createFunction( Class<?> c ) {
		return new ClassReferenceImpl( c );
	}

	public KDeclarationContainer createClass( Class<?> c, String classType ) {
		return new ClassReference( c, classType );
	}

	public KProperty1 asKProperty1( PropertyReference1Impl ref ) { return ref; }

	public KType asKType( ReflectedType type ) { return type; }

	public KProperty0 asKProperty( PropertyReference0Impl ref ) { return ref; }

	public String
	renderType( Arity lambda )
	{
		// getGenericInterfaces lists only interfaces the class itself declares, in declaration
		// order, so the class needs at least one or index 0 throws.
		String substring = lambda.getClass().getGenericInterfaces()[0].toString();
		String signature = substring;

		String prefix = "kotlin.jvm.functions.";
		// Example: "kotlin.jvm.functions.Function1<A, B>" becomes "Function1<A, B>"; text without
		// the prefix is returned unchanged.
		if ( signature.startsWith( prefix ) )
			signature = signature.substring( prefix.length() );

		return signature;
	}

	public String
	renderLambda( Lambda lambda ) { return renderType( lambda ); }
}
