package results;

// Answers a method call with the value the platform-views controller hands it.
public class ResultForwarder {
    public final views.MethodResult result;

    /**
     * The kind argument is ignored; only the result is kept.
     */
    public ResultForwarder(views.MethodResult result, int kind) {
        this.result = result;
    }

    public void run(Object value) {
        result.success(value);
    }
}
