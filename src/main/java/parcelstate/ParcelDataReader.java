/*
 * A view's saved state rebuilt from a Parcel: the state of the view's parent class comes first.
 */
package parcelstate;

import android.os.Parcel;
import android.view.AbsSavedState;

public class ParcelDataReader extends AbsSavedState {
    public ParcelDataReader(Parcel source) {
        super(source);
    }
}
