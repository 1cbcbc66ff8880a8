/*
 * Caches parsed sprite data by resource name in a list of name/data entries. indexOf returns a
 * position that get then resolves.
 */
package basic;

import java.util.Vector;

public final class SpriteCache {
    private static Vector entries;

    public static void clear() {
        if (entries != null) {
            entries.removeAllElements();
        }
    }

    public static int indexOf(String name) {
        // The list is created here, so indexOf must run before put, which assumes the list exists.
        if (entries == null) {
            entries = new Vector();
        }
        // Scanning from the end means the latest entry wins if a name was added twice.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (((SpriteEntry) entries.elementAt(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static void put(String name, SpriteData data) {
        SpriteEntry entry = new SpriteEntry();
        entry.name = name;
        entry.data = data;
        entries.addElement(entry);
    }

    public static SpriteData get(int i) {
        return ((SpriteEntry) entries.elementAt(i)).data;
    }
}
