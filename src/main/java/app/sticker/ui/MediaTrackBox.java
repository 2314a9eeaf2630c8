/*
 * Holds the metadata for one track. When it is called with a Mp4BoxBuffer, it writes that track as
 * a "tkhd" full box followed by an "mdia" box. The track id and format go to TrackHeaderWriter.
 * The timing, sample tables, channel count, format and creation time go to MediaBoxWriter. The
 * constructor stores the arrays by reference, so changes made to them later show up in what is
 * written.
 */
package app.sticker.ui;

import media.VideoTrack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaTrackBox extends Lambda implements Function1 {
  public final VideoTrack sampleFormat;
  public final long trackId;
  public final long timescale;
  public final long duration;
  public final int[] sampleSizes;
  public final int[] syncSamples;
  public final int channelCount;
  public final long creationTime;

  public MediaTrackBox(long trackId, VideoTrack sampleFormat, long timescale, long duration, int[] sampleSizes, int[] syncSamples, int channelCount, long creationTime) {
    super(1);
    this.trackId = trackId;
    this.sampleFormat = sampleFormat;
    this.timescale = timescale;
    this.duration = duration;
    this.sampleSizes = sampleSizes;
    this.syncSamples = syncSamples;
    this.channelCount = channelCount;
    this.creationTime = creationTime;
  }

  @Override
  public final Object invoke(Object arg) {
    Mp4BoxBuffer mp4BoxBuffer = (Mp4BoxBuffer) arg;
    Intrinsics.checkNotNullParameter(mp4BoxBuffer, "$this$box");

    long trackId = this.trackId;
    VideoTrack format = this.sampleFormat;
    // In the ISO base media format, version 0 with flags 3 marks the track as enabled and in the
    // movie. The header is written before mdia, which is the usual box order inside a track.
    mp4BoxBuffer.writeFullBox("tkhd", 0, 3, new TrackHeaderWriter(trackId, format));
    VideoTrack format2 = this.sampleFormat;
    long creationTime = this.creationTime;
    long timescale = this.timescale;
    long duration = this.duration;
    int[] sampleSizes = this.sampleSizes;
    int[] syncSamples = this.syncSamples;
    int channelCount = this.channelCount;

    mp4BoxBuffer.writeBox("mdia", new MediaBoxWriter(timescale, duration, sampleSizes, syncSamples, channelCount, format2, creationTime));
    return Unit.INSTANCE;
  }
}
