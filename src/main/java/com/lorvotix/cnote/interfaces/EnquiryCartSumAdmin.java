package com.lorvotix.cnote.interfaces;

/**
 * Receives a boxed Double total, which may be null, and the number of line items.
 */
public interface EnquiryCartSumAdmin {
    public void displaySum(Double sum, int size);
}
