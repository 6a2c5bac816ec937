package app.sheet;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Reads the part of a control (ControlProperty.content, an ActiveX control's XML) into the
 * control object of its kind (ObjectRecord.create): the kind follows from the class id the part
 * names (the Forms 2.0 controls); a part without a known class id gives a plain data blob.
 */
class PartParser {
	private static final String[] CLASS_IDS = { "D7053240-CE69-11CD-A777-00DD01143C57", "8BD21D30-EC42-11CE-9E0D-00AA006002F3",
			"8BD21D40-EC42-11CE-9E0D-00AA006002F3", "8BD21D20-EC42-11CE-9E0D-00AA006002F3", "8BD21D10-EC42-11CE-9E0D-00AA006002F3",
			"79176FB0-B7F2-11CE-97EF-00AA006D2776", "8BD21D50-EC42-11CE-9E0D-00AA006002F3", "978C9E23-D4B0-11CE-BF2D-00AA003F40D0",
			"4C599241-6926-101B-9992-00000B65C6F9", "8BD21D60-EC42-11CE-9E0D-00AA006002F3", "DFD181E0-5E2F-11CE-A449-00AA004A803D" };

	/** Fills entry.control for shape when it is not there yet; the part's bytes are kept in the control. */
	void parse(ControlProperty entry, Shape shape, Workbook book) throws Exception {
		if (entry.control != null || entry.content == null) {
			return;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(entry.content)).getDocumentElement();
		ObjectRecord control = ObjectRecord.create(kindOf(classId(root)), null, shape);
		control.bytes = entry.content;
		entry.control = control;
	}

	/** The value of the root's classid attribute (with any prefix), without braces; null when none. */
	private static String classId(Element root) {
		NamedNodeMap attributes = root.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.item(i).getNodeName();
			if (name.equals("classid") || name.endsWith(":classid")) {
				return attributes.item(i).getNodeValue().replace("{", "").replace("}", "").toUpperCase(Locale.ROOT);
			}
		}
		return null;
	}

	/** The control kind of a class id (0 command button ... 10 scroll bar); -1 for an unknown one. */
	private static int kindOf(String classId) {
		for (int i = 0; classId != null && i < CLASS_IDS.length; i++) {
			if (CLASS_IDS[i].equals(classId)) {
				return i;
			}
		}
		return -1;
	}
}
