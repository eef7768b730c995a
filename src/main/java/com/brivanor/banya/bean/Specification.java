/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.brivanor.banya.bean;

public class Specification{
}
