/*
 * Rebuilds a zzu object from a safe-parcel stream. It reads the object header to find where the
 * data ends, then reads fields by id from 1 to 5 into local values and records each id it reads.
 * It passes both the values and the set of ids to the zzu constructor. Unknown ids are skipped,
 * and the read must stop exactly at the end offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzu;
import com.google.android.gms.auth.api.accounttransfer.zzw;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class AccountTransferCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the offset where this object's data ends, and the loop
        // below reads fields until it reaches that offset.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel keeps its default (0 or null), and its id is left out of
        // this set.
        Set hashSet = new HashSet();
        zzw details = null;
        String str = null;
        String str2 = null;
        String str3 = null;
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 2:
                    details = (zzw) SafeParcelReader.createParcelable(parcel, header, zzw.CREATOR);
                    hashSet.add(Integer.valueOf(2));
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(3));
                    break;
                case 4:
                    str2 = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(4));
                    break;
                case 5:
                    str3 = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(5));
                    break;
                default:
                    // Skipping unknown ids lets a parcel that carries extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // An exact match is required: if a field's stated length carried the read past the end,
        // the position lands beyond it and the parse fails.
        if (parcel.dataPosition() == end) {
            return new zzu(hashSet, i, details, str, str2, str3);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzu[i];
    }
}
