/*
 * Writes keyed fields into a Parcel as entries made of an int length, an int key and the value. On
 * write, p(key) reserves the length slot and a() fills it in once the value is written. On read,
 * i(key) walks entries forward from j until the key matches or is passed. The typed read and write
 * pairs mirror each other, and b() opens a nested instance on the same parcel.
 */
package b.u;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Stores and retrieves key/value pairs in the underlying Parcel.
 */
public class b_2 extends a_2 {
  public final Parcel e;
  public final String h;
  /**
   * Maps each written key to the parcel position of its length slot, for a() to patch.
   */
  public final SparseIntArray d = new SparseIntArray();
  public final int f;
  public final int g;

  /**
   * Key of the entry now being written, or -1 until p is first called.
   */
  public int i = -1;
  /**
   * Parcel position of the next entry to read; starts at f.
   */
  public int j = 0;
  /**
   * Key of the entry last read by i, or -1 before any has been read.
   */
  public int k = -1;

  public b_2(Parcel parcel) {
    this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
        new b.e.a_2<>(), new b.e.a_2<>(), new b.e.a_2<>());
  }

  public b_2(Parcel parcel,
      int startPosition, int endPosition, String prefix,
      b.e.a_2<String, Method> readers,
      b.e.a_2<String, Method> writers,
      b.e.a_2<String, Class> classes) {
    super(readers, writers, classes);

    this.e = parcel;
    this.f = startPosition;
    this.g = endPosition;
    this.j = startPosition;
    this.h = prefix;
  }

  @Override
  public void a() {
    // Go back and fill in the length of the entry that was just written
    if (i >= 0) {
      int previous = i;
      int position = d.get(previous);
      int current = e.dataPosition();
      e.setDataPosition(position);
      // The length counts from the slot itself: an entry at 100 holding one int ends at 112, so 12
      // is stored and the reader's j += 12 lands on the next entry.
      e.writeInt(current - position);
      e.setDataPosition(current);
    }
  }


  @Override
  public a_2 b() {
    // The child starts at the current position and ends at j, or at g while j still equals the
    // start f.
    return new b_2(e, e.dataPosition(),
        j == f ? g : j,
        h + "  ", a, b, c);
  }

  @Override
  public boolean f() {
    return e.readInt() != 0;
  }

  @Override
  public byte[] g() {
    int length = e.readInt();
    if (length < 0) return null;
    byte[] array = new byte[length];
    e.readByteArray(array);
    return array;
  }

  @Override
  public CharSequence h() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
  }

  @Override
  public boolean i(int key) {
    // Skip forward entry by entry until the key is found or passed
    while (j < g) {
      // Keys compare as strings, so 10 sorts before 9, and a key counts as passed only in that
      // order.
      int currKey = k;
      if (currKey == key)
        return true;
      else if (String.valueOf(currKey).compareTo(String.valueOf(key)) > 0)
        return false;

      e.setDataPosition(j);

      int nextEntry = e.readInt();
      k = e.readInt();

      j += nextEntry;
    }
    return k == key;
  }

  @Override
  public int j() {
      return e.readInt();
  }

  @Override
  public <T extends Parcelable> T l() {
    return e.readParcelable(b_2.class.getClassLoader());
  }

  @Override
  public String n() {
    return e.readString();
  }

  @Override
  public void p(int key) {
    a();
    i = key;
    d.put(key, e.dataPosition());

    e.writeInt(0);
    e.writeInt(key);
  }

  @Override
  public void q(boolean value) {
    e.writeInt(value ? 1 : 0);
  }

  @Override
  public void r(byte[] value) {
    if (value != null) {
      e.writeInt(value.length);
      e.writeByteArray(value);
    } else {
      e.writeInt(-1);
    }
  }

  @Override
  public void s(CharSequence value) {
    TextUtils.writeToParcel(value, e, 0);
  }

  @Override
  public void t(int value) {
    e.writeInt(value);
  }

  @Override
  public void u(Parcelable p) {
    e.writeParcelable(p, 0);
  }


  @Override
  public void v(String value) {
    e.writeString(value);
  }
}
