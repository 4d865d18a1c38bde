/*
 * Builds event ids by joining name and value with an underscore: ("coin", 5) gives "coin_5", and
 * level 3 with SUCCESS gives "level_3_success".
 */
package com.velsavex.statistics.model;

import com.velsavex.statistics.config.LevelStatus;

import java.util.Map;

/**
 * The id of an event: its name joined with its value.
 */
public class EventKey {
    public static String getEventKey(String name) {
        return name;
    }

    public static String getEventKey(String name, int value) {
        return name + "_" + value;
    }

    public static String getEventKey(String name, String value) {
        return name + "_" + value;
    }

    public static String getEventKey(String name, Map value) {
        // The map goes in through its toString, so the id depends on its entry order: a map {a=1}
        // gives "name_{a=1}".
        return name + "_" + value;
    }

    public static String getEventKey(int levelNum, LevelStatus status) {
        return "level_" + levelNum + "_" + status.key;
    }
}
