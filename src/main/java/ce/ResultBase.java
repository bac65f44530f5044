package ce;

/** Receives a load's result on the main thread. */
public abstract class ResultBase {
    public abstract void onResult(Object result);
}
