/*
 * Gives an object a fixed count of arguments, read through getArity.
 */
package app.util;

public interface Arity {
	int getArity();
}
