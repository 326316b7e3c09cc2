// Stand-in for MoEngage's Properties (MoEngage is not served): the attributes of a tracked event,
// kept in order for the log line MoEHelper.trackEvent writes.
package com.moengage.core;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

public class Properties {
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    @NonNull
    public Properties addAttribute(@NonNull String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return attributes.toString();
    }
}
