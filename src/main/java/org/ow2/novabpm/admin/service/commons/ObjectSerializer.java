/*
 * Java-serializes an object and Base64-encodes the bytes with the URL-safe alphabet and no
 * padding, so ids contain only letters, digits, '-' and '_'. decode reverses both steps.
 */
package org.ow2.novabpm.admin.service.commons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * Turns engine objects such as UUIDs into string ids that can travel in URLs, and back
 */
public class ObjectSerializer {

    public static String encode(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // Dropping padding removes the '=' signs; for example, 10 bytes become 14 characters
            // instead of 16.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            // A serialization failure, such as a non-serializable field, surfaces as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public static Object decode(String id) throws IOException, ClassNotFoundException {
        // Malformed Base64 throws IllegalArgumentException from the decoder;
        // WorkflowServiceContainer.decode catches any exception and turns it into null.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(id)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
