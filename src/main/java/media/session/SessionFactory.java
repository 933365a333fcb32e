/*
 * Component contract that builds a session from navigation entries and a session context.
 */
package media.session;

import core.Component;

import context.SessionContext;

import nav.NavEntry;

import java.util.ArrayList;

public interface SessionFactory extends Component {
    SessionFactory createSession(NavEntry entry, ArrayList entries, NavEntry target, SessionContext context);
}
