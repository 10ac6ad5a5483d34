/*
 * Seller adds no members to Goods, so it carries exactly the fields and accessors Goods defines.
 */
package com.ixranex.ixranex.model.mine.bean;

public class Seller extends Goods {

}
