package app.sheet;

import app.sheet.StringCodec;

class NamedItem {

    private String name;
    private ChartFormula reference;

    /**
     * When StringCodec.isEmpty reports the name empty, a generated name is stored, so later calls
     * return that same name.
     */
    public String getName() {
        if (StringCodec.isEmpty(name)) {
            name = NameGenerator.generate();
        }
        return name;
    }

    public void setName(String val) {
        this.name = val;
    }

    public void setReference(ChartFormula reference) {
        this.reference = reference;
    }

    public ChartFormula getReference() {
        return reference;
    }

    // The value the field is filled in with (set when a document's form fields are written).
    private String value;

    public void setValue(String value) {
        this.value = value;
    }
}
