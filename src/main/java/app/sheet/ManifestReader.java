/*
 * Parses META-INF/manifest.xml from a zip archive into one record per package entry. readManifest
 * must run before the getters; until then they return an empty map and list and a null namespace
 * and version. Each file-entry element yields its media type, path, version and size. When it has
 * an encryption-data child, it also yields an EncryptionData built from the algorithm,
 * key-derivation and start-key-generation children. The first entry seen for a path is kept in
 * both the path map and the ordered list, and the shared PrintSettings is updated from media types
 * and marked hidden once any entry is encrypted.
 */
package app.sheet;

import app.sheet.ZipArchive;
import java.util.ArrayList;
import java.util.HashMap;

class ManifestReader {
    private String manifestNamespace;
    private String manifestVersion;
    private PrintSettings settings = new PrintSettings();
    /**
     * Maps each full-path to its EncryptedFile; for a path that appears more than once, the first
     * file-entry wins.
     */
    private HashMap entriesByPath;
    /**
     * Holds FunctionEntry objects in manifest order, one per distinct path.
     */
    private ArrayList entries;

    ManifestReader() {
        // Settings start with outlineLevel 14; readManifest may change them through
        // MediaTypes.update.
        this.settings.outlineLevel = 14;
        this.entriesByPath = new HashMap();
        this.entries = new ArrayList();
    }

    PrintSettings getSettings() {
        return this.settings;
    }

