/*
 * A final session type that passes every constructor argument unchanged to BaseSession and adds no
 * behavior of its own.
 */
package media.session;

import core.Mode;
import core.Origin;
import core.Owner;
import core.Scope;

import context.SessionContext;

import meta.Metadata;

import naming.Label;

public final class DefaultSession extends BaseSession {
    public DefaultSession(Owner owner, Metadata metadata, int i, Mode mode, boolean enabled, Label label, Origin origin, Scope scope, int order, boolean required, SessionContext context) {
        super(owner, metadata, i, mode, enabled, label, origin, scope, order, required, context);
    }
}
