// Stand-in for Spotlight's SpotlightListener (spotlight is not served; see SpotlightView): told the
// usage id when the user closes the spotlight.
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String spotlightViewId);
}
