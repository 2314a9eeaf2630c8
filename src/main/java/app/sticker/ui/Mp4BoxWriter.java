/*
 * Shared singleton callbacks keyed by typeId. Instances built with arity 1 are used through
 * invoke(Object), which fills a Mp4BoxBuffer with one box body. Mp4BoxBuffer.writeBox and
 * writeFullBox then wrap that body in its size and type header. Arity-0 instances are used through
 * invoke(), which mostly returns Unit; typeId 4 instead builds an EdwardsPoint. The default
 * invoke(Object) branch maps a number to one base-36 digit, and any IOException from the streams
 * is rethrown unchecked.
 */
package app.sticker.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class Mp4BoxWriter extends Lambda implements Function0, Function1 {
    public static final Mp4BoxWriter EMPTY_BOX;
    public static final Mp4BoxWriter TYPED_BOX;
    public static final Mp4BoxWriter VIDEO_HANDLER_BOX;
    public static final Mp4BoxWriter EMPTY_OPTIONS_CONFIGURATION;
    public static final Mp4BoxWriter VIDEO_MEDIA_INFO_BOX;
    public static final Mp4BoxWriter SAMPLE_DESCRIPTION_BOX;
    public static final Mp4BoxWriter DATA_REFERENCE_BOX;
    public static final Mp4BoxWriter SAMPLE_SIZE_BOX;
    public static final Mp4BoxWriter INITIAL_OBJECT_DESCRIPTOR_BOX;
    public static final Mp4BoxWriter HANDLER_BOX;
    public static final Mp4BoxWriter VIDEO_MEDIA_HEADER_BOX;
    public static final Mp4BoxWriter DATA_REFERENCE_ENTRY;
    public static final Mp4BoxWriter DATA_INFO_BOX;
    public static final Mp4BoxWriter SAMPLE_TO_CHUNK_BOX;
    public static final Mp4BoxWriter NO_FOLLOW_UP;
    public static final Mp4BoxWriter MISSING_STICKERS_BUTTON_ACTION;
    public static final Mp4BoxWriter ADDED_BUTTON_ACTION;
    public static final Mp4BoxWriter GIFT_BUTTON_ACTION;
    public static final Mp4BoxWriter RECOVER_BUTTON_ACTION;
    /**
     * Selects the branch in invoke() and invoke(Object); the values 0 to 16 are fixed by the static
     * block.
     */
    public final int typeId;

    public Mp4BoxWriter(int arity, int typeId) {
        super(arity);
        this.typeId = typeId;
    }

    static {
        // Arity 1 is given exactly to typeIds 3 and 8 to 13, the ones that have an invoke(Object)
        // branch.
        int i = 0;
        EMPTY_BOX = new Mp4BoxWriter(i, i);
        int i2 = 1;
        TYPED_BOX = new Mp4BoxWriter(i, i2);
        int i3 = 2;
        VIDEO_HANDLER_BOX = new Mp4BoxWriter(i, i3);
        int i4 = 3;
        EMPTY_OPTIONS_CONFIGURATION = new Mp4BoxWriter(i2, i4);
        int i5 = 4;
        VIDEO_MEDIA_INFO_BOX = new Mp4BoxWriter(i, i5);
        int i6 = 5;
        SAMPLE_DESCRIPTION_BOX = new Mp4BoxWriter(i, i6);
        int i7 = 6;
        DATA_REFERENCE_BOX = new Mp4BoxWriter(i, i7);
        int i8 = 7;
        SAMPLE_SIZE_BOX = new Mp4BoxWriter(i, i8);
        int i9 = 8;
        INITIAL_OBJECT_DESCRIPTOR_BOX = new Mp4BoxWriter(i2, i9);
        int i10 = 9;
        HANDLER_BOX = new Mp4BoxWriter(i2, i10);
        int i11 = 10;
        VIDEO_MEDIA_HEADER_BOX = new Mp4BoxWriter(i2, i11);
        int i12 = 11;
        DATA_REFERENCE_ENTRY = new Mp4BoxWriter(i2, i12);
        int i13 = 12;
        DATA_INFO_BOX = new Mp4BoxWriter(i2, i13);
        int i14 = 13;
        SAMPLE_TO_CHUNK_BOX = new Mp4BoxWriter(i2, i14);
        int i15 = 14;
        NO_FOLLOW_UP = new Mp4BoxWriter(i, i15);
        int i16 = 15;
        MISSING_STICKERS_BUTTON_ACTION = new Mp4BoxWriter(i, i16);
        int i17 = 16;
        ADDED_BUTTON_ACTION = new Mp4BoxWriter(i, i17);
        GIFT_BUTTON_ACTION = new Mp4BoxWriter(i, i);
        RECOVER_BUTTON_ACTION = new Mp4BoxWriter(i, i);
    }

    @Override
    public Object invoke() {
        switch (this.typeId) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Unit.INSTANCE;
            case 4: {
                // base point: y = 4/5 mod p, x recovered from y, in extended coordinates (x, y, 1, x*y)
                BigInteger four = BigInteger.valueOf(4L);
                BigInteger two = EdwardsCurve.TWO;
                BigInteger five = BigInteger.valueOf(5L);
                BigInteger prime = EdwardsCurve.PRIME;
                BigInteger baseY = four.multiply(five.modPow(prime.subtract(EdwardsCurve.TWO), prime)).mod(prime);
                BigInteger baseX = EdwardsCurve.recoverX(baseY, 0);
                BigInteger one = BigInteger.ONE;
                // The fourth coordinate x*y is reduced mod p like the others; Z is 1, so the point
                // is already normalized.
                BigInteger baseT = baseX.multiply(baseY).mod(prime);
                return new EdwardsPoint(baseX, baseY, one, baseT);
            }
            case 5:
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7:
                return Unit.INSTANCE;
            case 14:
                return Unit.INSTANCE;
            case 15:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }

    @Override
    public Object invoke(Object value) {
        try {
            switch (this.typeId) {
                case 3:
                    return Unit.INSTANCE;
                case 8: {
                    Mp4BoxBuffer box = (Mp4BoxBuffer) value;
                    // Writes a fixed 13-byte body as is; nothing in it is computed.
                    box.output.write(new byte[]{0, 0, 0, 0, 16, 7, 0, 79, -1, -1, 41, -1, -1});
                    return Unit.INSTANCE;
                }
                case 9: {
                    Mp4BoxBuffer box = (Mp4BoxBuffer) value;
                    // Writes a handler body in order: predefined 0, type "vide", three reserved
                    // zero ints, then the name "VideoHandler" ending in a 0 byte.
                    box.writeInt(0);
                    DataOutputStream output = box.output;
                    output.writeBytes("vide");
                    box.writeInt(0);
                    box.writeInt(0);
                    box.writeInt(0);
                    output.writeBytes("VideoHandler");
                    output.writeByte(0);
                    return Unit.INSTANCE;
                }
                case 10: {
                    Mp4BoxBuffer box = (Mp4BoxBuffer) value;
                    // Writes four zero shorts, 8 bytes in all.
                    box.writeShort(0);
                    box.writeShort(0);
                    box.writeShort(0);
                    box.writeShort(0);
                    return Unit.INSTANCE;
                }
                case 11: {
                    Mp4BoxBuffer box = (Mp4BoxBuffer) value;
                    // The entry count of 1 comes before the single child entry written below.
                    box.writeInt(1);
                    Mp4BoxBuffer entry = new Mp4BoxBuffer();
                    // The word holds version 0 in the top byte and flags 1; the entry has no
                    // further body.
                    entry.output.writeInt(1 | 0 << 24);
                    DataOutputStream output = box.output;
                    ByteArrayOutputStream entryBytes = entry.buffer;
                    // The size 12 (4 body bytes plus the 8-byte header) is written by hand here
                    // instead of through writeBox.
                    output.writeInt(entryBytes.size() + 8);
                    output.writeBytes("url ");
                    entryBytes.writeTo(output);
                    return Unit.INSTANCE;
                }
                case 12: {
                    Mp4BoxBuffer box = (Mp4BoxBuffer) value;
                    // Nests the dref full box, with version 0 and flags 0, and uses
                    // DATA_REFERENCE_ENTRY to write its body.
                    box.writeFullBox("dref", 0, 0, DATA_REFERENCE_ENTRY);
                    return Unit.INSTANCE;
                }
                case 13: {
                    Mp4BoxBuffer box = (Mp4BoxBuffer) value;
                    // Writes four ints equal to 1, 16 bytes in all.
                    box.writeInt(1);
                    box.writeInt(1);
                    box.writeInt(1);
                    box.writeInt(1);
                    return Unit.INSTANCE;
                }
                default:
                    // value must be a Number from 0 to 35; 11 gives "b", and anything outside that
                    // range throws from charAt.
                    return String.valueOf("0123456789abcdefghijklmnopqrstuvwxyz".charAt(((Number) value).intValue()));
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape invoke(Object) without being wrapped
     * or declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
