/*
 * Holds List<String> in its generic superclass, letting Jackson bind JSON arrays to string lists.
 */
package com.tellalia.httpinterceptor.xposed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class StringListTypeReference3 extends TypeReference<List<String>> {
}
