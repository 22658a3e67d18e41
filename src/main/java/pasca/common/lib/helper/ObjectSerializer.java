/*
 * Converts a Serializable object to a single-line Base64 string through Java serialization, and
 * back. Null is written as the empty string, and the empty string or null reads back as null.
 */
package pasca.common.lib.helper;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Java serialization to and from a Base64 string, for keeping objects in SharedPreferences. */
public class ObjectSerializer {
    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the object stream's buffered bytes into the array, so toByteArray sees
        // the whole object.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0) return null;
        return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP))).readObject();
    }
}
