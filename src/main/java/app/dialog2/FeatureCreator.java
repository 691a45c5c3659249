/*
 * Rebuilds a Feature from a safe-parcel encoded Parcel. It reads fields by id until the object's
 * end position, then checks that reading stopped exactly there.
 */
package app.dialog2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String name = null;
		// Defaults used when the parcel lacks a field: a missing id 3 leaves -1, a missing id 2
		// leaves 0, and a missing id 1 leaves the name null.
		long longValue = -1;
		int intValue = 0;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			int fieldId = SafeParcelReader.getFieldId(header);
			if (fieldId == 1) {
				name = SafeParcelReader.createString(parcel, header);
			} else if (fieldId == 2) {
				intValue = SafeParcelReader.readInt(parcel, header);
			} else if (fieldId != 3) {
				SafeParcelReader.skipUnknownField(parcel, header);
			} else {
				longValue = SafeParcelReader.readLong(parcel, header);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new Feature(name, intValue, longValue);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Feature[size];
	}
}
