package p4;

import java.io.Serializable;

/** An option shown by its name, standing for its value. */
public class NamedValue implements Serializable {
    public final String name;
    public final String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
