// Stand-in for MoEngage's AppStatus (MoEngage is not served): the app's install state.
package com.moengage.core.model;

public enum AppStatus {
    INSTALL
}
