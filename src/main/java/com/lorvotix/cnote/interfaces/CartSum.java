package com.lorvotix.cnote.interfaces;

/**
 * Callback that shows the cart total and item count, and removes an entry by position.
 */
public interface CartSum {
    public void displaySum(int size);

    public void removeFromCart(int position);
}
