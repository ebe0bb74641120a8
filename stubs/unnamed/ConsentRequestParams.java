// Stand-in for UMP's ConsentRequestParameters (not served here).
package unnamed;

/**
 * Keeps only the under-age tag, as a public field; UMP's class exposes it through
 * isTagForUnderAgeOfConsent().
 */
public final class ConsentRequestParams {
    public final boolean underAgeOfConsent;

    ConsentRequestParams(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static final class Builder {
        private boolean underAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            underAgeOfConsent = underAge;
            return this;
        }

        public ConsentRequestParams build() {
            return new ConsentRequestParams(underAgeOfConsent);
        }
    }
}
