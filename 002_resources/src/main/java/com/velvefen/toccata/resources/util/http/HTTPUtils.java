/*
 * Helpers that read the body of an Apache HttpClient response as UTF-8 text and turn it into a
 * boolean, string, re-serialized JSON or int. Each helper opens and closes the entity's content
 * stream, so only one helper can read a given response.
 */
package com.velvefen.toccata.resources.util.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;

public class HTTPUtils {
    
    /**
     * Reads only the first line, and Boolean.valueOf gives true only for "true" in any case. An
     * empty body, any other text or an IOException all give false.
     */
    public static boolean getBooleanResponse(HttpResponse response) {
        String responseContent = "";
        try {
             try (BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8))) {
                 responseContent = br.readLine();
             }
        } catch (IOException e) {
            e.printStackTrace();
       }
        return Boolean.valueOf(responseContent);
    }

    public static String getStringResponse(HttpResponse response) {
        String responseContent = "";
        try {
             try (BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8))) {
                 responseContent = br.readLine();
                 String line;
                 // Joins lines with "\n", so a body "a\r\nb" becomes "a\nb". An empty body leaves
                 // the first line null, and String.valueOf then returns the text "null".
                 while (responseContent != null && (line = br.readLine()) != null) {
                     responseContent += "\n" + line;
                 }
             }
        } catch (IOException e) {
            e.printStackTrace();
       }
        return String.valueOf(responseContent);
    }

    /**
     * Parses the body text as JSON and writes it out again with the given Gson's settings, for
     * example pretty printing.
     */
    public static String getStringResponse(HttpResponse response, Gson gson) {
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(getStringResponse(response));
        return gson.toJson(je);
    }

    public static int getIntResponse(HttpResponse response) {
        String responseContent = "";
        try {
             try (BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8))) {
                 responseContent = br.readLine();
                 // A first line such as " 42" or an empty body makes parseInt throw
                 // NumberFormatException, so the result is 0, just as for an IOException.
                 return Integer.parseInt(responseContent);
             }
        } catch (NumberFormatException | IOException ex) {
            return 0;
       }
    }
}
