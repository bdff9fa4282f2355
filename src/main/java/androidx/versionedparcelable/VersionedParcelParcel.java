/*
 * Serializes VersionedParcel data straight into an Android Parcel, framing each field as a header
 * of two ints, total size then field id, followed by its payload. On the write side setOutputField
 * closes the previous field, records where the new header starts and writes a zero size that
 * closeField later overwrites. On the read side readField hops from header to header by the stored
 * sizes until it reaches the wanted id, leaving the parcel positioned on that field's payload.
 * Sub-parcels share the same Parcel and the reflection caches, differing only in their start and
 * end bounds.
 */
package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

class VersionedParcelParcel extends VersionedParcel {
   /**
    * Exclusive offset bound for the header scan in readField.
    */
   private final int end;
   /**
    * Id from the last header readField read, -1 before any.
    */
   private int nextField;
   /**
    * Offset of the next unread header; starts at start and advances by each header's size, which
    * counts the header itself.
    */
   private int nextPosition;
   private final Parcel parcel;
   private final String prefix;
   private final int start;
   /**
    * Maps each written field id to the offset of its header, so closeField can go back and fill in
    * the size.
    */
   private final SparseIntArray offsets;
   private int currentField;

   VersionedParcelParcel(Parcel parcel) {
      // Covers the Parcel from its current position up to its data size, with fresh caches.
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
   }

   private VersionedParcelParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
      super(readCache, writeCache, parcelizerCache);
      this.offsets = new SparseIntArray();
      this.currentField = -1;
      this.nextPosition = 0;
      this.nextField = -1;
      this.parcel = parcel;
      this.start = start;
      this.end = end;
      this.nextPosition = this.start;
      this.prefix = prefix;
   }

   @Override
   public void closeField() {
      // currentField is -1 until the first setOutputField, which then has no open field to close.
      if (this.currentField >= 0) {
         // Overwrites the size placeholder at the header start with the field's full length,
         // header included, then returns to the end so later writes append; e.g. a header at 0
         // plus one int payload ends at 12, so 12 is stored.
         int fieldStart = this.offsets.get(this.currentField);
         int position = this.parcel.dataPosition();
         this.parcel.setDataPosition(fieldStart);
         this.parcel.writeInt(position - fieldStart);
         this.parcel.setDataPosition(position);
      }
   }

   @Override
   protected VersionedParcel createSubParcel() {
      // A sub-parcel begins at the current position; once a header has been read its end is the
      // next header's offset, keeping the nested scan inside the enclosing field, otherwise it
      // inherits this end.
      return new VersionedParcelParcel(this.parcel, this.parcel.dataPosition(), this.nextPosition == this.start ? this.end : this.nextPosition, this.prefix + "  ", super.mReadCache, super.mWriteCache, super.mParcelizerCache);
   }

   @Override
   public boolean readBoolean() {
      // Any nonzero int counts as true, matching the 1 or 0 that writeBoolean writes.
      return this.parcel.readInt() != 0;
   }

   @Override
   protected CharSequence readCharSequence() {
      return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
   }

   @Override
   public boolean readField(int fieldId) {
      // walks the (size, id) field headers forward until the wanted id is reached
      while (true) {
         if (this.nextPosition < this.end) {
            if (this.nextField != fieldId) {
               // Gives up when the pending id, compared as decimal text, sorts after the wanted
               // one.
               if (String.valueOf(this.nextField).compareTo(String.valueOf(fieldId)) > 0) {
                  return false;
               }

               // Jumps to the next header; after reading it the parcel sits on that field's
               // payload, which is where the caller reads from on success.
               this.parcel.setDataPosition(this.nextPosition);
               int size = this.parcel.readInt();
               this.nextField = this.parcel.readInt();
               this.nextPosition += size;
               continue;
            }

            return true;
         }

         // Past the end only the last header read can still match; e.g. one field with id 1, size
         // 12 and end 12: from -1 the loop reads that header, nextPosition becomes 12, and this
         // returns true with the parcel at offset 8.
         return this.nextField == fieldId;
      }
   }

   @Override
   public int readInt() {
      return this.parcel.readInt();
   }

   @Override
   public <T extends Parcelable> T readParcelable() {
      // The Parcelable's type is resolved with this class's class loader.
      return this.parcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
   }

   @Override
   public String readString() {
      return this.parcel.readString();
   }

   @Override
   public void writeBoolean(boolean value) {
      this.parcel.writeInt(value ? 1 : 0);
   }

   @Override
   protected void writeCharSequence(CharSequence sequence) {
      TextUtils.writeToParcel(sequence, this.parcel, 0);
   }

   @Override
   public void setOutputField(int fieldId) {
      this.closeField();
      this.currentField = fieldId;
      this.offsets.put(this.currentField, this.parcel.dataPosition());
      // Zero size placeholder, replaced by closeField once the payload length is known.
      this.writeInt(0);
      this.writeInt(this.currentField);
   }

   @Override
   public void writeInt(int value) {
      this.parcel.writeInt(value);
   }

   @Override
   public void writeParcelable(Parcelable value) {
      this.parcel.writeParcelable(value, 0);
   }

   @Override
   public void writeString(String value) {
      this.parcel.writeString(value);
   }

   @Override
   public void writeByteArray(byte[] bytes) {
      if (bytes != null) {
         // The extra length ahead of Parcel's own array encoding lets readByteArray size its
         // buffer; -1 marks null.
         this.parcel.writeInt(bytes.length);
         this.parcel.writeByteArray(bytes);
      } else {
         this.parcel.writeInt(-1);
      }
   }

   @Override
   public void writeByteArray(byte[] bytes, int offset, int length) {
      if (bytes != null) {
         // The length written is the part's length, the one Parcel.writeByteArray stores too.
         this.parcel.writeInt(length);
         this.parcel.writeByteArray(bytes, offset, length);
      } else {
         this.parcel.writeInt(-1);
      }
   }

   @Override
   public void writeLong(long value) {
      this.parcel.writeLong(value);
   }

   @Override
   public void writeFloat(float value) {
      this.parcel.writeFloat(value);
   }

   @Override
   public void writeDouble(double value) {
      this.parcel.writeDouble(value);
   }

   @Override
   public void writeStrongBinder(IBinder value) {
      this.parcel.writeStrongBinder(value);
   }

   @Override
   public void writeStrongInterface(IInterface value) {
      this.parcel.writeStrongInterface(value);
   }

   @Override
   public void writeBundle(Bundle value) {
      this.parcel.writeBundle(value);
   }

   @Override
   public long readLong() {
      return this.parcel.readLong();
   }

   @Override
   public float readFloat() {
      return this.parcel.readFloat();
   }

   @Override
   public double readDouble() {
      return this.parcel.readDouble();
   }

   @Override
   public IBinder readStrongBinder() {
      return this.parcel.readStrongBinder();
   }

   @Override
   public Bundle readBundle() {
      return this.parcel.readBundle(VersionedParcelParcel.class.getClassLoader());
   }

   @Override
   public byte[] readByteArray() {
      // A negative length prefix stands for null; otherwise Parcel.readByteArray checks its own
      // stored length against this buffer, so the two must agree.
      int length = this.parcel.readInt();
      if (length < 0) {
         return null;
      } else {
         byte[] bytes = new byte[length];
         this.parcel.readByteArray(bytes);
         return bytes;
      }
   }
}
