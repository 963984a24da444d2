package ads.client;

import android.os.Parcel;
import android.os.Parcelable;

// Stand-in for the ad SDK's version info parcel. ads.client only passes one through a binder
// reply and reads nothing from it, so it carries no data.
public final class VersionInfoParcel implements Parcelable {
    public static final Parcelable.Creator<VersionInfoParcel> CREATOR = new Parcelable.Creator<>() {
        @Override
        public VersionInfoParcel createFromParcel(Parcel parcel) {
            return new VersionInfoParcel();
        }

        @Override
        public VersionInfoParcel[] newArray(int size) {
            return new VersionInfoParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {}
}
