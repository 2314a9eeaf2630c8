/*
 * Reads and writes a Parcel as keyed blocks, each headed by an int size and an int key. beginKey
 * opens blocks on write and backfills the previous block's size, hasKey walks the headers forward
 * from position, and nest makes a child view over the same Parcel that shares the three superclass
 * objects.
 */
package app.parcel;

import android.os.Parcel;
import android.util.ArrayMap;
import android.util.SparseIntArray;

public final class ParcelBlock extends ParcelBase {
   public final Parcel parcel;
   public final int startPosition;
   public final int endPosition;
   public int position;
   public final String indent;
   public final SparseIntArray offsets = new SparseIntArray();
   /**
    * -1 means no block has been opened yet, so the first beginKey has no earlier size to backfill.
    */
   public int openKey = -1;
   public int currentKey = -1;

   public ParcelBlock(Parcel pParcel, int pStartPosition, int pEndPosition, String pIndent, ArrayMap pState, ArrayMap pLog, ArrayMap pNullCode) {
      super(pState, pLog, pNullCode);
      this.parcel = pParcel;
      this.startPosition = pStartPosition;
      this.endPosition = pEndPosition;
      this.position = pStartPosition;
      this.indent = pIndent;
   }

   public ParcelBlock(Parcel pParcel) {
      this(pParcel, pParcel.dataPosition(), pParcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
   }

   @Override
   public final ParcelBlock nest() {
      Parcel p = this.parcel;
      int start = p.dataPosition();
      // Before any header is read, the child may run to this block's end; otherwise it stops at
      // the next header that hasKey reached.
      int end = this.position == this.startPosition ? this.endPosition : this.position;
      String nextIndent = this.indent + "  ";
      ArrayMap pState = this.first;
      ArrayMap pLog = this.second;
      ArrayMap pNullCode = this.third;
      return new ParcelBlock(p, start, end, nextIndent, pState, pLog, pNullCode);
   }

   @Override
   public final boolean hasKey(int key) {
      while (true) {
         if (this.position >= this.endPosition) {
            return this.currentKey == key;
         }

         if (this.currentKey == key) {
            return true;
         }

         // Keys compare as decimal strings, so they must be written in that order: currentKey 3
         // against key 12 gives "3" > "12" and returns false.
         int comparison = String.valueOf(this.currentKey).compareTo(String.valueOf(key));
         if (comparison > 0) {
            return false;
         }

         Parcel p = this.parcel;
         p.setDataPosition(this.position);
         int blockSize = p.readInt();
         this.currentKey = p.readInt();
         this.position += blockSize;
      }
   }

   @Override
   public final void beginKey(int key) {
      int aOpen = this.openKey;
      SparseIntArray offsets = this.offsets;
      Parcel p = this.parcel;
      if (aOpen >= 0) {
         // write the size of the previous block into its header
         int prev = offsets.get(aOpen);
         int end = p.dataPosition();
         p.setDataPosition(prev);
         p.writeInt(end - prev);
         p.setDataPosition(end);
      }

      this.openKey = key;
      offsets.put(key, p.dataPosition());
      // Zero holds the size's place until the next beginKey overwrites it.
      p.writeInt(0);
      p.writeInt(key);
   }
}
