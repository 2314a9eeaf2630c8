/*
 * Accumulates big-endian bytes in memory and builds nested MP4 boxes. Each box body is written by
 * a Function1 into a fresh child buffer, then copied after a 4-byte size and 4-byte type.
 * Sizes are therefore known before the header is written, and no seeking back is needed.
 */
package app.sticker.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import kotlin.jvm.functions.Function1;

public final class Mp4BoxBuffer {
    /**
     * buffer and output share the same bytes: output writes into buffer, and buffer.size() is the
     * byte count so far.
     */
    public final ByteArrayOutputStream buffer;
    public final DataOutputStream output;

    public Mp4BoxBuffer() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        this.buffer = byteArrayOutputStream;
        this.output = new DataOutputStream(byteArrayOutputStream);
    }

    public final void writeBox(String str, Function1 changeListener) {
        try {
            Mp4BoxBuffer mp4BoxBuffer = new Mp4BoxBuffer();
            changeListener.invoke(mp4BoxBuffer);
            DataOutputStream dataOutputStream = this.output;
            ByteArrayOutputStream byteArrayOutputStream = mp4BoxBuffer.buffer;
            // The size counts the 8-byte header plus the body, so a 12-byte body gives 20. The
            // header is assumed to be 8 bytes, so str must be exactly 4 characters.
            dataOutputStream.writeInt(byteArrayOutputStream.size() + 8);
            // writeBytes keeps only the low byte of each char, so the type must be ASCII.
            dataOutputStream.writeBytes(str);
            byteArrayOutputStream.writeTo(dataOutputStream);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final void writeFullBox(String str, int version, int flags, Function1 changeListener) {
        try {
            Mp4BoxBuffer mp4BoxBuffer = new Mp4BoxBuffer();
            // The version fills the top byte and the flags the low 24 bits; version 1 with flags 0
            // gives 0x01000000. This word is counted in the size.
            mp4BoxBuffer.writeInt((version << 24) | flags);
            changeListener.invoke(mp4BoxBuffer);
            DataOutputStream dataOutputStream = this.output;
            ByteArrayOutputStream byteArrayOutputStream = mp4BoxBuffer.buffer;
            dataOutputStream.writeInt(byteArrayOutputStream.size() + 8);
            dataOutputStream.writeBytes(str);
            byteArrayOutputStream.writeTo(dataOutputStream);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final void writeInt(int i) {
        try {
            this.output.writeInt(i);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // identity transformation matrix in fixed-point form
    public final void writeMatrix() {
        // 65536 is 1.0 in 16.16 and 1073741824 is 1.0 in 2.30; that is the fixed-point form of the
        // ISO base media matrix.
        for (int i : new int[]{65536, 0, 0, 0, 65536, 0, 0, 0, 1073741824}) {
            writeInt(i);
        }
    }

    public final void writeShort(int i) {
        try {
            // Only the low 16 bits of i are written.
            this.output.writeShort(i);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Rethrows the IOException these stream calls declare without wrapping it, so callers need no
     * throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
