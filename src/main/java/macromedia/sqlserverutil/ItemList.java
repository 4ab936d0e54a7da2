package macromedia.sqlserverutil;

import java.util.ArrayList;

/**
 * A list of items, read back by their 0-based index.
 */
public class ItemList {

    private ArrayList<Object> items = new ArrayList<Object>();

    public void addItem(Object item) {
        items.add(item);
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
