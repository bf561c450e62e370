/*
 * Single-method callback interface whose only method, basketOnLongClicked, receives one int
 * argument.
 */
package com.lorlezo.it.skytelburtgel;

public interface BasketClickInterface {
    void basketOnLongClicked(int i);
}
