/*
 * Declares no fields or methods; OrderInfo uses it only as a field type.
 */
package com.ixranex.ixranex.bean;

public class Customer {

}
