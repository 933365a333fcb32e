package app.messaging;

/**
 * Contains information on a particular request: label, category, limit,
 * request code and cancelled state.
 */
public final class RequestInfo {
  /** A category used to group or classify this request. */
  public final Address category;

  /** Concise label for request. */
  public final String label;

  /** Optional limit, may be null. */
  public final Integer limit;

  /** Request code of this request. */
  public final int code;

  /** Tracks whether this request has been cancelled. */
  public boolean cancelled;

  /**
   * Constructs a new RequestInfo instance.
   *
   * @param label short description label for this request.
   * @param category category of this request.
   * @param limit optional limit, may be null.
   * @param code request code of this request.
   */
  public RequestInfo(String label, Address category, Integer limit, int code) {
    // The only mutable field, cancelled, is not set here and starts false.
    this.label = label;
    this.category = category;
    this.limit = limit;
    this.code = code;
  }

  /**
   * Only code and label have accessors; category, limit and cancelled are read as fields.
   */
  public final int getCode() { return code; }
  public final String getLabel() { return label; }
}
