/*
 * Stores configuration as a string-to-string map. Every put overload turns its value into text,
 * and each typed getter parses that text back. Parse failures are printed and replaced by a
 * default instead of thrown, so getInt returns 0 and the other getters return null, for both
 * missing and malformed keys.
 */
package com.game.sdk.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UParams {
    /**
     * HashMap keeps no key order, so toString and toJSONObject list entries in no fixed order.
     */
    private Map<String, String> configs;

    public UParams() {
        super();
        configs = new HashMap<String, String>();
    }

    /**
     * Entries go into this object's own map, so later changes to the argument map do not show up
     * here. A null argument yields an empty instance.
     */
    public UParams(Map<String, String> config) {
        this();
        if (config != null) {
            for (String key : config.keySet()) {
                put(key, config.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * A later put with the same key replaces the earlier value, whatever its type.
     */
    public void put(String key, String val) {
        configs.put(key, val);
    }

    public void put(String key, boolean val) {
        configs.put(key, String.valueOf(val));
    }

    /**
     * Integral values are stored as decimal text, e.g. put("n", 5) then getInt("n") yields 5.
     */
    public void put(String key, int val) {
        configs.put(key, val + "");
    }

    public void put(String key, long val) {
        configs.put(key, val + "");
    }

    public void put(String key, short val) {
        configs.put(key, val + "");
    }

    public void put(String key, float val) {
        configs.put(key, val + "");
    }

    public void put(String key, double val) {
        configs.put(key, val + "");
    }

    public void put(String key, byte val) {
        configs.put(key, val + "");
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public String getString(String key) {
        String ret = null;
        if (configs.containsKey(key)) {
            ret = configs.get(key);
        }
        return ret;
    }

    /**
     * Unlike the other getters this returns a primitive. An absent key and unparsable text such as
     * "3.5" both give 0, which can't be told apart from a stored 0.
     */
    public int getInt(String key) {
        int ret = 0;
        String val = getString(key);
        if (val != null) {
            try {
                ret = Integer.parseInt(val);
            } catch (Exception e) {
                e.printStackTrace();
                ret = 0;
            }
        }
        return ret;
    }

    public Float getFloat(String key) {
        Float ret = null;
        String val = getString(key);
        if (val != null) {
            try {
                ret = Float.parseFloat(val);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    public Double getDouble(String key) {
        Double ret = null;
        String val = getString(key);
        if (val != null) {
            try {
                ret = Double.parseDouble(val);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    public Long getLong(String key) {
        Long ret = null;
        String val = getString(key);
        if (val != null) {
            try {
                ret = Long.parseLong(val);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Boolean.parseBoolean never throws and maps any text other than a case-insensitive "true" to
     * false, so "1" gives false. Null comes back only for a missing key.
     */
    public Boolean getBoolean(String key) {
        Boolean ret = null;
        String val = getString(key);
        if (val != null) {
            try {
                ret = Boolean.parseBoolean(val);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Parsing also fails on out-of-range text, which yields null.
     */
    public Short getShort(String key) {
        Short ret = null;
        String val = getString(key);
        if (val != null) {
            try {
                ret = Short.parseShort(val);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    public Byte getByte(String key) {
        Byte ret = null;
        String val = getString(key);
        if (val != null) {
            try {
                ret = Byte.parseByte(val);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : configs.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(configs.get(key));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Every value is put as a string, so numbers and booleans come out quoted in the JSON.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : configs.keySet()) {
            json.put(key, configs.get(key));
        }
        return json;
    }
}
