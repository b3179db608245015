/*
 * Interface with no methods, used to tag callback objects.
 */
package com.alsavel.util;

public interface Callback {

}
