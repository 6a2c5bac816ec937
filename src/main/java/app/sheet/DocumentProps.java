package app.sheet;

/**
 * The workbook's file-sharing settings (ViewSettings.docProps): whether opening it read-only is
 * recommended, the user who reserved it, the legacy password hash (getPasswordHash), and the strong
 * password hash (props: its algorithm name, salt, hash and spin count) with the hash value it was
 * read with (info).
 */
class DocumentProps {
    String name;
    String creator;
    private boolean readOnly;
    private boolean enabled;
    private int passwordHash;
    DocProps props;
    byte[] info;

    // Settings worth writing: a read-only recommendation, a reserving user or a password hash.
    boolean isValid() {
        return this.readOnly || this.enabled || this.name != null || this.passwordHash != 0 || this.props != null;
    }

    boolean isReadOnly() {
        return this.readOnly;
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    int getPasswordHash() {
        return this.passwordHash;
    }

    void setPasswordHash(int passwordHash) {
        this.passwordHash = passwordHash;
    }

    DocProps getProperties() {
        return this.props;
    }

    DocumentProps getHeaderInfo() {
        return this;
    }
}
