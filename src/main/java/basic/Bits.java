/*
 * Global bit flags that can be tested with a mask or tested and cleared in one step.
 */
package basic;

public final class Bits {
    public static int flags;
    public static int[] slots;

    public static boolean isSet(int mask) {
        if ((flags & mask) != 0) {
            return true;
        }
        return false;
    }

    public static boolean consume(int mask) {
        boolean wasSet = (flags & mask) != 0;
        // mask ^ -1 is ~mask, so flags 6 with mask 3 returns true and leaves flags at 4.
        flags &= mask ^ (-1);
        return wasSet;
    }
}
