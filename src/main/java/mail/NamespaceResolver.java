package mail;

/**
 * A namespace resolver, that cascades namespace resolution to the container application.
 */
public interface NamespaceResolver{

    /**
     * Return the namespace URI that corresponds to a prefix.
     */
    String getNamespaceURI( String namespacePrefix);

    /**
     * Return a namespace prefix for a namespace URI that has been mapped.
     */
    String getPrefix(String namespaceURI);
}
