/*
 * Captures List<String> as a Jackson type token, so JSON arrays deserialize as string lists.
 */
package com.tellalia.httpinterceptor.xposed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class StringListTypeReference2 extends TypeReference<List<String>> {
}
