/*
 * Callback contract with a single method that takes the user as a string.
 */
package com.lorvotix.cnote.interfaces;

public interface AddFragment {
    public void addNewFragment(String user);


}
