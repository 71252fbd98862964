/*
 * A view's saved state rebuilt from a Parcel for any type that has no reader of its own: the state
 * of the view's parent class comes first.
 */
package parcelstate;

import android.os.Parcel;
import android.view.AbsSavedState;

public class FallbackParcelReader extends AbsSavedState {
    public FallbackParcelReader(Parcel source) {
        super(source);
    }
}
