/*
 * Reads the child elements of an XML element. For each userInfo child it creates a UserInfo, adds
 * it to the revision header's list and fills it from the dateTime, guid, id and name attributes.
 */
package app.sheet;

import app.text.FontList;
import app.sheet.Culture;

class UserInfoParser {

    private static final FontList ATTRIBUTE_NAMES = new FontList("dateTime", "guid", "id", "name");

    private RevisionHeader source;

    UserInfoParser(app.sheet.RevisionHeader document) {
        source = document;
    }

    void parse(TextStream stream) throws Exception {
        stream.moveToContent();
        // An empty element has no children, so the list stays unchanged.
        if (stream.isEmptyElement()) return;
        stream.read();
        while (ThemeReader.moveToNextElement(stream)) {
            if ("userInfo".equals(stream.getLocalName())) {
                UserInfo info = new UserInfo();
                // The entry is added before its attributes are read, so a userInfo with no
                // attributes still adds a default UserInfo.
                source.userInfos.add(info);

                if (stream.hasAttributes()) {
                    while (stream.moveToNextAttribute()) {

                        label1 : {
                            int attrIndex = ATTRIBUTE_NAMES.indexOf(stream.getLocalName());
                            // Position in ATTRIBUTE_NAMES picks the field; an index other than 0–3
                            // matches no case, so that attribute is ignored.
                            switch (attrIndex) {
                                case 0:
                                    // The backslash makes T a literal, as in 2020-01-31T08:15:00.
                                    info.dateTime = DateValue.parse(stream.getValue(), "yyyy-MM-dd\\THH:mm:ss", Culture.getDefault());
                                    break label1;
                                case 1:
                                    info.guid = BorderStyleNames.toGuid(stream.getValue());
                                    break label1;
                                case 2:
                                    info.id = BorderStyleNames.toNumber(stream.getValue()).intValue();
                                    break label1;
                                case 3:
                                    info.name = stream.getValue();
                                    break label1;
                            } // END: Switch attrIndex
                        } // END: label1

                    }
                    // Returns the reader from the last attribute to the element, so that skip
                    // moves past the whole element.
                    stream.moveToElement();
                }
            }
            // Every child is skipped here, userInfo or not, which moves the reader on to the next
            // sibling.
            stream.skip();
        }
    }

} // END: UserInfoParser
