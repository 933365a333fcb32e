package app.auth2;

/** A stored credential; OAuthToken is the one kind the app keeps. */
public interface Credential {
}
