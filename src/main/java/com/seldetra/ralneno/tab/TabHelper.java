/*
 * Holder class with no members; it carries only a lint suppression.
 */
package com.seldetra.ralneno.tab;

@SuppressWarnings ("MethodMayBeStatic")
public final class TabHelper {
}
