/*
 * Declares an empty class with no fields or methods.
 */
package com.raltanix.ferrariassist.sqlite;

public class readme {

}
