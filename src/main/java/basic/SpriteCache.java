package basic;

import java.util.Vector;

public final class SpriteCache {
    private static Vector entries;

    public static void clear() {
        if (entries != null) {
            entries.removeAllElements();
        }
    }

    public static int indexOf(String title) {
        if (entries == null) {
            entries = new Vector();
        }
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (((MenuEntry) entries.elementAt(i)).title.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    public static void put(String str, SpriteData value) {
        MenuEntry entry = new MenuEntry();
        entry.title = str;
        entry.target = value;
        entries.addElement(entry);
    }

    public static SpriteData get(int i) {
        return ((MenuEntry) entries.elementAt(i)).target;
    }
}
