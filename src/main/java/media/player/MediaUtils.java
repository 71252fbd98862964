/*
 * Static helpers that share no state. They include string-to-constant parsers that scan
 * IntEnums.values for a matching fixed name, a command-to-bit-flag mapping, small StringBuilder,
 * HashMap and logging helpers, and registration of converters and factories by TypeKey. There is
 * also a release routine for several resource kinds and a value-type naming switch. The parsers
 * throw a NoSuchFieldException, undeclared, through sneakyThrow when nothing matches.
 */
package media.player;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import binary.BinaryConverter;
import enums.IntEnums;
import factories.IndexedFactory;
import keys.TypeKey;
import registry.ConverterRegistry;
import unnamed.SharedUtils;
import util.LogUtil;
import values.ValueConverter;

public abstract class MediaUtils {

  public static int parseBrightness(String brightness) {
    // Returns the first value whose name equals the argument; a null argument matches nothing
    // because name.equals(null) is false, so it reaches the throw below.
    for (int value : IntEnums.values(2)) {
      String name;
      if (value == 1) {
        name = "Brightness.light";
      } else if (value == 2) {
        name = "Brightness.dark";
      } else {
        // Any value other than 1 or 2 ends the scan with a NullPointerException.
        throw null;
      }
      if (name.equals(brightness)) {
        return value;
      }
    }
    // Reached only when no value matched; sneakyThrow rethrows the checked exception, and the
    // throw keyword here only lets the method end for the compiler.
    throw sneakyThrow(new NoSuchFieldException(SharedUtils.concat("No such Brightness: ", brightness)));
  }

  /**
   * Unlike the other parsers, value 1 has no name, so a null type returns 1 if IntEnums.values(8)
   * yields that value.
   */
  public static int parseHapticFeedbackType(String type) {
    for (int value : IntEnums.values(8)) {
      String name = null;
      switch (value) {
        case 1:
          // Value 1 has no name and matches a null type.
          break;
        case 2:
          name = "HapticFeedbackType.lightImpact";
          break;
        case 3:
          name = "HapticFeedbackType.mediumImpact";
          break;
        case 4:
          name = "HapticFeedbackType.heavyImpact";
          break;
        case 5:
          name = "HapticFeedbackType.selectionClick";
          break;
        case 6:
          name = "HapticFeedbackType.successNotification";
          break;
        case 7:
          name = "HapticFeedbackType.warningNotification";
          break;
        case 8:
          name = "HapticFeedbackType.errorNotification";
          break;
        default:
          throw null;
      }
      // Precedence groups this as (both null) or (name set and equal), so a non-null type never
      // matches the unnamed value.
      if (name == null && type == null || name != null && name.equals(type)) {
        return value;
      }
    }
    throw sneakyThrow(new NoSuchFieldException(SharedUtils.concat("No such HapticFeedbackType: ", type)));
  }

  /**
   * Same scan over three values; "SystemSoundType.tick" matches when value 2 is visited and
   * returns 2.
   */
  public static int parseSoundType(String type) {
    for (int value : IntEnums.values(3)) {
      String name;
      if (value == 1) {
        name = "SystemSoundType.click";
      } else if (value == 2) {
        name = "SystemSoundType.tick";
      } else if (value == 3) {
        name = "SystemSoundType.alert";
      } else {
        throw null;
      }
      if (name.equals(type)) {
        return value;
      }
    }
    throw sneakyThrow(new NoSuchFieldException(SharedUtils.concat("No such SoundType: ", type)));
  }

  /**
   * Maps command n in 1..11 to the bit 1 << (n - 1), e.g. 3 gives 4 and 11 gives 1024, so results
   * can be OR-ed into a mask; any other input throws NullPointerException.
   */
  public static int flagForCommand(int command) {
    switch (command) {
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 4;
      case 4:
        return 8;
      case 5:
        return 16;
      case 6:
        return 32;
      case 7:
        return 64;
      case 8:
        return 128;
      case 9:
        return 256;
      case 10:
        return 512;
      case 11:
        return 1024;
      default:
        throw null;
    }
  }

  public static double scaleByCosine(double radius, double angularMeters, double deltaLongitudeRadians) {
    // When cos(radius) or angularMeters is zero the divisor is zero, so the double result is
    // infinite or NaN rather than an exception.
    return deltaLongitudeRadians / (Math.cos(radius) * angularMeters);
  }

  /**
   * Appends to the caller's builder and returns its full contents, so the builder keeps the new
   * text for later calls.
   */
  public static String appendIntAndGet(StringBuilder builder, int value, String suffix) {
    builder.append(value);
    builder.append(suffix);
    return builder.toString();
  }

