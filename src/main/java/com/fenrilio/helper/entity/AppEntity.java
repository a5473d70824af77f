package com.fenrilio.helper.entity;

/**
 * Base type named by {@link com.fenrilio.helper.http.note.HttpParser}; it has no members.
 */
public class AppEntity {
}
