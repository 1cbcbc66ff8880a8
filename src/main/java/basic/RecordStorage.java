/*
 * Saves and loads a stream of ints in record 1 of a named RMS record store, staging the bytes in
 * the shared StreamBuffers streams. Writing goes openForWrite, then writeInt calls, then save.
 * Reading goes openForRead, then readInt calls, then close. Only one store is open at a time, held
 * in the store field. Every method catches and prints its own errors instead of throwing.
 */
package basic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
    private static RecordStore store;

    public static boolean exists(String name) {
        try {
            // Opening with create set to false throws when the store is absent, and that gives
            // false. Any other RecordStoreException also gives false.
            RecordStore check = RecordStore.openRecordStore(name, false);
            if (check != null) {
                check.closeRecordStore();
            }
            return true;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    public static void openForWrite(String name) {
        try {
            store = RecordStore.openRecordStore(name, true);
            StreamBuffers.writeBuffer = new ByteArrayOutputStream();
            StreamBuffers.writer = new DataOutputStream(StreamBuffers.writeBuffer);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public static void openForRead(String name) {
        try {
            store = RecordStore.openRecordStore(name, false);
            // Record ids start at 1, and save keeps the whole stream in that one record, so one
            // call reads all the saved data.
            byte[] temp = store.getRecord(1);
            StreamBuffers.readBuffer = new ByteArrayInputStream(temp);
            StreamBuffers.reader = new DataInputStream(StreamBuffers.readBuffer);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public static void close() {
        try {
            if (StreamBuffers.reader != null) {
                StreamBuffers.reader.close();
                StreamBuffers.reader = null;
            }
            if (StreamBuffers.readBuffer != null) {
                StreamBuffers.readBuffer.close();
                StreamBuffers.readBuffer = null;
            }
            store.closeRecordStore();
        } catch (Exception error) {
            error.printStackTrace();
        }
        store = null;
    }

    public static void save() {
        try {
            StreamBuffers.writer.flush();
            byte[] temp = StreamBuffers.writeBuffer.toByteArray();
            // An existing record 1 is overwritten. A store with no records gets its first added
            // record, which RMS numbers 1.
            if (store.getNumRecords() == 1) {
                store.setRecord(1, temp, 0, temp.length);
            } else {
                store.addRecord(temp, 0, temp.length);
            }
            store.closeRecordStore();
            if (StreamBuffers.writer != null) {
                StreamBuffers.writer.close();
                StreamBuffers.writer = null;
            }
            if (StreamBuffers.writeBuffer != null) {
                StreamBuffers.writeBuffer.close();
                StreamBuffers.writeBuffer = null;
            }
        } catch (Exception error) {
            error.printStackTrace();
            // On failure the store is still closed through close().
            close();
        }
        store = null;
    }

    public static void writeInt(int value) {
        try {
            StreamBuffers.writer.writeInt(value);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public static int readInt() {
        try {
            return StreamBuffers.reader.readInt();
        } catch (Exception error) {
            error.printStackTrace();
            // Returns 0 when reading fails, for example past the end of the record or before
            // openForRead.
            return 0;
        }
    }
}
