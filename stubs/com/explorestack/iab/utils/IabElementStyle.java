/*
 * Stand-in for the Explorestack IAB SDK's element style (an ad SDK, not rebuilt here): the style
 * type the app's view elements resolve; it carries no settings the app reads.
 */
package com.explorestack.iab.utils;

public class IabElementStyle {
}
