// Stand-in for OneDrive's file picker for Android (not served by any registry): the kind of link asked for;
// the stand-in hands out download links only.
package com.microsoft.onedrivesdk.picker;

public enum LinkType {
    DownloadLink
}
