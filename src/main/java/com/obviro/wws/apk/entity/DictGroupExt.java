/*
 * Holds a dictionary's description, price, original price, balance and whether it can be bought.
 */
package com.obviro.wws.apk.entity;

public class DictGroupExt extends NDBaseClass {
	public DictGroupExt() {
	}

	public String desc;

	public float dPrice;

	public float dOriginalPrice;
	
	public float dBalance;

	public boolean bCanBuy;
}
