/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.privolor.keyboard;

public class CounterUtil {
}
