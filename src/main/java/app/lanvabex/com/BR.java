/*
 * Constant ids for data binding variables, chosen by setVariable to pick which layout variable a
 * value fills; _all stands for every variable.
 */
package app.lanvabex.com;

/**
 * Ids of the data binding layout variables. The numbers are the ones the code passes to
 * setVariable; bindings compare against these constants.
 */
public class BR {
    public static final int _all = 0;

    public static final int backgroundDrawable = 6;

    public static final int item = 11;

    public static final int items = 12;

    public static final int obj = 13;

    public static final int streakCard = 16;

    public static final int uiConfig = 17;
}
