/*
 * Pulls scaled video frames: thumbnailAt takes the nearest sync frame within 160x160 for quick
 * previews, and frameAtSize takes the frame closest to the exact time at the caller's size.
 */
package app.sticker.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public abstract class VideoFrames {
   public static Bitmap thumbnailAt(MediaMetadataRetriever retriever, long timeUs) {
      return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 160, 160);
   }

   public static Bitmap frameAtSize(MediaMetadataRetriever retriever, long timeUs, int width, int height) {
      return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
   }
}
