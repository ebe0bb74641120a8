// Stand-in for a Firebase Sessions / Google Mobile Ads result value (not served here): a value handed back by a lambda or callback.
package unnamed;

/** A result value; the lambdas and callbacks pass it on unchanged. */
public class ResultPayload {
}
