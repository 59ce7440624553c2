/*
 * Final class with no members and no behavior.
 */
package com.common.common.utils;

public final class ReservedUtils {
}
