/*
 * Declares no constants, so only null fits where it's required.
 */
package com.velsavex.statistics.config;

public enum AdStatus {
}
