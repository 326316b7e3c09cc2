// Stand-in for internetavailabilitychecker's InternetConnectivityListener (treebo; not served): told
// when the device's connection comes or goes (see InternetAvailabilityChecker).
package com.treebo.internetavailabilitychecker;

public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
