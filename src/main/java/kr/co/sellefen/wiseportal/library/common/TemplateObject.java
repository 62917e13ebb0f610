package kr.co.sellefen.wiseportal.library.common;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateObject implements Parcelable
{
	static TemplateObject instance;

	public static final Parcelable.Creator<TemplateObject> CREATOR = new Parcelable.Creator<TemplateObject>()
	{
		// Nothing is written to the parcel; the shared instance is handed back instead
		public TemplateObject createFromParcel(Parcel source)
		{
			return instance;
		}

		public TemplateObject[] newArray(int size)
		{
			return new TemplateObject[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
