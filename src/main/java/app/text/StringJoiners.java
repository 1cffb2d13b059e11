/*
 * Creates java.util.StringJoiner instances through one static delimiter, prefix and suffix
 * factory.
 */
package app.text;

import java.util.StringJoiner;

public abstract class StringJoiners {

  public static StringJoiner newJoiner(CharSequence delimiter, CharSequence prefix,
      CharSequence suffix) {
    // StringJoiner throws NullPointerException if any of the three arguments is null.
    return new StringJoiner(delimiter, prefix, suffix);
  }
}
