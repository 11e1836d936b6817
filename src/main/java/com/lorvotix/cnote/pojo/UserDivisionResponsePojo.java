package com.lorvotix.cnote.pojo;

/**
 * A created user-division assignment. The app reads none of its properties, so none is mapped.
 */
public class UserDivisionResponsePojo {
}
