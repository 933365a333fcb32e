/*
 * Marker interface that adds no members beyond Element.
 */
package media.session;

import core.Element;

public interface SessionType extends Element {
}
