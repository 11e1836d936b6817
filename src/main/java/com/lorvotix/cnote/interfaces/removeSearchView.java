/*
 * Callback contract with two no-argument methods for removing a search view.
 */
package com.lorvotix.cnote.interfaces;

public interface removeSearchView {
    public void removeSearchView();
    public void removeSearchViewWithMessage();
}
