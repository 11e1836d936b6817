/*
 * Contract for admin emails: the list, a limit count, and whether an address is present.
 */
package com.lorvotix.cnote.interfaces;

import java.util.List;

public interface CheckAdminEmails {

    public List<String> getAdminEmails();

    public int checkAdminEmailsLimit();

    public boolean checkEmailExistOrNot(String emailToAdd);
}
