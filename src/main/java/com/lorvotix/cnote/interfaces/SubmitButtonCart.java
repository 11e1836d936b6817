/*
 * Callback contract that receives an int visibility value for a submit button.
 */
package com.lorvotix.cnote.interfaces;

public interface SubmitButtonCart {

    public void setSubmitButtonVisibility(int visibility);
}
