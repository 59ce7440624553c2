/*
 * An empty final class that holds no state and defines no behavior.
 */
package com.renralin.advanta.ad.videoact;

public final class ErrorReporter {

}
