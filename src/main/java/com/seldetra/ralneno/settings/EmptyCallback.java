/*
 * Holds no state or behavior. ReportProblemClickListener stores an instance as a tab's pending
 * request.
 */
package com.seldetra.ralneno.settings;

public final class EmptyCallback {
}
