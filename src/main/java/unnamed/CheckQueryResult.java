package unnamed;

/**
 * The answer to the ringback open check: "000000" when the ringback service is open for the user.
 */
public final class CheckQueryResult extends Result {
}
