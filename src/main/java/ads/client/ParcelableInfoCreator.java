package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelFieldReader;

/**
 * Reads an AdErrorParcel from tagged fields: 1 is the code, 2 the message, 3 the domain, 4 a
 * nested cause, 5 a binder.
 */
public final class ParcelableInfoCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelFieldReader.readObjectHeader(parcel);
    String message = null;
    String domain = null;
    AdErrorParcel cause = null;
    IBinder binder = null;
    int code = 0;
    // Fields may come in any order. Unknown ids are skipped, and absent fields stay at 0 or null.
    while (parcel.dataPosition() < end)
    {
      int header = ParcelFieldReader.readFieldHeader(parcel);
      switch (ParcelFieldReader.getFieldId(header))
      {
      default:
        ParcelFieldReader.skipField(parcel, header);
        break;
      case 5:
        binder = ParcelFieldReader.readBinder(parcel, header);
        break;
      case 4:
        cause = ParcelFieldReader.readParcelable(parcel, header, AdErrorParcel.CREATOR);
        break;
      case 3:
        domain = ParcelFieldReader.readString(parcel, header);
        break;
      case 2:
        message = ParcelFieldReader.readString(parcel, header);
        break;
      case 1:
        code = ParcelFieldReader.readInt(parcel, header);
      }
    }
    ParcelFieldReader.checkEnd(parcel, end);
    return new AdErrorParcel(code, message, domain, cause, binder);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new AdErrorParcel[size];
  }
}
