package app.address.ui;

/**
 * Marks the activity that hosts a {@link VzwRetainedFragment}; the address task calls the host
 * itself (AddressVerification) for progress and query results.
 */
public interface AddressSelectionListener {
}
