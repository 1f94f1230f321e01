/*
 * Tests the Windows cmd form of OkHttpResponse.toCurl by undoing what cmd and then the C runtime
 * do to the line, and comparing the resulting arguments with the intended ones. cmdArguments works
 * in two passes: it drops caret escapes and fails on any special character left bare, then it
 * splits on unquoted spaces and resolves backslash runs before quotes. The one test builds a POST
 * whose URL, header and body carry each such character.
 */
package com.tellalia.httpinterceptor.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.HttpMethod;

/** Copy as curl for Windows cmd gives curl the arguments that the Unix text gives it under sh. */
public class OkHttpResponseTest {

    /**
     * What curl.exe gets from a line typed at cmd's prompt: cmd takes each caret-escaped character
     * as it is (an unescaped quote or special character would be cmd's own), then the C runtime
     * splits the line into arguments.
     */
    private static List<String> cmdArguments(String line) {
        StringBuilder passed = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '^') {
                // The escaped character is copied without looking at it, so ^^ leaves one caret,
                // and ^" leaves a quote that the splitting pass still takes as a quote.
                passed.append(line.charAt(++i));
            } else if ("&|<>\"()%!".indexOf(c) >= 0) {
                fail("cmd takes " + c + " itself at " + i + " of " + line);
            } else {
                passed.append(c);
            }
        }
        List<String> args = new ArrayList<>();
        // arg is null between arguments, so a run of spaces gives no empty argument, while a
        // quoted "" still gives one.
        StringBuilder arg = null;
        boolean quoted = false;
        String s = passed.toString();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ' && !quoted) {
                if (arg != null) args.add(arg.toString());
                arg = null;
                continue;
            }
            if (arg == null) arg = new StringBuilder();
            if (c == '\\') {
                // Backslashes count only before a quote: two make one, an odd one escapes it.
                int run = 0;
                while (i < s.length() && s.charAt(i) == '\\') {
                    run++;
                    i++;
                }
                // Two backslashes then a quote give one backslash and toggle quoting, so "C:\a\\"
                // yields C:\a\; three backslashes give one backslash and a literal quote.
                if (i < s.length() && s.charAt(i) == '"') {
                    arg.append("\\".repeat(run / 2));
                    if (run % 2 == 1) arg.append('"');
                    else quoted = !quoted;
                } else {
                    arg.append("\\".repeat(run));
                    // Steps back so that the outer i++ lands on the character after the run.
                    i--;
                }
            } else if (c == '"') {
                quoted = !quoted;
            } else {
                arg.append(c);
            }
        }
        if (arg != null) args.add(arg.toString());
        return args;
    }

    @Test
    public void cmdCurlKeepsQuotesAndSpecialCharactersInsideTheArguments() {
        String body = "{\"note\":\"salt & pepper\",\"rate\":\"50%\",\"path\":\"C:\\\\a\\\\\",\"op\":\"a|b<c>d^e\"}";
        OkHttpResponse response = new OkHttpResponse();
        response.setMethod(HttpMethod.POST);
        response.setUri("https://shop.example/cart?a=1&b=%41");
        response.setReqHeaders("{\"X-Note\":\"say \\\"hi\\\" %PATH%\"}");
        response.setRequestBody(body.getBytes(StandardCharsets.UTF_8));

        assertEquals(Arrays.asList("curl", "-X", "POST", "https://shop.example/cart?a=1&b=%41",
                "-H", "X-Note: say \"hi\" %PATH%", "--data-raw", body),
                cmdArguments(response.toCurl(CurlShell.WINDOWS_CMD)));
    }
}
