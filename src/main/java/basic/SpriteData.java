/*
 * Parses a binary sprite file into parts, composites and frames, each held as short arrays, and
 * answers lookups by frame or composite number. load checks a header int, a version byte and a
 * byte-order flag, then reads three counted sections in order: parts, composites, frames. All
 * reads are big-endian DataInputStream reads. Each composite and frame row begins with its own
 * size and counts, so rows vary in length. Parse errors are printed rather than thrown, leaving
 * the fields filled only as far as reading got.
 */
package basic;

import java.io.DataInputStream;
import java.io.InputStream;

public final class SpriteData {
    /**
     * Eight rows of eight indexes, where row 0 maps each index to itself.
     */
    public static final int[][] rotations = {new int[]{0, 1, 2, 3, 4, 5, 6, 7}, new int[]{1, 0, 3, 2, 5, 4, 7, 6}, new int[]{2, 3, 0, 1, 6, 7, 4, 5}, new int[]{3, 2, 1, 0, 7, 6, 5, 4}, new int[]{4, 6, 5, 7, 0, 2, 1, 3}, new int[]{5, 7, 4, 6, 1, 3, 0, 2}, new int[]{6, 4, 7, 5, 2, 0, 3, 1}, new int[]{7, 5, 6, 4, 3, 1, 2, 0}};
    public int frameCount;
    /**
     * Four shorts per part, in file order.
     */
    public short[][] parts;
    private int compositeCount;
    private int partCount;
    private short[][] frames;
    private short[][] composites;

    static {
        // Corner index table; it is built here but not kept anywhere.
        int[][] corners = {new int[]{6, 5, 2, 1}, new int[]{7, 4, 3, 0}, new int[]{4, 7, 0, 3}, new int[]{5, 6, 1, 2}, new int[]{1, 2, 5, 6}, new int[]{0, 3, 4, 7}, new int[]{3, 0, 7, 4}, new int[]{2, 1, 6, 5}};
    }

    /**
     * Reads the int stored in slot 3 of the frame row, which was narrowed to a short when loaded.
     */
    public final int getAnimTransform(int frameNo) {
        return this.frames[frameNo][3];
    }

    public final int getFrameValue(int frameNo, int partNo) {
        // Mode 1 frames hold two shorts per part and other modes hold one, so part p sits at 4 +
        // 2p or 4 + p. With p = 2 that is index 8 or index 6.
        if (this.frames[frameNo][2] == 1) {
            return this.frames[frameNo][4 + (partNo << 1)];
        }
        return this.frames[frameNo][4 + partNo];
    }

    public final int getCompositeCount(int compositeNo) {
        return this.composites[compositeNo][1];
    }

    /**
     * Indexes the raw row, so 0 to 7 are the header and part data starts at 8.
     */
    public final int getCompositeValue(int compositeNo, int partNo) {
        return this.composites[compositeNo][partNo];
    }

    public final int getFramePartCount(int frameNo) {
        return this.frames[frameNo][1];
    }

    /**
     * Returns the second short of pair p in a mode 1 row; with p = 2 that is index 9.
     */
    public final int getFramePartValue(int frameNo, int partNo) {
        return this.frames[frameNo][4 + (partNo << 1) + 1];
    }

    public final void load(InputStream is) {
        DataInputStream dis = new DataInputStream(is);
        try {
            int header = dis.readInt();
            // A file that fails these checks leaves every field at its default: counts 0 and
            // arrays null.
            if (header != 1397772888) {
                Log.log(new StringBuffer("header:").append(header).toString());
                throw new Exception("invalid SpriteX format\n");
            }
            byte version = dis.readByte();
            if (version != 34) {
                throw new Exception("version no matching\n");
            }
            byte byteOrder = dis.readByte();
            // Only the lowest bit of the flag byte is checked.
            if ((byteOrder & 1) != 1) {
                throw new Exception("byte sequence error\n");
            }
            this.partCount = dis.readInt();
            this.parts = new short[this.partCount][4];
            for (int part = 0; part < this.partCount; part++) {
                this.parts[part][0] = dis.readShort();
                this.parts[part][1] = dis.readShort();
                this.parts[part][2] = dis.readShort();
                this.parts[part][3] = dis.readShort();
            }
            this.compositeCount = dis.readInt();
            this.composites = new short[this.compositeCount][];
            for (int comp = 0; comp < this.compositeCount; comp++) {
                int numPar = dis.readInt();
                int numXFlip = dis.readInt();
                int numYFlip = dis.readInt();
                // Row size is 8 header shorts, plus four per par and X flip entry and two per Y
                // flip entry. numPar 2, numXFlip 1 and numYFlip 3 give 8 + 8 + 4 + 6 = 26.
                int entrySize = 8 + (numPar << 2) + (numXFlip << 2) + (numYFlip << 1);
                this.composites[comp] = new short[entrySize];
                this.composites[comp][0] = (short) entrySize;
                this.composites[comp][1] = (short) numPar;
                this.composites[comp][2] = (short) numXFlip;
                this.composites[comp][3] = (short) numYFlip;
                this.composites[comp][4] = dis.readShort();
                this.composites[comp][5] = dis.readShort();
                this.composites[comp][6] = dis.readShort();
                this.composites[comp][7] = dis.readShort();
                int row = 8;
                for (int k = 0; k < numPar; k++) {
                    this.composites[comp][row + 0] = dis.readShort();
                    this.composites[comp][row + 1] = dis.readShort();
                    this.composites[comp][row + 2] = dis.readShort();
                    this.composites[comp][row + 3] = dis.readShort();
                    row += 4;
                }
                for (int k = 0; k < numXFlip; k++) {
                    this.composites[comp][row + 0] = dis.readShort();
                    this.composites[comp][row + 1] = dis.readShort();
                    this.composites[comp][row + 2] = dis.readShort();
                    this.composites[comp][row + 3] = dis.readShort();
                    row += 4;
                }
                for (int k = 0; k < numYFlip; k++) {
                    this.composites[comp][row + 0] = dis.readShort();
                    this.composites[comp][row + 1] = dis.readShort();
                    row += 2;
                }
            }
            this.frameCount = dis.readInt();
            this.frames = new short[this.frameCount][];
            for (int frame = 0; frame < this.frameCount; frame++) {
                int numParts = dis.readInt();
                byte mode = dis.readByte();
                // Mode 1 stores pairs, so 3 parts give 4 + 6 = 10 shorts; any other mode gives 4 +
                // 3 = 7.
                int entrySize = mode == 1 ? 4 + (numParts << 1) : numParts + 4;
                this.frames[frame] = new short[entrySize];
                this.frames[frame][0] = (short) entrySize;
                this.frames[frame][1] = (short) numParts;
                this.frames[frame][2] = (short) mode;
                // The transform is read as an int but only its low 16 bits are kept.
                this.frames[frame][3] = (short) dis.readInt();
                int row = 4;
                if (mode == 1) {
                    for (int k = 0; k < numParts; k++) {
                        this.frames[frame][row] = dis.readShort();
                        this.frames[frame][row + 1] = dis.readShort();
                        row += 2;
                    }
                } else {
                    for (int k = 0; k < numParts; k++) {
                        this.frames[frame][row] = dis.readShort();
                        row++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not parsing succeeded.
            try {
                dis.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
