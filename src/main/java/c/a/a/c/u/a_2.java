/*
 * Saved view state that carries, beside the parent's saved state, a map from string keys to
 * Bundles. It writes the map to a Parcel as a count, a key array and a typed Bundle array.
 */
package c.a.a.c.u;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class a_2 extends AbsSavedState {
  public final SimpleArrayMap<String, Bundle> c;

  /**
   * Reads in the order writeToParcel writes: super state, count, keys, then Bundles, pairing the
   * i-th key with the i-th Bundle.
   */
  private a_2(Parcel in, ClassLoader loader) {
    super(in, loader);
    int size = in.readInt();
    String[] keys = new String[size];
    in.readStringArray(keys);
    Bundle[] states = new Bundle[size];
    in.readTypedArray(states, Bundle.CREATOR);
    c = new SimpleArrayMap<>(size);
    for (int i = 0; i < size; i++) {
      c.put(keys[i], states[i]);
    }
  }

  public a_2(Parcelable superState) {
    super(superState);
    c = new SimpleArrayMap<>();
  }

  @Override
  public String toString() {
    return "ExtendableSavedState{"
        + Integer.toHexString(System.identityHashCode(this))
        + " states="
        + c
        + "}";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    int size = c.size();
    dest.writeInt(size);
    String[] keys = new String[size];
    Bundle[] states = new Bundle[size];
    for (int i = 0; i < size; i++) {
      keys[i] = c.keyAt(i);
      states[i] = c.valueAt(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(states, 0);
  }

  /**
   * The ClassLoaderCreator lets the parent state be read with the caller's class loader; the
   * one-argument form passes null.
   */
  public static final Creator<a_2> CREATOR =
      new ClassLoaderCreator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
          return new a_2(in, /* loader= */ null);
        }

        @Override
        public a_2 createFromParcel(Parcel in, ClassLoader loader) {
          return new a_2(in, loader);
        }

        @Override
        public a_2[] newArray(int size) {
          return new a_2[size];
        }
      };
}
