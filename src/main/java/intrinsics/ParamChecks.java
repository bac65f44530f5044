package intrinsics;

/** Null checks of parameters. */
public final class ParamChecks {
    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
