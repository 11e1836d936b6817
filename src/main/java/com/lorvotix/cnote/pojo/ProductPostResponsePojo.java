package com.lorvotix.cnote.pojo;

/**
 * A created product. The app only checks it against null, so no property is mapped.
 */
public class ProductPostResponsePojo {
}
