package bindings;

/**
 * The ids of the keyboard bindings' variables (the BR class of the math keyboard's layouts);
 * 0 stands for all of them.
 */
public class BindingIds {
    public static final int _all = 0;
    public static final int handler = 1;
    public static final int viewModel = 2;
}
