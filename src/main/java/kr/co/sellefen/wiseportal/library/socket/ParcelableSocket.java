/*
 * Parcelable type whose writeToParcel writes nothing and whose creator reads nothing back,
 * returning the shared static emptyInstance instead, which is null unless something assigns it.
 */
package kr.co.sellefen.wiseportal.library.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableSocket implements Parcelable
{
    static ParcelableSocket emptyInstance;
	
	public static final Parcelable.Creator<ParcelableSocket> CREATOR = new Parcelable.Creator<ParcelableSocket>()
    {
        public ParcelableSocket createFromParcel(Parcel in)
        {
            return emptyInstance;
        }

        public ParcelableSocket[] newArray(int size)
        {
            return new ParcelableSocket[size];
        }
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
