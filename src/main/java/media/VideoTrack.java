/*
 * The video track that remux reads out of an MP4: the whole sample entry from stsd, the picture
 * size, the source timescale, and per sample its size, file offset, duration and composition
 * offset (already shifted by the edit list's media time). syncSamples holds the 1-based numbers
 * from stss, or null when the source had no stss.
 */
package media;

public final class VideoTrack {
    public final byte[] bytes;
    public final int width;
    public final int height;
    public final long timescale;
    public final int[] sampleSizes;
    public final long[] sampleOffsets;
    public final int[] sampleDurations;
    public final int[] compositionOffsets;
    public final int[] syncSamples;

    public VideoTrack(byte[] sampleEntry, int width, int height, long timescale, int[] sampleSizes, long[] sampleOffsets,
            int[] sampleDurations, int[] compositionOffsets, int[] syncSamples) {
        this.bytes = sampleEntry;
        this.width = width;
        this.height = height;
        this.timescale = timescale;
        this.sampleSizes = sampleSizes;
        this.sampleOffsets = sampleOffsets;
        this.sampleDurations = sampleDurations;
        this.compositionOffsets = compositionOffsets;
        this.syncSamples = syncSamples;
    }
}
