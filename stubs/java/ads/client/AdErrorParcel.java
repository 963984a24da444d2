package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelFieldWriter;

// Stand-in for the ad SDK's ad error parcel: the fields ParcelableInfoCreator reads (1 code,
// 2 message, 3 domain, 4 cause, 5 binder), written back in the same form.
public final class AdErrorParcel implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<AdErrorParcel> CREATOR = new ParcelableInfoCreator();

    final int code;
    final String message;
    final String domain;
    final AdErrorParcel cause;
    final IBinder binder;

    public AdErrorParcel(int code, String message, String domain, AdErrorParcel cause, IBinder binder) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
        this.binder = binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = ParcelFieldWriter.beginObject(out);
        ParcelFieldWriter.writeInt(out, 1, code);
        ParcelFieldWriter.writeString(out, 2, message);
        ParcelFieldWriter.writeString(out, 3, domain);
        ParcelFieldWriter.writeParcelable(out, 4, cause, flags);
        ParcelFieldWriter.writeBinder(out, 5, binder);
        ParcelFieldWriter.endObject(out, start);
    }
}
