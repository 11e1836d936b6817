package com.lorvotix.cnote.pojo;

/**
 * A created price entry. The app reads none of its properties, so none is mapped.
 */
public class PricePostResponsePojo {
}
