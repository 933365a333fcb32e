/*
 * A declaration container that also exposes its Java Class.
 */
package app.util;

import reflect.KDeclarationContainer;

public interface DeclarationContainer
extends KDeclarationContainer
{
	Class getJClass();
}
