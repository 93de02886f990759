/*
 * Empty public class with no fields or methods.
 */
package com.jaltano.bnsmallsdk.small;

public class BnSmall {
}
