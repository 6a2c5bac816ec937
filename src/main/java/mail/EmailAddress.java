package mail;

import java.io.Serializable;

/**
 * An address made of a local part, a domain and a comment.
 *
 * <p>
 *
 * These addresses are immutable and do not support any normalization of the input/output strings.
 */
public class EmailAddress implements Serializable {



     private String domain;
     private String localPart;
     private String comment;


    /**
     * Create an email address from a local part. The domain is empty.
     *
     * @param localPart the local part
     */
    public EmailAddress(final String localPart) {
        // A one-argument address always has an empty domain, so toString prints only the local
        // part.
        this("", localPart);
    }

    /**
     * Create an email address from local part and domain
     *
     * @param domain    the domain
     * @param localPart the local part
     */
    public EmailAddress(final String domain, final String localPart) {
        this(domain, localPart, "");
    }

    /**
     * Creates an email address from local part, domain and comment.
     *
     * @param domain    the domain or null for an empty domain.
     * @param localPart the local part. Must not be null.
     * @param comment   the optional comment or null.
     */
    public EmailAddress(final String domain, final String localPart, final String comment) {
        // Only the local part is required. A null domain or comment is stored as an empty string,
        // so the getters never return null.
        if (localPart == null) {
            throw new IllegalArgumentException("Local part not allowed to be null");
        }
        final String comment2 = comment == null ? "" : comment;
        final String domain2 = domain == null ? "" : domain;
        this.domain = domain2;
        this.localPart = localPart;
        this.comment = comment2;
    }

    /**
     * Returns the local part.
     *
     * @return the local part.
     */
    public String getLocalPart() {
        return this.localPart;
    }

    /**
     * Returns the domain.
     *
     * @return the domain. The domain may be empty.
     */
    public String getDomain() {
        return this.domain;
    }

    /**
     * Returns the comment or empty string.
     *
     * @return the comment or empty string. Never null.
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Returns true if o is of type EmailAddress and the localPart and domain give the same value. (Comments are ignored)
     *
     * @param o The parsed object
     * @return true if the combination of localPart and domain are equals.
     */
    @Override
    public final boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof EmailAddress)) {
            return false;
        }
        final EmailAddress a = (EmailAddress) o;
        // Comments are ignored, so two addresses that differ only in their comment are equal.
        // hashCode leaves the comment out for the same reason.
        return (this.localPart.equals(a.localPart) && this.domain.equals(a.domain));
    }

    /**
     * Returns the string form of the address. The returned string has the form <tt>{domain}localPart</tt>, or only the
     * local part if the domain is empty.
     *
     * @return the string
     */
    @Override
    public String toString() {
        // With an empty domain the braces are left out. For example, domain "d" and local part "x"
        // give "{d}x".
        if (this.domain.equals("")) {
            return this.localPart;
        }
        return new StringBuffer().append("{").append(this.domain).append("}").append(this.localPart).toString();
    }

    /**
     * Hashcode computed from localPart and domain.
     */
    @Override
    public final int hashCode() {
        // XOR is symmetric, so swapping the domain and local part strings gives the same hash.
        // equals still tells the two apart.
        return this.domain.hashCode() ^ this.localPart.hashCode();
    }}
