/*
 * Class whose only constructor takes a Class argument and stores nothing.
 */
package com.fenrilio.helper.http.parser;

public class ParserEntity {

    public ParserEntity(Class<?> clazz) {
    }
}
