/*
 * Declares an empty class with no members and no base type.
 */
package com.raldeno.lxay;

public class WBShareActivity {}
