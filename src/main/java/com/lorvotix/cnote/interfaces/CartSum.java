package com.lorvotix.cnote.interfaces;

/**
 * Callback that shows an int cart total and removes an entry by position.
 */
public interface CartSum {
    public void displaySum(int cartSum);

    public void removeFromCart(int position);
}
