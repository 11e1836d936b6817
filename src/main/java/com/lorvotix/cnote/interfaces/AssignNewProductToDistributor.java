/*
 * Callback contract with one method that takes a boxed Boolean, which may be null.
 */
package com.lorvotix.cnote.interfaces;

public interface AssignNewProductToDistributor {
    public void setFlag(Boolean flag);

}
