// Stand-in for Firebase Remote Config (not served here): the settings object the app builds and
// passes to setConfigSettingsAsync. The app sets nothing on it, so it carries no values.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder() {
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
