/*
 * Rebuilds about thirty credential value types from an Android Parcel, picking the type by the
 * integer fixed when the creator is built. Most branches read a length-bounded record. They get
 * the record's end position from Assertions.beginHeader and read one header int per field. The
 * field id comes from the header's low 16 bits. Known ids go into locals, and unknown ids go to
 * Assertions.skipField. Each such branch then calls Assertions.finishHeader before calling the
 * type's constructor. Enum-like branches read a single string or int and hand it to a parser,
 * rethrowing its checked failure as unchecked. newArray mirrors the same switch, so each type
 * number yields an array of the matching class.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;

import parcelutil.Assertions;
import credential.AlgorithmException;
import credential.AlgorithmType;
import credential.BooleanFlag;
import credential.BooleanHolder;
import credential.BooleanHolderTwo;
import credential.BooleanValue;
import credential.BooleanWrapper;
import credential.BytesStringRecord;
import credential.ByteArrayListHolder;
import credential.CompositeExtension;
import credential.CompositeResponse;
import credential.IntEnum;
import credential.IntEnumException;
import credential.ListHolder;
import credential.LongByteRecord;
import credential.LongValue;
import credential.OptionalBooleanRecord;
import credential.OptionalParseException;
import credential.OptionalParser;
import credential.ResultTypeException;
import credential.ResultTypeParser;
import credential.StringEnumException;
import credential.StringEnumParser;
import credential.StringHolder;
import credential.StringIntPair;
import credential.StringPair;
import credential.StringParseException;
import credential.StringParser;
import credential.StringValue;
import credential.TransportList;
import credential.TransportParseException;
import credential.TransportParser;
import credential.TripleStringInfo;
import parcelstate.FallbackParcelReader;
import parcelstate.ParcelDataReader;

import java.util.ArrayList;

/**
 * A single class handles every type in the two switches below, and each instance is bound to one
 * of them by its type number. A new type needs a case with the same number in both
 * createFromParcel and newArray.
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Chooses the branch in both methods. The values 0 through 28 are mapped explicitly, and any
     * other value falls through to the FallbackParcelReader branch. The field is final, so an
     * instance never changes type.
     */
    public final int type;
    /**
     * The number is stored without any range check, so an unmapped value is accepted here and only
     * takes effect as the default branch when a method runs.
     */
    public ParcelCreator(int type) {
        this.type = type;
    }

    /**
     * Decodes one object starting at the parcel's current position. Header-driven branches stop at
     * the end position their record declares, so the parcel is left ready for whatever the caller
     * reads next.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0: {
                // beginHeader yields the position where this record ends. The loop keeps reading
                // headers until dataPosition reaches it, so fields are taken in whatever order
                // they were written.
                int end = Assertions.beginHeader(parcel);
                String field1 = null;
                String field2 = null;
                String field3 = null;
                String field4 = null;
                boolean field5 = false;
                // Fields that never appear keep the defaults set above. A record with no fields at
                // all therefore produces ClientOptions with four nulls and false.
                while (parcel.dataPosition() < end) {
                    // Each field starts with one header int. The whole header is passed to the
                    // Assertions readers, which also take the field's size from it, as
                    // readFieldSize in case 8 shows.
                    int header = parcel.readInt();
                    // Masking with 65535 keeps bits 0 to 15. For a header of 0x00080003 the id is
                    // 3, so the value lands in field3.
                    switch (65535 & header) {
                        case 1:
                            field1 = Assertions.readStringField(parcel, header);
                            break;
                        case 2:
                            field2 = Assertions.readStringField(parcel, header);
                            break;
                        case 3:
                            field3 = Assertions.readStringField(parcel, header);
                            break;
                        case 4:
                            field4 = Assertions.readStringField(parcel, header);
                            break;
                        case 5:
                            field5 = Assertions.readBooleanField(parcel, header);
                            break;
                        // Unknown ids are handed to skipField instead of failing, so the loop can
                        // carry on with the next header.
                        default:
                            Assertions.skipField(parcel, header);
                            break;
                    }
                }
                // Called with the same end value that beginHeader returned, once every header
                // before that position has been consumed.
                Assertions.finishHeader(parcel, end);
                // Constructor arguments follow field ids 1 to 5 in order here. Later branches do
                // not always keep id order.
                return new ClientOptions(field1, field2, field3, field4, field5);
            }
            // The only recognised id is 1. If id 1 appears more than once, each read overwrites
            // the last, so the final occurrence wins; every loop in this switch behaves the same
            // way.
            case 1: {
                int end = Assertions.beginHeader(parcel);
                String field1 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        field1 = Assertions.readStringField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new SingleStringHolder(field1);
            }
            // No record header here: the value is a single string read straight from the parcel,
            // and TransportParser.parse turns it into the returned object.
            case 2: {
                String value = parcel.readString();
                try {
                    return TransportParser.parse(value);
                } catch (TransportParseException e) {
                    // createFromParcel cannot declare checked exceptions, so a parse failure
                    // surfaces as a RuntimeException wrapping TransportParseException and ends the
                    // read.
                    throw new RuntimeException(e);
                }
            }
            // Cases 3, 5, 6, 18 and 26 share one shape: a boolean at id 1 that defaults to false
            // when absent, wrapped in a different class each time.
            case 3: {
                int end = Assertions.beginHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        flag = Assertions.readBooleanField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new BooleanFlag(flag);
            }
            // Same shape as the boolean cases but with a long at id 1.
            case 4: {
                int end = Assertions.beginHeader(parcel);
                // A record with no id 1 yields LongValue(0), so an absent field cannot be told
                // apart from a written zero.
                long value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        value = Assertions.readLongField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new LongValue(value);
            }
            case 5: {
                int end = Assertions.beginHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        flag = Assertions.readBooleanField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new BooleanValue(flag);
            }
            // Boolean at id 1 for BooleanHolder, defaulting to false.
            case 6: {
                int end = Assertions.beginHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        flag = Assertions.readBooleanField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new BooleanHolder(flag);
            }
            // A string at id 1 wrapped as StringValue, which stays null when the field is absent.
            case 7: {
                int end = Assertions.beginHeader(parcel);
                String text = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        text = Assertions.readStringField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new StringValue(text);
            }
            // The array of byte arrays at id 1 is decoded by hand here instead of through an
            // Assertions helper.
            case 8: {
                int end = Assertions.beginHeader(parcel);
                byte[][] arrays = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        // The size taken from the header bounds this field. The start position is
                        // saved so the parcel can be moved to start plus size afterwards.
                        int size = Assertions.readFieldSize(parcel, header);
                        int dataPosition = parcel.dataPosition();
                        if (size != 0) {
                            // Inside the field comes an int count followed by that many byte
                            // arrays. A count of 2 yields byte[2][] filled by two createByteArray
                            // calls.
                            int count = parcel.readInt();
                            byte[][] result = new byte[count][];
                            for (int index = 0; index < count; index++) {
                                result[index] = parcel.createByteArray();
                            }
                            // Repositioning puts the parcel at the field's end no matter how many
                            // bytes the loop consumed, so the next header is read from the right
                            // place. For example, a 40-byte field starting at 100 leaves the
                            // position at 140.
                            parcel.setDataPosition(dataPosition + size);
                            arrays = result;
                        } else {
                            // an empty field stands for a null array
                            arrays = null;
                        }
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new ByteArrayListHolder(arrays);
            }
            // The largest record here: eleven optional fields with ids 2 to 12. Nested objects are
            // decoded through their own CREATORs and lists through readTypedListField. Id 1 has no
            // case and goes to skipField.
            case 9: {
                int end = Assertions.beginHeader(parcel);
                TripleStringInfo tripleStringInfo = null;
                BytesStringRecord bytesStringRecord = null;
                byte[] bytes = null;
                ArrayList stringIntPairs = null;
                Double doubleValue = null;
                ArrayList transportLists = null;
                OptionalBooleanRecord optionalBooleanRecord = null;
                Integer integerValue = null;
                StringPair stringPair = null;
                String text = null;
                CompositeExtension compositeExtension = null;
                // Every local starts null, so any field that is absent reaches the constructor as
                // null.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch (65535 & header) {
                        case 2:
                            tripleStringInfo = Assertions.readParcelableField(parcel, header, TripleStringInfo.CREATOR);
                            break;
                        case 3:
                            bytesStringRecord = Assertions.readParcelableField(parcel, header, BytesStringRecord.CREATOR);
                            break;
                        case 4:
                            bytes = Assertions.readByteArrayField(parcel, header);
                            break;
                        case 5:
                            stringIntPairs = Assertions.readTypedListField(parcel, header, StringIntPair.CREATOR);
                            break;
                        case 6:
                            // Id 6 is a nullable double decoded by hand, where a zero size means
                            // the value is absent.
                            int size = Assertions.readFieldSize(parcel, header);
                            if (size != 0) {
                                // The size must match 8, the byte width of a double, before
                                // readDouble consumes it.
                                Assertions.validateFieldSize(parcel, size, 8);
                                doubleValue = Double.valueOf(parcel.readDouble());
                                break;
                            } else {
                                // The explicit null means a later empty id 6 clears an earlier
                                // value instead of keeping it.
                                doubleValue = null;
                                break;
                            }
                        case 7:
                            transportLists = Assertions.readTypedListField(parcel, header, TransportList.CREATOR);
                            break;
                        case 8:
                            optionalBooleanRecord = Assertions.readParcelableField(parcel, header, OptionalBooleanRecord.CREATOR);
                            break;
                        case 9:
                            integerValue = Assertions.readIntegerField(parcel, header);
                            break;
                        case 10:
                            stringPair = Assertions.readParcelableField(parcel, header, StringPair.CREATOR);
                            break;
                        case 11:
                            text = Assertions.readStringField(parcel, header);
                            break;
                        case 12:
                            compositeExtension = Assertions.readParcelableField(parcel, header, CompositeExtension.CREATOR);
                            break;
                        default:
                            Assertions.skipField(parcel, header);
                            break;
                    }
                }
                Assertions.finishHeader(parcel, end);
                // Constructor arguments follow field ids 2 through 12 in order.
                return new CompositeResponse(tripleStringInfo, bytesStringRecord, bytes, stringIntPairs, doubleValue, transportLists, optionalBooleanRecord, integerValue, stringPair, text, compositeExtension);
            }
            // Ids 2, 3 and 4 hold text, bytes and a list built with the Play services
            // Transport.CREATOR. The nested if chain acts as a switch on fieldId.
            case 10: {
                int end = Assertions.beginHeader(parcel);
                String text = null;
                byte[] bytes = null;
                ArrayList transports = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // fieldId is computed once and tested down the chain, so any id other than 2,
                    // 3 or 4 reaches skipField.
                    int fieldId = 65535 & header;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId != 4) {
                                Assertions.skipField(parcel, header);
                            } else {
                                transports = Assertions.readTypedListField(parcel, header, Transport.CREATOR);
                            }
                        } else {
                            bytes = Assertions.readByteArrayField(parcel, header);
                        }
                    } else {
                        text = Assertions.readStringField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new TransportList(text, bytes, transports);
            }
            // The Integer at id 3 stays null when absent, unlike the primitive defaults in the
            // boolean and long cases, so absence stays distinct from zero.
            case 11: {
                int end = Assertions.beginHeader(parcel);
                String text = null;
                Integer integerValue = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    int fieldId = 65535 & header;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            Assertions.skipField(parcel, header);
                        } else {
                            integerValue = Assertions.readIntegerField(parcel, header);
                        }
                    } else {
                        text = Assertions.readStringField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new StringIntPair(text, integerValue);
            }
            // Three strings at ids 2 to 4 are passed to TripleStringInfo in id order; each local
            // is named after the id it comes from.
            case 12: {
                int end = Assertions.beginHeader(parcel);
                String field2 = null;
                String field3 = null;
                String field4 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    int fieldId = 65535 & header;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId != 4) {
                                Assertions.skipField(parcel, header);
                            } else {
                                field4 = Assertions.readStringField(parcel, header);
                            }
                        } else {
                            field3 = Assertions.readStringField(parcel, header);
                        }
                    } else {
                        field2 = Assertions.readStringField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new TripleStringInfo(field2, field3, field4);
            }
            // Another headerless value: one string is handed to ResultTypeParser, and its failure
            // is rethrown as unchecked.
            case 13: {
                String value = parcel.readString();
                try {
                    return ResultTypeParser.parse(value);
                } catch (ResultTypeException e) {
                    throw new RuntimeException(e);
                }
            }
            // A byte array at id 2 and strings at ids 3 to 5.
            case 14: {
                int end = Assertions.beginHeader(parcel);
                byte[] bytes = null;
                String field3 = null;
                String field4 = null;
                String field5 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    int fieldId = 65535 & header;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId != 4) {
                                if (fieldId != 5) {
                                    Assertions.skipField(parcel, header);
                                } else {
                                    field5 = Assertions.readStringField(parcel, header);
                                }
                            } else {
                                field4 = Assertions.readStringField(parcel, header);
                            }
                        } else {
                            field3 = Assertions.readStringField(parcel, header);
                        }
                    } else {
                        bytes = Assertions.readByteArrayField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                // The bytes from id 2 go last, after the three strings, so argument order here
                // does not follow id order.
                return new BytesStringRecord(field3, field4, field5, bytes);
            }
            // A headerless string parsed by OptionalParser.
            case 15: {
                String value = parcel.readString();
                try {
                    // A null string from the parcel is replaced before parsing, so
                    // OptionalParser.parse never receives null. The other string-parsing branches
                    // pass the raw value through, null included.
                    return OptionalParser.parse(value == null ? "" : value);
                } catch (OptionalParseException e) {
                    throw new RuntimeException(e);
                }
            }
            // A headerless string handed to StringEnumParser, with its checked failure rethrown as
            // unchecked.
            case 16: {
                String value = parcel.readString();
                try {
                    return StringEnumParser.parse(value);
                } catch (StringEnumException e) {
                    throw new RuntimeException(e);
                }
            }
            // Two strings at ids 2 and 3, passed in id order.
            case 17: {
                int end = Assertions.beginHeader(parcel);
                String field2 = null;
                String field3 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    int fieldId = 65535 & header;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            Assertions.skipField(parcel, header);
                        } else {
                            field3 = Assertions.readStringField(parcel, header);
                        }
                    } else {
                        field2 = Assertions.readStringField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new StringPair(field2, field3);
            }
            // A boolean at id 1 wrapped in BooleanWrapper; case 21 reads a BooleanWrapper nested
            // at its id 4.
            case 18: {
                int end = Assertions.beginHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        flag = Assertions.readBooleanField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new BooleanWrapper(flag);
            }
            // A headerless string handed to StringParser.
            case 19: {
                String value = parcel.readString();
                try {
                    return StringParser.parse(value);
                } catch (StringParseException e) {
                    throw new RuntimeException(e);
                }
            }
            // A headerless string handed to AlgorithmType.parse; an AlgorithmException is rethrown
            // as unchecked.
            case 20: {
                String value = parcel.readString();
                try {
                    return AlgorithmType.parse(value);
                } catch (AlgorithmException e) {
                    throw new RuntimeException(e);
                }
            }
            // Ten optional nested records at ids 2 to 11, each decoded through the CREATOR of its
            // own class and left null when absent.
            case 21: {
                int end = Assertions.beginHeader(parcel);
                StringHolder stringHolder = null;
                ListHolder listHolder = null;
                BooleanWrapper booleanWrapper = null;
                BooleanFlag booleanFlag = null;
                LongValue longValue = null;
                BooleanValue booleanValue = null;
                BooleanHolderTwo booleanHolderTwo = null;
                StringValue stringValue = null;
                BooleanHolder booleanHolder = null;
                ByteArrayListHolder byteArrayListHolder = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch (65535 & header) {
                        case 2:
                            stringHolder = Assertions.readParcelableField(parcel, header, StringHolder.CREATOR);
                            break;
                        case 3:
                            listHolder = Assertions.readParcelableField(parcel, header, ListHolder.CREATOR);
                            break;
                        case 4:
                            booleanWrapper = Assertions.readParcelableField(parcel, header, BooleanWrapper.CREATOR);
                            break;
                        case 5:
                            booleanFlag = Assertions.readParcelableField(parcel, header, BooleanFlag.CREATOR);
                            break;
                        case 6:
                            longValue = Assertions.readParcelableField(parcel, header, LongValue.CREATOR);
                            break;
                        case 7:
                            booleanValue = Assertions.readParcelableField(parcel, header, BooleanValue.CREATOR);
                            break;
                        case 8:
                            booleanHolderTwo = Assertions.readParcelableField(parcel, header, BooleanHolderTwo.CREATOR);
                            break;
                        case 9:
                            stringValue = Assertions.readParcelableField(parcel, header, StringValue.CREATOR);
                            break;
                        case 10:
                            booleanHolder = Assertions.readParcelableField(parcel, header, BooleanHolder.CREATOR);
                            break;
                        case 11:
                            byteArrayListHolder = Assertions.readParcelableField(parcel, header, ByteArrayListHolder.CREATOR);
                            break;
                        default:
                            Assertions.skipField(parcel, header);
                            break;
                    }
                }
                Assertions.finishHeader(parcel, end);
                // Arguments follow id order, 2 to 11.
                return new CompositeExtension(stringHolder, listHolder, booleanWrapper, booleanFlag, longValue, booleanValue, booleanHolderTwo, stringValue, booleanHolder, byteArrayListHolder);
            }
            // Id 3 holds a tri-state Boolean rather than a primitive, so this record can carry
            // true, false or absent.
            case 22: {
                int end = Assertions.beginHeader(parcel);
                String field2 = null;
                // A Boolean object is used instead of boolean so that absence survives as null.
                Boolean flag = null;
                String field4 = null;
                String field5 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    int fieldId = 65535 & header;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId != 4) {
                                if (fieldId != 5) {
                                    Assertions.skipField(parcel, header);
                                } else {
                                    field5 = Assertions.readStringField(parcel, header);
                                }
                            } else {
                                field4 = Assertions.readStringField(parcel, header);
                            }
                        } else {
                            // A zero size leaves flag null, which marks it as absent.
                            int size = Assertions.readFieldSize(parcel, header);
                            if (size != 0) {
                                // A present value must be 4 bytes wide, the size of the int it is
                                // stored as.
                                Assertions.validateFieldSize(parcel, size, 4);
                                // Any nonzero int reads as true, so 1 and -1 both give true and
                                // only 0 gives false.
                                flag = parcel.readInt() != 0;
                            } else {
                                flag = null;
                            }
                        }
                    } else {
                        field2 = Assertions.readStringField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new OptionalBooleanRecord(field2, flag, field4, field5);
            }
            // This value is a bare int rather than a string, handed to IntEnum.parse; an
            // IntEnumException is rethrown as unchecked.
            case 23: {
                int value = parcel.readInt();
                try {
                    return IntEnum.parse(value);
                } catch (IntEnumException e) {
                    throw new RuntimeException(e);
                }
            }
            // A long at id 1 and three byte arrays at ids 2 to 4. Case 25 reads a list of this
            // type.
            case 24: {
                int end = Assertions.beginHeader(parcel);
                byte[] field2 = null;
                byte[] field3 = null;
                byte[] field4 = null;
                // If id 1 is absent, field1 stays 0.
                long field1 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    int fieldId = 65535 & header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    Assertions.skipField(parcel, header);
                                } else {
                                    field4 = Assertions.readByteArrayField(parcel, header);
                                }
                            } else {
                                field3 = Assertions.readByteArrayField(parcel, header);
                            }
                        } else {
                            field2 = Assertions.readByteArrayField(parcel, header);
                        }
                    } else {
                        field1 = Assertions.readLongField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new LongByteRecord(field1, field2, field3, field4);
            }
            // Id 1 holds a typed list decoded element by element with LongByteRecord.CREATOR;
            // records stays null when the field is absent.
            case 25: {
                int end = Assertions.beginHeader(parcel);
                ArrayList records = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        records = Assertions.readTypedListField(parcel, header, LongByteRecord.CREATOR);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new ListHolder(records);
            }
            // A boolean at id 1 for BooleanHolderTwo, defaulting to false.
            case 26: {
                int end = Assertions.beginHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        Assertions.skipField(parcel, header);
                    } else {
                        flag = Assertions.readBooleanField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new BooleanHolderTwo(flag);
            }
            // Unlike the other single-field cases, the recognised id is 2 rather than 1.
            case 27: {
                int end = Assertions.beginHeader(parcel);
                String field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // A field at id 1 goes to skipField here.
                    if ((65535 & header) != 2) {
                        Assertions.skipField(parcel, header);
                    } else {
                        field2 = Assertions.readStringField(parcel, header);
                    }
                }
                Assertions.finishHeader(parcel, end);
                return new StringHolder(field2);
            }
            // Type 28 does no decoding in this class and passes the parcel itself to
            // ParcelDataReader's constructor.
            case 28:
                return new ParcelDataReader(parcel);
            // Any unmapped type number, including negatives and values above 28, passes the parcel
            // to FallbackParcelReader.
            default:
                return new FallbackParcelReader(parcel);
        }
    }

    /**
     * Builds the array form for the same type number. Every element starts as null, and size is
     * used as given.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new ClientOptions[size];
            case 1:
                return new SingleStringHolder[size];
            // For the string- and int-parsed types (2, 13, 15, 16, 19, 20, 23), the element class
            // is the one whose parse method the matching createFromParcel branch calls.
            case 2:
                return new TransportParser[size];
            case 3:
                return new BooleanFlag[size];
            case 4:
                return new LongValue[size];
            case 5:
                return new BooleanValue[size];
            case 6:
                return new BooleanHolder[size];
            case 7:
                return new StringValue[size];
            case 8:
                return new ByteArrayListHolder[size];
            case 9:
                return new CompositeResponse[size];
            case 10:
                return new TransportList[size];
            case 11:
                return new StringIntPair[size];
            case 12:
                return new TripleStringInfo[size];
            case 13:
                return new ResultTypeParser[size];
            case 14:
                return new BytesStringRecord[size];
            case 15:
                return new OptionalParser[size];
            case 16:
                return new StringEnumParser[size];
            case 17:
                return new StringPair[size];
            case 18:
                return new BooleanWrapper[size];
            case 19:
                return new StringParser[size];
            case 20:
                return new AlgorithmType[size];
            case 21:
                return new CompositeExtension[size];
            case 22:
                return new OptionalBooleanRecord[size];
            case 23:
                return new IntEnum[size];
            case 24:
                return new LongByteRecord[size];
            case 25:
                return new ListHolder[size];
            case 26:
                return new BooleanHolderTwo[size];
            case 27:
                return new StringHolder[size];
            case 28:
                return new ParcelDataReader[size];
            // Mirrors the default in createFromParcel, so unmapped type numbers pair with a
            // FallbackParcelReader array.
            default:
                return new FallbackParcelReader[size];
        }
    }
}
