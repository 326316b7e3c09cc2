// Stand-in for Firebase Auth's UserProfileChangeRequest (firebase-auth is not served): the display
// name FirebaseUser.updateProfile sets.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class UserProfileChangeRequest {
    private final String displayName;
    final boolean displayNameSet;

    private UserProfileChangeRequest(String displayName, boolean displayNameSet) {
        this.displayName = displayName;
        this.displayNameSet = displayNameSet;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {
        private String displayName;
        private boolean displayNameSet;

        public Builder setDisplayName(@Nullable String displayName) {
            this.displayName = displayName;
            this.displayNameSet = true;
            return this;
        }

        /**
         * Only a display name is carried: the public builder also takes a photo URI, which this
         * stub has no setter for.
         */
        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName, displayNameSet);
        }
    }
}
