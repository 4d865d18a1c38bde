package com.velsavex.statistics.params.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of parameters sent with the statistics requests.
 */
public abstract class ParamProvider {
    public abstract void apply(Map<String, Object> params);

    /**
     * Fills a new map on each call, so callers may change it freely.
     */
    public Map<String, Object> apply() {
        Map<String, Object> params = new HashMap<String, Object>();
        apply(params);
        return params;
    }
}
