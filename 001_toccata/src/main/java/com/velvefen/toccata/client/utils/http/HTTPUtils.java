/*
 * Turns an HTTP response body into a boolean, string or int by reading only the first line of its
 * entity with the platform default charset, closing each reader through try-with-resources.
 */
package com.velvefen.toccata.client.utils.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class HTTPUtils {


    public static boolean getBooleanResponse (HttpResponse httpResponse) {
        String answer = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()))) {
           answer = br.readLine();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only "true", in any letter case, gives true; an empty body (null line) or a read failure
        // gives false.
        return Boolean.valueOf(answer);
    }

    public static String getStringResponse(HttpResponse httpResponse) {
        String answer = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()))) {
            answer = br.readLine();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty body makes readLine return null, which becomes the text "null" here.
        return String.valueOf(answer);
    }

    public static int getIntResponse(HttpResponse httpResponse) {
        String answer;

        try (BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()))) {

            answer = br.readLine();

            return Integer.parseInt(answer);
        } catch (NumberFormatException | IOException e) {

            // A null line, non-numeric text and read failures all end here as 0.
            return 0;
        }
    }

}
