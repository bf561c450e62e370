package com.lorlezo.it.skytelburtgel;

/**
 * Held by FormActivity as a field; it has no behaviour of its own.
 */
public class LocalHelper {
}
