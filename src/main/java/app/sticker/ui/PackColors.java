/*
 * Holds the fixed palette for the sticker UI as packed ARGB ints, set once in the static
 * initializer. PackItemAdapter, for example, uses them for tile, border and text colors. The
 * fields are final, so every value stays the same for the life of the process.
 */
package app.sticker.ui;

import android.graphics.Color;

public abstract class PackColors {
   public static final int colorBackground;
   public static final int colorSurface;
   public static final int colorText;
   public static final int colorTextMuted;
   public static final int colorPink;
   public static final int colorPurple;
   public static final int colorLime;
   public static final int colorYellow;
   public static final int colorRed;
   public static final int colorWhite;
   public static final int colorShadow;
   public static final int colorInk;
   public static final int colorBlue;

   static {
      // -1 is 0xFFFFFFFF, fully opaque white.
      colorWhite = -1;
      // An alpha of 51 out of 255 makes this dark shadow about 20% opaque.
      colorShadow = Color.argb(51, 30, 22, 48);
      colorInk = Color.parseColor("#2A2140");
      colorBlue = Color.parseColor("#5CC8FF");
      colorBackground = Color.parseColor("#FFF7FB");
      colorSurface = Color.parseColor("#F3EEFF");
      colorText = Color.parseColor("#1E1630");
      colorTextMuted = Color.parseColor("#5B5170");
      colorPink = Color.parseColor("#FF5FA2");
      colorPurple = Color.parseColor("#7C5CFF");
      colorLime = Color.parseColor("#C6F36B");
      colorYellow = Color.parseColor("#FFD66B");
      colorRed = Color.parseColor("#C62F3A");
   }
}
