// Stand-in for Firebase Dynamic Links' ShortDynamicLink (see FirebaseDynamicLinks): the link built by
// DynamicLink.Builder.buildShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface ShortDynamicLink {
    @Nullable
    Uri getShortLink();

    /** The suffix kinds buildShortDynamicLink takes (the stand-in builds the same link for both). */
    @interface Suffix {
        int UNGUESSABLE = 1;
        int SHORT = 2;
    }
}
