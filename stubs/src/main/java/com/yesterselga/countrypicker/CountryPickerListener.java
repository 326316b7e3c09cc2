// Stand-in for country-picker's CountryPickerListener (yesterselga country-picker; not served): told
// the picked country's name, ISO code, dial code and flag drawable (0: the stand-in has no flags).
package com.yesterselga.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
