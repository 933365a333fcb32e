package app.util;

import reflection.FullReflectionFactory;

/**
 * Reflection entry points.
 *
 */
public abstract class
Reflection
{
	/**
	 * Chosen once, at class load, and shared by every reference class.
	 */
	static public final ReflectionFactory factory;
	static
	{
		ReflectionFactory factoryFromSystem = null;

		// Prefer the full reflection factory; fall back to the basic one when it cannot be created
		try {
			// Never runs. Nothing else here declares ClassNotFoundException, so this throw is what
			// lets the catch name it.
			if (false) {
				throw (ClassNotFoundException) null;
			}
			factoryFromSystem = (ReflectionFactory) FullReflectionFactory.class.newInstance();
		}
		catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) { }

		// On any caught failure, falls back to the basic factory, whose lookups return the
		// reference itself.
		factory = (factoryFromSystem != null) ? factoryFromSystem : new ReflectionFactory();
	}

}
