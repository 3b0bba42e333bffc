package unnamed;

/** The filter name that AboutActivity.prepareFilterFlag stores. */
public class FilterHolder {
    public static String filter;
}
