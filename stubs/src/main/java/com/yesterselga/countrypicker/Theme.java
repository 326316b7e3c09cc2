// Stand-in for country-picker's Theme (yesterselga country-picker; not served): the picker's colours.
package com.yesterselga.countrypicker;

public enum Theme {
    LIGHT
}