    void readManifest(ZipArchive zip) throws Exception {
        // A missing manifest leaves everything empty and is not treated as an error.
        TextStream reader = StreamFactory.openStreamWithMode(zip, "META-INF/manifest.xml", true);
        if (reader == null) {
            return;
        }
        reader.moveToContent();
        // The root's attributes are read before descending into its children.
        this.manifestNamespace = reader.getAttribute("manifest");
        this.manifestVersion = reader.getAttribute("version");
        // An empty root element ends parsing here with no entries.
        if (reader.isEmptyElement()) {
            return;
        }
        // Once MediaTypes.update reports a change, later media types no longer touch the settings,
        // so the first one that applies wins.
        boolean hasPrintSetting = false;
        reader.enterChildren();
        while (ThemeReader.nextElement(reader)) {
            if ("file-entry".equals(reader.getLocalName())) {
                String path = null;
                String mediaType = null;
                String version = null;
                // Stays -1 when the entry has no size attribute.
                int size = -1;
                if (reader.hasAttributes()) {
                    while (reader.nextAttribute()) {
                        if ("media-type".equals(reader.getLocalName())) {
                            mediaType = reader.getValue();
                            if (!hasPrintSetting) {
                                hasPrintSetting = MediaTypes.update(this.settings, mediaType);
                            }
                        } else if ("full-path".equals(reader.getLocalName())) {
                            path = reader.getValue();
                        } else if ("version".equals(reader.getLocalName())) {
                            version = reader.getValue();
                        } else if ("size".equals(reader.getLocalName())) {
                            size = BorderStyleNames.toInt(reader.getValue());
                        }
                    }
                    reader.endAttributes();
                }
                // Stays null for an entry with no encryption-data child; if there are several, the
                // last one parsed is used.
                EncryptionData encryption = null;
                if (reader.isEmptyElement()) {
                    reader.skipElement();
                } else {
                    reader.enterChildren();
                    while (ThemeReader.nextElement(reader)) {
                        if ("encryption-data".equals(reader.getLocalName())) {
                            String checksumType = null;
                            byte[] checksum = null;
                            if (reader.hasAttributes()) {
                                while (reader.nextAttribute()) {
                                    if ("checksum-type".equals(reader.getLocalName())) {
                                        checksumType = reader.getValue();
                                    } else if ("checksum".equals(reader.getLocalName())) {
                                        // Malformed Base64 makes the decoder throw
                                        // IllegalArgumentException, which ends readManifest.
                                        checksum = java.util.Base64.getDecoder().decode(reader.getValue());
                                    }
                                }
                                reader.endAttributes();
                            }
                            // These defaults apply when encryption-data lacks the matching child
                            // or attribute: Blowfish CFB, PBKDF2 with a 16-byte key and 1024
                            // iterations, and a SHA1 start key of 20 bytes. The IV and salt have
                            // no default and stay null.
                            String algorithm = "Blowfish CFB";
                            byte[] initialisationVector = null;
                            String derivationName = "PBKDF2";
                            int keySize = 16;
                            int iterationCount = 1024;
                            byte[] salt = null;
                            String startKeyGeneration = "SHA1";
                            int startKeySize = 20;
                            if (reader.isEmptyElement()) {
                                reader.skipElement();
                            } else {
                                reader.enterChildren();
                                while (ThemeReader.nextElement(reader)) {
                                    if ("algorithm".equals(reader.getLocalName())) {
                                        if (reader.hasAttributes()) {
                                            while (reader.nextAttribute()) {
                                                if ("algorithm-name".equals(reader.getLocalName())) {
                                                    algorithm = reader.getValue();
                                                } else if ("initialisation-vector".equals(reader.getLocalName())) {
                                                    initialisationVector = java.util.Base64.getDecoder().decode(reader.getValue());
                                                }
                                            }
                                            reader.endAttributes();
                                        }
                                        // Each child is skipped once its attributes are taken, so
                                        // any nested content is ignored.
                                        reader.skipElement();
                                    } else if ("key-derivation".equals(reader.getLocalName())) {
                                        if (reader.hasAttributes()) {
                                            while (reader.nextAttribute()) {
                                                if ("key-derivation-name".equals(reader.getLocalName())) {
                                                    derivationName = reader.getValue();
                                                } else if ("key-size".equals(reader.getLocalName())) {
                                                    keySize = BorderStyleNames.toInt(reader.getValue());
                                                } else if ("iteration-count".equals(reader.getLocalName())) {
                                                    iterationCount = BorderStyleNames.toInt(reader.getValue());
                                                } else if ("salt".equals(reader.getLocalName())) {
                                                    salt = java.util.Base64.getDecoder().decode(reader.getValue());
                                                }
                                            }
                                            reader.endAttributes();
                                        }
                                        reader.skipElement();
                                    } else {
                                        // Any other child is skipped; only start-key-generation
                                        // contributes attributes on this branch.
                                        if ("start-key-generation".equals(reader.getLocalName()) && reader.hasAttributes()) {
                                            while (reader.nextAttribute()) {
                                                if ("start-key-generation-name".equals(reader.getLocalName())) {
                                                    startKeyGeneration = reader.getValue();
                                                } else if ("key-size".equals(reader.getLocalName())) {
                                                    startKeySize = BorderStyleNames.toInt(reader.getValue());
                                                }
                                            }
                                            reader.endAttributes();
                                        }
                                        reader.skipElement();
                                    }
                                }
                            }
                            // Any single encrypted entry marks the settings hidden.
                            this.settings.hidden = true;
                            // An unsupported algorithm or derivation name makes this constructor
                            // throw, which aborts the whole readManifest call.
                            encryption = new EncryptionData(checksumType, checksum, algorithm, initialisationVector, derivationName, keySize, iterationCount, salt, startKeyGeneration, startKeySize);
                        } else {
                            reader.skipElement();
                        }
                    }
                }
                // File-entries with a path already seen are parsed but then dropped. HashMap
                // accepts a null key, so the first entry that lacks full-path is stored under
                // null.
                if (!this.entriesByPath.containsKey(path)) {
                    // The map and the list get separate objects for the same entry. The
                    // EncryptedFile receives the zip, and the FunctionEntry carries the same
                    // EncryptionData through setStyle.
                    EncryptedFile child = new EncryptedFile(path, encryption, zip);
                    this.entriesByPath.put(path, child);
                    FunctionEntry entry = new FunctionEntry(mediaType, path, version, size);
                    entry.setStyle(encryption);
                    BlobBuffer.add(this.entries, entry);
                }
            } else {
                // Root children other than file-entry are skipped whole.
                reader.skipElement();
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    HashMap getEntriesByPath() {
        return this.entriesByPath;
    }

    String getManifestNamespace() {
        return this.manifestNamespace;
    }

    String getManifestVersion() {
        return this.manifestVersion;
    }

    ArrayList getEntries() {
        return this.entries;
    }
}
