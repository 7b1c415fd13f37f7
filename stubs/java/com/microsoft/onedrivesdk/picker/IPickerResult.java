// Stand-in for OneDrive's file picker for Android (not served by any registry): the picked file.
package com.microsoft.onedrivesdk.picker;

import android.net.Uri;

public interface IPickerResult {
    Uri getLink();

    String getName();

    long getSize();
}
