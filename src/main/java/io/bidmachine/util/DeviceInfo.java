/*
 * Declares a final class that has no fields, constructors or methods.
 */
package io.bidmachine.util;

public final class DeviceInfo {}
