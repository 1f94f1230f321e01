/*
 * Subclassing keeps List<String> in the generic superclass, so Jackson can read JSON into string
 * lists.
 */
package com.tellalia.httpinterceptor.xposed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class StringListTypeReference1 extends TypeReference<List<String>> {
}
