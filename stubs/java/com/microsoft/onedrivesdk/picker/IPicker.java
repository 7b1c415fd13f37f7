// Stand-in for OneDrive's file picker for Android (not served by any registry): the picker an activity starts
// and whose result it reads back in onActivityResult (see Picker).
package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;

public interface IPicker {
    void startPicking(Activity activity, LinkType linkType);

    /** The picked file, or null when the result is not the picker's or nothing was picked. */
    IPickerResult getPickerResult(int requestCode, int resultCode, Intent data);
}
