/*
 * Rebuilds an AdErrorParcel from its safe-parcel form, reading fields by id until the end position
 * given by the object header and skipping ids it does not know.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableInfoCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String message = null;
    String domain = null;
    AdErrorParcel cause = null;
    IBinder binder = null;
    // Fields absent from the parcel keep these defaults, and a repeated id overwrites the earlier
    // value; for example, a parcel holding only field 1 = 3 and field 2 = "x" gives
    // AdErrorParcel(3, "x", null, null, null).
    int code = 0;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default:
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 5:
        binder = SafeParcelReader.readIBinder(parcel, header);
        break;
      case 4:
        // Field 4 holds a nested AdErrorParcel, read through AdErrorParcel.CREATOR.
        cause = SafeParcelReader.createParcelable(parcel, header, AdErrorParcel.CREATOR);
        break;
      case 3:
        domain = SafeParcelReader.createString(parcel, header);
        break;
      case 2:
        message = SafeParcelReader.createString(parcel, header);
        break;
      case 1:
        code = SafeParcelReader.readInt(parcel, header);
      }
    }
    // Fails if reading did not stop exactly at the header's end position.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new AdErrorParcel(code, message, domain, cause, binder);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new AdErrorParcel[size];
  }
}
