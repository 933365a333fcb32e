/*
 * Declares a contract type that adds nothing beyond BaseContract's own members.
 */
package app.contracts;

public interface ExtendedContract extends BaseContract {}
