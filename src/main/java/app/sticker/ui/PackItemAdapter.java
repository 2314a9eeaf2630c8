/*
 * Feeds a sticker pack's grid. The count is the number of stickers plus one, and
 * onCreateViewHolder builds a square tile for each view type. View type 0 gets a dashed "+" tile
 * whose click goes to PackClickListener with code 1. Any other type gets an image tile on a
 * checkerboard with an emoji badge. onCreateViewHolder only builds the views and sets no image or
 * emoji text; onBindViewHolder fills a sticker tile with the sticker's image file and emoji text
 * and makes a click open its options. The "+" tile is the first position.
 */
package app.sticker.ui;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.matheus.figurinhas.PackActivity;

import recycler.RecyclerView;

public final class PackItemAdapter extends RecyclerView.Adapter {
   public final StickerPack pack;
   public final PackActivity activity;
   /**
    * Side length, in pixels, of every square tile, used for both width and height.
    */
   public final int tileSize;

   public PackItemAdapter(StickerPack pack, PackActivity activity, int tileSize) {
      this.pack = pack;
      this.activity = activity;
      this.tileSize = tileSize;
   }

   // one tile per sticker plus the "+" tile
   @Override
   public final int getItemCount() {
      return this.pack.stickers.size() + 1;
   }

   @Override
   public final PackItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      FrameLayout tile = new FrameLayout(this.activity);
      tile.setLayoutParams(new ViewGroup.LayoutParams(this.tileSize, this.tileSize));
      tile.setPadding(Dimens.dp(this.activity, 4), Dimens.dp(this.activity, 4), Dimens.dp(this.activity, 4), Dimens.dp(this.activity, 4));
      if (viewType == 0) {
         TextView add = new TextView(this.activity);
         add.setText("+");
         // 17 is Gravity.CENTER, and unit 2 on the next line is sp, so the "+" scales with the
         // user's font size.
         add.setGravity(17);
         add.setTextSize(2, 34.0F);
         add.setTextColor(PackColors.colorTextMuted);
         Typeface boldFace = io.sentry.config.a_2.c;
         add.setTypeface(boldFace);
         GradientDrawable border = new GradientDrawable();
         border.setCornerRadius(Dimens.dpFloat(this.activity, 12));
         border.setColor(PackColors.colorSurface);
         // A 2 dp stroke with 6 dp dashes and 5 dp gaps draws the dashed outline.
         border.setStroke(Dimens.dp(this.activity, 2), PackColors.colorTextMuted, Dimens.dpFloat(this.activity, 6.0F), Dimens.dpFloat(this.activity, 5.0F));
         add.setBackground(border);
         tile.addView(add, new FrameLayout.LayoutParams(-1, -1));
         tile.setContentDescription("criar figurinha");
         tile.setOnClickListener(new PackClickListener(this.activity, 1));
      } else {
         ImageView thumb = new ImageView(this.activity);
         // The checkerboard shows through the transparent parts of a sticker image.
         thumb.setBackground(StickerPacks.checkerboard(this.activity, 12));
         thumb.setPadding(Dimens.dp(this.activity, 4), Dimens.dp(this.activity, 4), Dimens.dp(this.activity, 4), Dimens.dp(this.activity, 4));
         tile.addView(thumb, new FrameLayout.LayoutParams(-1, -1));
         TextView emojis = new TextView(this.activity);
         emojis.setTextSize(13.0F);
         emojis.setGravity(17);
         emojis.setBackground(StickerPacks.roundedRect(this.activity, PackColors.colorWhite, 14, 2, PackColors.colorText));
         emojis.setPadding(Dimens.dp(this.activity, 6), 0, Dimens.dp(this.activity, 6), 0);
         emojis.setMinHeight(Dimens.dp(this.activity, 26));
         // 8388693 is Gravity.BOTTOM | END, which pins the wrap-content emoji badge to the bottom
         // corner on the layout's end side.
         tile.addView(emojis, new FrameLayout.LayoutParams(-2, -2, 8388693));
      }

      return new PackItemHolder(tile);
   }

   @Override
   public final int getItemViewType(int position) {
      return position == 0 ? 0 : 1;
   }

   @Override
   public final void onBindViewHolder(recycler.ViewHolder holder, int position) {
      if (position == 0) {
         return;
      }
      StickerEmoji sticker = (StickerEmoji) this.pack.stickers.get(position - 1);
      FrameLayout tile = (FrameLayout) holder.itemView;
      ImageView thumb = (ImageView) tile.getChildAt(0);
      thumb.setImageBitmap(BitmapFactory.decodeFile(StickerPacks.packFile(this.activity, this.pack.id, sticker.id).getPath()));
      TextView emojis = (TextView) tile.getChildAt(1);
      emojis.setText(sticker.emojis);
      tile.setOnClickListener(new ActionClickListener(this.activity, sticker, 2));
   }
}
