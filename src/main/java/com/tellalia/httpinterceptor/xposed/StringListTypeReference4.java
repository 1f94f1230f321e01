/*
 * Jackson type token for List<String>; the subclass preserves the element type that erasure drops.
 */
package com.tellalia.httpinterceptor.xposed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class StringListTypeReference4 extends TypeReference<List<String>> {
}
