package app.sheet;

import java.util.ArrayList;

class ItemList13 {
    public ArrayList items = new ArrayList();
}
