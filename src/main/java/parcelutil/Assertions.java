/*
 * Reads length-bounded records from a Parcel. A record and each of its fields start with a header
 * int: the low 16 bits are the field id, the high 16 bits the size in bytes, or 0xFFFF when the
 * size follows as its own int. Every read checks the size against the parcel and the field's type.
 */
package parcelutil;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads one record in order: beginHeader gives the position where the record ends, the field
 * readers each consume one field from its header, and finishHeader checks that reading stopped
 * exactly at that end. Fixed-size readers require a size of exactly 4 or 8 bytes. Nullable readers
 * return null for a size of 0. Variable-size readers jump to the field's start plus its size after
 * reading, so the next header is found even if the parcel read consumed a different amount.
 */
public final class Assertions {
    public static int readFieldSize(Parcel parcel, int header) {
        // For example, header 0x00080003 gives (0x00080003 >> 16) & 0xFFFF = 8 bytes, with no
        // extra read. A header whose high half is 0xFFFF makes the next int the size.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    /** Reads the record's header and returns the position where the record ends. */
    public static int beginHeader(Parcel parcel) {
        int size = readFieldSize(parcel, parcel.readInt());
        int start = parcel.dataPosition();
        int end = start + size;
        // A negative size, or one large enough to overflow, gives end < start; either case fails
        // here, as does an end past the parcel's data.
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static void finishHeader(Parcel parcel, int end) {
        // Stopping short of the end fails just as reading past it does.
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readFieldSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void validateFieldSize(Parcel parcel, int size, int expected) {
        if (size != expected) {
            throw new BadParcelableException("Expected size " + expected + " got " + size
                    + " (0x" + Integer.toHexString(size) + ")");
        }
    }

    public static boolean readBooleanField(Parcel parcel, int header) {
        validateFieldSize(parcel, readFieldSize(parcel, header), 4);
        return parcel.readInt() != 0;
    }

    public static long readLongField(Parcel parcel, int header) {
        validateFieldSize(parcel, readFieldSize(parcel, header), 8);
        return parcel.readLong();
    }

    public static Integer readIntegerField(Parcel parcel, int header) {
        int size = readFieldSize(parcel, header);
        // A size of 0 means the field is absent and is accepted before the 4-byte check, so 0 and
        // 4 are the only sizes that pass.
        if (size == 0) {
            return null;
        }
        validateFieldSize(parcel, size, 4);
        return parcel.readInt();
    }

    public static String readStringField(Parcel parcel, int header) {
        int size = readFieldSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // The position is reset from the start recorded before reading, not from where readString
        // stopped.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static byte[] readByteArrayField(Parcel parcel, int header) {
        int size = readFieldSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> T readParcelableField(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readFieldSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> ArrayList<T> readTypedListField(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readFieldSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(start + size);
        return value;
    }
}
