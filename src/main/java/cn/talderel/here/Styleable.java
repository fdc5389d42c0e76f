package cn.talderel.here;

/**
 * The attribute arrays the custom views read, in the order of their indices: CheckBoxItemView
 * text, box size, text size, text colour, checked; CircleImageView border width, border colour.
 */
public class Styleable {
    public static final int[] CheckBoxItemView = R.styleable.CheckBoxItemView;
    public static final int[] CircleImageView = R.styleable.CircleImageView;
}