  public static StringBuilder newBuilder(String text) {
    return new StringBuilder().append(text);
  }

  public static StringBuilder concatFive(String first, String second, String third, String fourth, String fifth) {
    return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
  }

  public static void checkNonZero(int value, String message) {
    if (value == 0) {
      // String.valueOf turns a null message into the message "null"; only a zero value throws.
      throw new NullPointerException(String.valueOf(message));
    }
  }

  public static void reportIntError(int value, String prefix, String tag) {
    // Logs the prefix followed by the number under the given tag, e.g. prefix "code=" and 5 give
    // "code=5".
    LogUtil.log(tag, new StringBuilder(prefix).append(value).toString());
  }

  public static void putTwoIntEntries(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey) {
    // If firstKey and secondKey are equal, the second put overwrites the first, leaving only secondValue.
    map.put(firstKey, firstValue);
    map.put(secondKey, secondValue);
  }

  public static void closeQuietly(AutoCloseable resource) throws Exception {

    // A null argument fails every instanceof test and reaches the IllegalArgumentException.
    if (resource instanceof AutoCloseable) {
      resource.close();
    } else if (resource instanceof ExecutorService) {
      ExecutorService executor = (ExecutorService) resource;
      // The shared common pool is left running.
      if (executor == ForkJoinPool.commonPool()) {
        return;
      }
      boolean terminated = executor.isTerminated();
      if (!terminated) {
        // Shuts down, then waits in one-day slices until termination; the first interrupt
        // escalates to shutdownNow, later ones are ignored, and the thread's interrupt flag is
        // restored once waiting ends.
        executor.shutdown();
        boolean interrupted = false;
        while (!terminated) {
          try {
            terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
          } catch (InterruptedException e) {
            if (!interrupted) {
              executor.shutdownNow();
              interrupted = true;
            }
          }
        }
        if (interrupted) {
          Thread.currentThread().interrupt();
        }
      }
    } else if (resource instanceof TypedArray) {
      ((TypedArray) resource).recycle();
    } else if (resource instanceof MediaMetadataRetriever) {
      ((MediaMetadataRetriever) resource).release();
    } else if (resource instanceof MediaDrm) {
      ((MediaDrm) resource).release();
    } else {
      throw new IllegalArgumentException();
    }
  }

  public static void reportStringError(String prefix, String value, String tag) {
    LogUtil.log(tag, new StringBuilder(prefix).append(value).toString());
  }

  /**
   * Each putTypeN helper stores a new IndexedFactory with its fixed index under the key, replacing
   * any earlier entry for that key.
   */
  public static void putType13(HashMap map, TypeKey type) {
    map.put(type, new IndexedFactory(13));
  }

  /**
   * Registers a fresh ValueConverter built from ValueConverter.DEFAULT; registerBinaryConverter
   * does the same with BinaryConverter.
   */
  public static void registerValueConverter(TypeKey type) {
    ConverterRegistry.register(type, new ValueConverter(ValueConverter.DEFAULT));
  }

  public static void putType24(HashMap map, TypeKey type) {
    map.put(type, new IndexedFactory(24));
  }

  public static void registerBinaryConverter(TypeKey type) {
    ConverterRegistry.register(type, new BinaryConverter(BinaryConverter.DEFAULT));
  }

  public static void putType27(HashMap map, TypeKey type) {
    map.put(type, new IndexedFactory(27));
  }

  public static void putType29(HashMap map, TypeKey type) {
    map.put(type, new IndexedFactory(29));
  }




  /**
   * Code 16, not 0, is VALUETYPE_NOT_SET; any unlisted code, including 0, yields the string
   * "null", not a null reference.
   */
  public static String valueTypeName(int type) {
    switch (type) {
      case 16:
        return "VALUETYPE_NOT_SET";
      case 1:
        return "NULL_VALUE";
      case 2:
        return "BOOLEAN_VALUE";
      case 3:
        return "INTEGER_VALUE";
      case 4:
        return "DOUBLE_VALUE";
      case 5:
        return "TIMESTAMP_VALUE";
      case 6:
        return "STRING_VALUE";
      case 7:
        return "BYTES_VALUE";
      case 8:
        return "REFERENCE_VALUE";
      case 9:
        return "GEO_POINT_VALUE";
      case 10:
        return "ARRAY_VALUE";
      case 11:
        return "MAP_VALUE";
      case 12:
        return "FIELD_REFERENCE_VALUE";
      case 13:
        return "VARIABLE_REFERENCE_VALUE";
      case 14:
        return "FUNCTION_VALUE";
      case 15:
        return "PIPELINE_VALUE";
      default:
        return "null";
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown unchanged; the RuntimeException
    // return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
