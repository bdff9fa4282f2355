/*
 * Not an SDK class: the settings file that names the one account the sign-in stand-ins
 * (Google Sign-In, Facebook Login) sign in. Without the file or its keys they report cancel.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SignInSettings {

    /** System property naming the file; default stubs/signin.properties under the working directory. */
    public static final String PROPERTY = "signin.settings";

    private final Properties properties;

    private SignInSettings(Properties properties) {
        this.properties = properties;
    }

    /** Read afresh on each sign-in, so a run may point the property elsewhere (or nowhere). */
    public static SignInSettings load() {
        Properties p = new Properties();
        File file = new File(System.getProperty(PROPERTY, "stubs/signin.properties"));
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                p.clear();
            }
        }
        return new SignInSettings(p);
    }

    /** The value of key, or null when it is absent or blank. */
    public String get(String key) {
        String value = properties.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }
}
