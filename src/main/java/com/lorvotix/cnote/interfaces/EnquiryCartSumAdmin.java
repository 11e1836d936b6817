package com.lorvotix.cnote.interfaces;

/**
 * Receives a boxed Double total, which may be null, and a visibility value.
 */
public interface EnquiryCartSumAdmin {
    public void displaySum(Double sum, int visibility);
}
