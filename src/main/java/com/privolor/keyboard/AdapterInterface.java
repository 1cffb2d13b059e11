/*
 * Empty marker interface; GenericAdapter implements it, and it declares no methods.
 */
package com.privolor.keyboard;

public interface AdapterInterface {
}
