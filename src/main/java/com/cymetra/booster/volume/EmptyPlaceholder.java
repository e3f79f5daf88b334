/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cymetra.booster.volume;

class EmptyPlaceholder {}
