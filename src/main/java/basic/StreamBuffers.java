/*
 * Shared byte streams for RecordStorage: writer wraps writeBuffer and reader wraps readBuffer.
 * Each is set when a store is opened and cleared after use.
 */
package basic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class StreamBuffers {
    public static ByteArrayOutputStream writeBuffer;
    public static DataOutputStream writer;
    public static ByteArrayInputStream readBuffer;
    public static DataInputStream reader;
}
