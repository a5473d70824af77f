/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.fenrilio.helper.http.parser;

public class ObjectLoad {
}
