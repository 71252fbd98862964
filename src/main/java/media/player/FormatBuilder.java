/*
 * Collects track format values in public mutable fields and passes the whole builder to the
 * SegmentInfo constructor in build(). The no-argument constructor marks unknown numbers with -1
 * (Long.MAX_VALUE for subsampleOffsetUs). It also sets a 1.0 pixel ratio, cue replacement behavior
 * 1 and an empty labels list. The int constructor instead leaves every field at the Java default
 * of zero, false or null. Callers assign fields directly and then call build.
 */
package media.player;

import java.util.List;

import lists.ArrayFixedList;
import lists.FixedList;

/** Mutable track format values; {@link #build()} turns them into a {@link SegmentInfo}. */
public final class FormatBuilder {

  public byte[] projectionData;
  public ColorDetails colorInfo;
  public int encoderDelay;
  public int encoderPadding;
  public String id;
  public String label;
  public String language;
  public int selectionFlags;
  public int roleFlags;
  public String codecs;
  public TrackMetadata metadata;
  public String containerMimeType;
  public String sampleMimeType;
  public String contentType;
  public List initializationData;
  public DrmData drmInitData;
  public boolean hasPrerollSamples;
  public int rotationDegrees;
  public FixedList labels;
  public int averageBitrate;
  public int peakBitrate;
  public int maxInputSize;
  public int maxNumReorderSamples;
  public long subsampleOffsetUs;
  public int width;
  public int height;
  public int decodedWidth;
  public int decodedHeight;
  public float frameRate;
  public float pixelWidthHeightRatio;
  public int stereoMode;
  public int maxSubLayers;
  public int channelCount;
  public int sampleRate;
  public int pcmEncoding;
  public int accessibilityChannel;
  public int cueReplacementBehavior;
  public int tileCountHorizontal;
  public int tileCountVertical;
  public int cryptoType;
  public int auxiliaryTrackType;


  public FormatBuilder() {
    labels = ArrayFixedList.EMPTY;
    averageBitrate = -1;
    peakBitrate = -1;
    maxInputSize = -1;
    maxNumReorderSamples = -1;
    subsampleOffsetUs = Long.MAX_VALUE;
    width = -1;
    height = -1;
    decodedWidth = -1;
    decodedHeight = -1;
    frameRate = -1.0f;
    // Unlike the other unknown values, the ratio starts at 1.0 rather than -1.
    pixelWidthHeightRatio = 1.0f;
    stereoMode = -1;
    maxSubLayers = -1;
    channelCount = -1;
    sampleRate = -1;
    pcmEncoding = -1;
    accessibilityChannel = -1;
    cueReplacementBehavior = 1;
    tileCountHorizontal = -1;
    tileCountVertical = -1;
    // cryptoType and auxiliaryTrackType are set explicitly to 0, the same value the int
    // constructor leaves them at.
    cryptoType = 0;
    auxiliaryTrackType = 0;

  }

  /** Returns a {@link SegmentInfo} populated with the {@link FormatBuilder}'s values. */
  public final SegmentInfo build() {
    // Passes this builder itself, so the SegmentInfo sees whatever the fields hold at the moment
    // of the call.
    return new SegmentInfo(this);
  }

  /** Creates a builder whose fields keep their Java defaults. */
  public FormatBuilder(int ignored) {}

}
