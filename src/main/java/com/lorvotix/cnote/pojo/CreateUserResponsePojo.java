package com.lorvotix.cnote.pojo;

/**
 * One user as the users resource returns it (after a POST, and in the users list): the user's
 * fields with when and under which code it was created. Passed in a bundle to the welcome mail
 * service, so it is Serializable.
 */
public class CreateUserResponsePojo extends LoginUserPojo {

    /**
     * Server timestamp, e.g. 2016-12-22T10:15:30.000+0000.
     */
    String created;
    String code;

    public String getCreated() {
        return created;
    }

    public String getCode() {
        return code;
    }
}
