/*
 * Base for lambdas with a fixed arity. toString renders the lambda through the reflection
 * factory's renderLambda and checks that the result is non-null.
 */
package app.util;

import java.io.Serializable;

public abstract class
Lambda
implements Arity, Serializable
{
	public Lambda( int arity ) { this.arity = arity; }

	public final int arity;

	@Override
	public final int
	getArity() { return arity; }

	@Override
	public final String toString() {
		String processed = Reflection.factory.renderLambda( this );
		Preconditions.checkNotNullExpressionValue( processed, "renderLambdaToString(...)" );
		return processed;
	}
}
