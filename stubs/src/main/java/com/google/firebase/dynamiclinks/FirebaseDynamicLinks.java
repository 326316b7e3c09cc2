// Stand-in for Firebase Dynamic Links (the link service can't be reached here; it replaces the served
// firebase-dynamic-links, which is left out of the build). Plain rules:
// - createDynamicLink()...buildShortDynamicLink(suffix) builds the link from its parts:
//   <domain prefix>?link=<the link> (see DynamicLink.Builder);
// - getDynamicLink(intent) gives the link the app was opened with: the intent's data URI, or the
//   URI in its "link" query parameter when it has one (a link built as above); no data gives a
//   successful Task with a null result.
// Returned Tasks are real play-services Tasks; their listeners run on the main thread.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    @NonNull
    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    @NonNull
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    @NonNull
    public Task<PendingDynamicLinkData> getDynamicLink(@Nullable Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String inner = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(inner != null ? Uri.parse(inner) : data));
    }
}
