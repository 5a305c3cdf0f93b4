/*
 * Names a feature with a version and writes it to a parcel as tagged fields. The version used
 * comes from getVersion, which returns version unless that is -1, and legacyVersion in that case.
 * equals, hashCode, toString and the parcel's field 3 all use this value, while field 2 carries
 * the raw legacyVersion.
 */
package app.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import app.ui.dialog.internal.StringHelper;
import app.ui.dialog.internal.parcel.ParcelableBase;

import support.parcel.ParcelFields;

import java.util.Arrays;

public class Feature extends ParcelableBase {
    @RecentlyNonNull
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();
    public final String name;
    @Deprecated
    public final int legacyVersion;
    public final long version;

    public Feature(@RecentlyNonNull String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    public Feature(@RecentlyNonNull String name, long version) {
        this.name = name;
        this.version = version;
        // Example: Feature("x", 7) stores legacyVersion -1, and getVersion returns 7.
        this.legacyVersion = -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Feature) {
            Feature feature = (Feature) obj;
            String ownName = this.name;
            // Names match when they are equal or both null. The raw legacyVersion is never
            // compared, so Feature("x", 5, -1) equals Feature("x", 5).
            if ((ownName == null || !ownName.equals(feature.name)) && (this.name != null || feature.name != null)) {
                return false;
            }
            return getVersion() == feature.getVersion();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, getVersion()});
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        StringHelper helper = new StringHelper(this, null);
        helper.add("name", this.name);
        helper.add("version", getVersion());
        return helper.toString();
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int start = ParcelFields.beginObject(parcel, ParcelFields.OBJECT_HEADER);
        ParcelFields.writeString(parcel, 1, this.name, false);
        // The third argument matches the byte size of the value written next: 4 for the int, 8 for
        // the long. Field 3 holds the version from getVersion, so Feature("x", 5, -1) writes 5
        // there.
        ParcelFields.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.legacyVersion);
        ParcelFields.writeFieldHeader(parcel, 3, 8);
        parcel.writeLong(getVersion());
        ParcelFields.endObject(parcel, start);
    }

    // falls back to the legacy version when no version was given
    public long getVersion() {
        return this.version == -1 ? this.legacyVersion : this.version;
    }
}
