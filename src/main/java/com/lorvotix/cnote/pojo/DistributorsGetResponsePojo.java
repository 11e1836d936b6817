package com.lorvotix.cnote.pojo;

/**
 * A page of the v1/distributors resource. The app reads none of its properties, so none is mapped.
 */
public class DistributorsGetResponsePojo {
}
