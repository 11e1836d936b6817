/*
 * One-method contract that returns a String-to-String HashMap of assigned divisions.
 */
package com.lorvotix.cnote.interfaces;

import java.util.HashMap;

public interface CheckAssignedDivisions {
    public HashMap<String, String> checkAssignedDivisions();
}
