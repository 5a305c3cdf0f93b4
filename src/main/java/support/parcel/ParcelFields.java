package support.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Tagged fields in a parcel. A field header is one int: the low 16 bits are the field id and the
 * high 16 bits the payload size; a size that does not fit in 16 bits is written as 0xFFFF in the
 * high bits, followed by the size as an int. An object is a header with id 20293 whose size covers
 * the object's fields.
 */
public class ParcelFields {

    public static final int OBJECT_HEADER = 20293;

    /**
     * Writes a header with a placeholder size and returns where the object's fields start.
     */
    public static int beginObject(Parcel parcel, int id) {
        // The extended form is always used, so the size can be patched in later whatever the
        // object's length.
        parcel.writeInt(0xFFFF0000 | id);
        // Placeholder size, filled in by endObject.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Fills in the size of the object that starts at start.
     */
    public static void endObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder int. Example: header at 0, placeholder at 4, start 8;
        // fields ending at 40 give size 32.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeFieldHeader(Parcel parcel, int id, int size) {
        // Exactly 0xFFFF also takes the extended form, because in the high bits that value is the
        // marker, not a size.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /**
     * A null value is written as an empty field only when writeNull is set.
     */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeFieldHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginObject(parcel, id);
        parcel.writeString(value);
        endObject(parcel, start);
    }

    public static int readSize(Parcel parcel, int header) {
        // Only the marker 0xFFFF in the high bits means the size follows as an int.
        if ((header & 0xFFFF0000) == 0xFFFF0000) {
            return parcel.readInt();
        }
        // Unsigned shift, so this size is never negative.
        return header >>> 16;
    }

    /**
     * Reads the object header, checks its id and returns the position where the object ends.
     */
    public static int readObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end < start catches int overflow from a negative or huge size; end > dataSize catches a
        // size past the parcel.
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new BadParcelableException("Expected size " + expected + " got " + size);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        // Any size other than 4 throws, even one that could hold the value.
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // Size 0 is the empty field writeString writes for null.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumps to the field's end, past any padding after the string.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Only the size is used; the id is not looked at.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /**
     * Fails when reading did not stop at the object's end.
     */
    public static void checkEnd(Parcel parcel, int end) {
        // A field whose size ran past end leaves the position beyond it.
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }
}
